// Stand-in for IBM MobileFirst's hybrid action receiver (com.worklight.androidgap.api), which no registry serves.
package com.worklight.androidgap.api;

import org.json.JSONObject;

/** Gets the actions the web page sends to the native side. */
public interface WLActionReceiver {
    void onActionReceived(String action, JSONObject data);
}
