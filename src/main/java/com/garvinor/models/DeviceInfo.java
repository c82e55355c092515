/*
 * Holds five device and app descriptor strings that are set once in the constructor and never
 * reassigned, and serialises them as a JSON object string. toString builds a fresh JSONObject
 * through the private helper on every call. It returns an empty string instead of throwing if
 * building the JSON fails.
 */
package com.garvinor.models;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String mDeviceOS;
    private String mDeviceOSVersion;
    private String mApplicationVersion;
    private String mNetworkType;
    private String mDeviceName;

    public DeviceInfo(String mDeviceOS, String mDeviceOSVersion, String mApplicationVersion, String mNetworkType, String mDeviceName) {
        this.mDeviceOS = mDeviceOS;
        this.mDeviceOSVersion = mDeviceOSVersion;
        this.mApplicationVersion = mApplicationVersion;
        this.mNetworkType = mNetworkType;
        this.mDeviceName = mDeviceName;
    }

    private String getparamsName() throws JSONException {
        // JSONObject.put with a null value removes the key, so any null field is simply absent
        // from the output rather than written as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mDeviceOS", getmDeviceOS());
        jsonObject.put("mDeviceOSVersion", getmDeviceOSVersion());
        jsonObject.put("mApplicationVersion", getmApplicationVersion());
        jsonObject.put("mNetworkType", getmNetworkType());
        // The device name goes under the key mPhoneModel, not mDeviceName, so readers of this JSON
        // must look it up by that key.
        jsonObject.put("mPhoneModel",  getmDeviceName());
        return jsonObject.toString();
    }

    public String getmApplicationVersion() {
        return mApplicationVersion;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public String getmDeviceOS() {
        return mDeviceOS;
    }

    public String getmDeviceOSVersion() {
        return mDeviceOSVersion;
    }

    public String getmNetworkType() {
        return mNetworkType;
    }

    @NonNull
    @Override
    public String toString() {
        try {
            return getparamsName();
        } catch (JSONException e) {
            return "";
        }
    }
}
