/*
 * Wraps one push request that MFPPushRequestFactory builds from the context, resource path, method
 * and timeout, and forwards headers, a JSON body, a response listener and execution to it. Callers
 * get an invoker from newInstance, configure it through these methods, then call execute.
 */
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal;

import android.content.Context;

import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.request.MFPPushRequest;
import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.request.MFPPushRequestFactory;
import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushInternalResponseListener;

import org.json.JSONObject;

public class MFPPushInvoker {

    /**
     * Set once in the constructor; every public method delegates to it, so the invoker keeps no
     * request state of its own.
     */
    private MFPPushRequest pushRequest = null;

    private MFPPushInvoker(Context context, String resourcePath, String emethod, int requestTimeoutInMS) {
		this.pushRequest = MFPPushRequestFactory.getInstance(context, resourcePath, emethod, requestTimeoutInMS);
	}

    /**
     * The constructor is private, so this is the only way to build an invoker; the timeout is
     * passed unchanged to the factory as the request timeout in milliseconds.
     */
    public static MFPPushInvoker newInstance(Context context, String resourcePath, String emethod, int requestTimeout) {
        return new MFPPushInvoker(context, resourcePath, emethod, requestTimeout);
    }

    public void addHeader(String key, String value) {
        pushRequest.addHeader(key, value);
    }

    public void execute() {
        pushRequest.execute();
    }

    public void prepareRequest() {
        addHeader("Content-Type", "application/json");
    }

    public void setJSONRequestBody(JSONObject request) {
        pushRequest.setJSONRequestBody(request);
    }

    public void setResponseListener(MFPPushInternalResponseListener responseListener) {
        pushRequest.setResponseListener(responseListener);
    }
}
