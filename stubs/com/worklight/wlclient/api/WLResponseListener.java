// Stand-in for IBM MobileFirst's client listener (com.worklight.wlclient.api), which no registry serves.
package com.worklight.wlclient.api;

/** Gets the outcome of a {@link WLResourceRequest}, on the request's background thread. */
public interface WLResponseListener {
    void onSuccess(WLResponse response);

    void onFailure(WLFailResponse response);
}
