package com.garvinor.smartservices.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *  Traffic Profile Class
 * User Traffic list information is stored here.
 *
 */
public class TrafficProfile {

    /**
     * The key starts with a capital T. Gson matches names case-sensitively, so "tcfNo" would not
     * bind.
     */
    @SerializedName("TcfNo")
    @Expose
    private String tcfNo;

    /**
     * 
     * @return
     *     The tcfNo
     */
    public String getTcfNo() {
        return tcfNo;
    }

    /**
     * 
     * @param tcfNo
     *     The TcfNo
     */
    public void setTcfNo(String tcfNo) {
        this.tcfNo = tcfNo;
    }

}
