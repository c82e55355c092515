/*
 * Callback delivering a result object with latitude, longitude and address strings.
 */
package com.garvinor.interfaces;

public interface LocationUpdateUIResult {
    void onResult(Object result, String lat, String lng, String address);
}
