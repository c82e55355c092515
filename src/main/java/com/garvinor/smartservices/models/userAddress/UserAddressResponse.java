package com.garvinor.smartservices.models.userAddress;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the MOIWatch getUserAddress procedure, read with Gson.
 */
public class UserAddressResponse {

    @SerializedName("userAddress")
    private List<UserAddress> userAddress;

    /**
     * Never null: a response without addresses gives an empty list.
     */
    public List<UserAddress> getUserAddress() {
        return userAddress == null ? new ArrayList<UserAddress>() : userAddress;
    }
}
