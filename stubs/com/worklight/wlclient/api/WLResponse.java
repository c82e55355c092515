// Stand-in for IBM MobileFirst's client response (com.worklight.wlclient.api), which no registry serves.
package com.worklight.wlclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** The status and body text of an answered {@link WLResourceRequest}. */
public class WLResponse {
    private final int status;
    private final String responseText;

    public WLResponse(int status, String responseText) {
        this.status = status;
        this.responseText = responseText;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseText() {
        return responseText;
    }

    /** The body as a JSON object; a body that is not one throws IllegalStateException. */
    public JSONObject getResponseJSON() {
        try {
            return new JSONObject(responseText);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalStateException("Response is not a JSON object", e);
        }
    }
}
