package com.garvinor.smartservices.models.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User class
 * All the user information is stored here.
 *
 */
public class User {
    /**
     * This is a nested object holding the user's detailed fields. It is null when the JSON has no
     * "attributes" key, so callers check it before reading from it.
     */
    @SerializedName("attributes")
    @Expose
    private Attributes attributes;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    /**
     * Kept as the raw string sent by the server. No date parsing is done here, so the format is
     * whatever arrives.
     */
    @SerializedName("authenticatedAt")
    @Expose
    private String authenticatedAt;
    @SerializedName("authenticatedBy")
    @Expose
    private String authenticatedBy;

    /**
     *
     * @return
     * Id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * Id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     *     The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     *
     * @param displayName
     *     The displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     *
     * @return
     *     The authenticatedAt
     */
    public String getAuthenticatedAt() {
        return authenticatedAt;
    }

    /**
     *
     * @param authenticatedAt
     *     The authenticatedAt
     */
    public void setAuthenticatedAt(String authenticatedAt) {
        this.authenticatedAt = authenticatedAt;
    }

    /**
     *
     * @return
     *     The authenticatedBy
     */
    public String getAuthenticatedBy() {
        return authenticatedBy;
    }

    /**
     *
     * @param authenticatedBy
     *     The authenticatedBy
     */
    public void setAuthenticatedBy(String authenticatedBy) {
        this.authenticatedBy = authenticatedBy;
    }

    /**
     *
     * @return
     *     The attributes
     */
    public Attributes getAttributes() {
        // May return null; see the note on the field.
        return attributes;
    }

    /**
     *
     * @param attributes
     *     The attributes
     */
    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }
}
