/*
 * Holds one service center's record as plain strings, with separate _ar and _en fields for name,
 * address, phone and timings. getServiceName and getServiceCenterAddress choose between the two
 * variants by reading Utils.SELETED_LANGUAGE at call time, so their results change whenever that
 * shared value changes. Coordinates are kept as text and never parsed here.
 */
package com.garvinor.smartservices.models;

import com.garvinor.smartservices.util.Utils;

public class ServiceCenterModel {

    private String stateCode;
    private String serviceType;
    private String serviceName_ar, serviceName_en;
    private String longitude;
    private String latitude;
    private String address_en;
    private String address_ar;
    private String phone_en, phone_ar;
    private String email;
    private String timings_en, timings_ar;

    /**
     * Leaves every field null for setter-based filling; getServiceName then returns null whichever
     * language is selected.
     */
    public ServiceCenterModel() {
    }

    /**
     * Argument order is easy to swap by mistake: the name takes _ar before _en, but address and
     * phone take _en before _ar. All thirteen are Strings, so the compiler cannot catch a mix-up.
     */
    public ServiceCenterModel(String stateCode, String serviceType, String serviceName_ar, String serviceName_en, String longitude, String latitude, String address_en, String address_ar, String phone_en, String phone_ar, String email, String timings_en, String timings_ar) {
        this.stateCode = stateCode;
        this.serviceType = serviceType;
        this.serviceName_ar = serviceName_ar;
        this.serviceName_en = serviceName_en;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address_en = address_en;
        this.address_ar = address_ar;
        this.phone_en = phone_en;
        this.phone_ar = phone_ar;
        this.email = email;
        this.timings_en = timings_en;
        this.timings_ar = timings_ar;


    }


    public String getStateCode() {
        return this.stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceName_ar() {
        return this.serviceName_ar;
    }

    public void setServiceName_ar(String serviceName_ar) {
        this.serviceName_ar = serviceName_ar;
    }

    public String getServiceName_en() {
        return this.serviceName_en;
    }

    public void setServiceName_en(String serviceName_en) {
        this.serviceName_en = serviceName_en;
    }


    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress_en() {
        return this.address_en;
    }

    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public String getAddress_ar() {
        return this.address_ar;
    }

    public void setAddress_ar(String address_ar) {
        this.address_ar = address_ar;
    }

    public String getPhone_en() {
        return this.phone_en;
    }

    public void setPhone_en(String phone_en) {
        this.phone_en = phone_en;
    }

    public String getPhone_ar() {
        return this.phone_ar;
    }

    public void setPhone_ar(String phone_ar) {
        this.phone_ar = phone_ar;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTimings_en() {
        return this.timings_en;
    }

    public void setTimings_en(String timings_en) {
        this.timings_en = timings_en;
    }

    public String getTimings_ar() {
        return this.timings_ar;
    }

    public void setTimings_ar(String timings_ar) {
        this.timings_ar = timings_ar;
    }

    /**
     * Only the exact value "ar" selects serviceName_ar; any other value, e.g. "en" or "fr",
     * returns serviceName_en. SELETED_LANGUAGE must be non-null, since equals is called on it.
     */
    public String getServiceName() {
        return Utils.SELETED_LANGUAGE.equals("ar") ? getServiceName_ar() : getServiceName_en();
    }

    /**
     * Same rule as getServiceName: "ar" gives address_ar and anything else gives address_en. Phone
     * and timings have no such selector, so callers must choose those fields themselves.
     */
    public String getServiceCenterAddress() {
        return Utils.SELETED_LANGUAGE.equals("ar") ? getAddress_ar() : getAddress_en();
    }

    @Override
    public String toString() {
        // Lists every field, with unset fields printed as "null".
        return "serviceCenter [stateCode=" + stateCode + ", serviceType=" + serviceType + ", serviceName_ar=" + serviceName_ar
                + ", serviceName_en=" + serviceName_en + ", longitude=" + longitude + ", latitude=" + latitude + ", address_en="
                + address_en + ", address_ar=" + address_ar + ", phone_en=" + phone_en + ", phone_ar=" + phone_ar
                + ", email=" + email + ", timings_en=" + timings_en + ", timings_ar=" + timings_ar + "]";
    }


}
