/*
 * Callback returning a code, a data string and an error flag.
 */
package com.garvinor.interfaces;

public interface ServiceUIResult {

    void onResult(String code, String data, boolean isError);
}
