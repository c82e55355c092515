/*
 * Callback interface handing an implementer an untyped response and a boolean flag.
 */
package com.garvinor.interfaces;

public interface EFRConfigUIResult {
    void onResultEFRConfig(Object response, boolean isRobo);
}
