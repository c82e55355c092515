/*
 * Callback interface delivering an untyped response, a boolean flag and a string key.
 */
package com.garvinor.interfaces;

public interface MDRResults {
    void onResult(Object response, boolean isRobo, String key);
}
