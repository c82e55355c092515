/*
 * Holds JSON node names for location, address, phone, email, timings, service type, state code and
 * service name, with _ar and _en suffixes separating Arabic and English fields.
 */
package com.garvinor.smartservices.util;

/**
 * All Json Node Constants used in Application.
 */
public class JsonNodeName {

    /**
     * Every value here is identical to the matching TAG_ constant in Constants, so changing one
     * without the other makes them differ.
     */
    public static final String TAG_LATITUDE = "latitude";
    public static final String TAG_LONGITUDE = "longitude";
    public static final String TAG_ADDRESS_AR = "address_ar";
    public static final String TAG_ADDRESS_EN = "address_en";
    public static final String TAG_PHONE_AR = "phone_ar";
    public static final String TAG_PHONE_EN = "phone_en";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_TIMINGS_AR = "timings_ar";
    public static final String TAG_TIMINGS_EN = "timings_en";
    public static final String TAG_SERVICE_TYPE = "serviceType";
    public static final String TAG_STATE_CODE = "stateCode";
    public static final String TAG_SERVICE_NAME_AR = "serviceName_ar";
    public static final String TAG_SERVICE_NAME_EN = "serviceName_en";

}
