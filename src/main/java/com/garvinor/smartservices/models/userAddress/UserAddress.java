package com.garvinor.smartservices.models.userAddress;

import com.google.gson.annotations.SerializedName;

/**
 * One saved address of the user, as getUserAddress returns it.
 */
public class UserAddress {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("city")
    private String city;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getCity() {
        return city;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
