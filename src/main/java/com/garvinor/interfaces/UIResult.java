/*
 * Single-method callback that hands back one untyped result object.
 */
package com.garvinor.interfaces;

public interface UIResult {

    void onResult(Object result);
}
