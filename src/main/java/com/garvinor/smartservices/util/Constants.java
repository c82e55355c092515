/*
 * Collects shared string constants: keys whose values match their names for user language, profile
 * data and login state, identifiers for service sections and list row types, JSON tag names, and
 * two language codes.
 */
package com.garvinor.smartservices.util;

/**
 * All Constants used in Application.
 */
public class Constants {
    final public static String USER_LANG = "USER_LANG";
    final public static String USER_PROFILE_DATA = "USER_PROFILE_DATA";
    final public static String IS_USER_LOGGED_IN = "IS_USER_LOGGED_IN";


    final public static String CIVIL_DEFENCE = "CIVIL_DEFENCE";
    final public static String TRRAFIC = "TRRAFIC";
    /**
     * The fines and summary screens pass these to GenericAdapter as the row type.
     */
    final public static String TRRAFIC_FINES = "TRRAFIC_FINES";
    final public static String TRRAFIC_PROFILE = "TRRAFIC_PROFILE";
    final public static String NOTIFICATION = "NOTIFICATION";
    final public static String POLICE = "POLICE";

    /**
     * These tag names hold the same values as those in JsonNodeName.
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

    /**
     * Two-letter ISO 639-1 codes for Arabic and English.
     */
    public static final String LANGUAGE_AR = "ar";
    public static final String LANGUAGE_EN = "en";
}
