// Stand-in for IBM MobileFirst JSONStore's init options, which no registry serves.
package com.worklight.jsonstore.api;

/** Options for opening collections: the user whose store (a folder of its own) holds them. */
public class JSONStoreInitOptions {
    private String username = "jsonstore";

    public void setUsername(String username) {
        this.username = username;
    }

    String getUsername() {
        return username;
    }
}
