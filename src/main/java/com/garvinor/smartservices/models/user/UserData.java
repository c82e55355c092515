package com.garvinor.smartservices.models.user;

import com.google.gson.annotations.SerializedName;

/**
 * The login profile that the phone sends ({"user": {...}}), read with Gson.
 */
public class UserData {

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
