/*
 * Adapts the push SDK's request interface onto a Worklight resource request. The factory builds
 * the request from a URL, method and optional timeout; callers then add headers, a JSON body and a
 * listener, and call execute to send it. The class registers itself as the Worklight response
 * listener, converts each reply into a push response and forwards it to the stored listener, so
 * that listener must be set before a reply arrives.
 */
package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.request;

import android.content.Context;

import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushInternalResponseListener;
import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushResponse;
import com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response.MFPPushResponseImpl;
import com.worklight.common.Logger;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import java.net.URI;

import org.json.JSONObject;

public class MFPFoundationRequest implements MFPPushRequest, WLResponseListener {

	private WLResourceRequest wlResourceRequest = null;
	protected static Logger logger = Logger.getInstance("com.ibm.mobilefirstplatform.clientsdk.android.push.internal.request");
	private MFPPushInternalResponseListener responseListener = null;

	private final String SCOPE = "push.mobileclient";
	private JSONObject requestBody = null;

	/**
	 * The timeout is given in seconds and multiplied by 1000. A negative value, such as -1, uses
	 * the constructor without a timeout, while 0 passes 0. If building the URI or request throws,
	 * the error is only logged and wlResourceRequest stays null.
	 */
	private MFPFoundationRequest(String url, String httpMethod, int timeout) {
		try {
			if (timeout > -1) {
				wlResourceRequest = new WLResourceRequest(new URI(url), httpMethod, timeout * 1000, SCOPE);
			} else {
				wlResourceRequest = new WLResourceRequest(new URI(url), httpMethod, SCOPE);
			}

		} catch (Exception e) {
			logger.error("Failed to create WLResourceRequest object. Reason: " + e.getMessage());
		}
	}

	/**
	 * The context argument is not used, and each call returns a new request.
	 */
	public static MFPFoundationRequest newInstance(Context context, String url, String method, int timeout) {
		MFPFoundationRequest mfpRequest = new MFPFoundationRequest(url, method, timeout);

		return mfpRequest;
	}

	@Override
	public void addHeader(String header, String value) {
		// A null header name or value is skipped without notice.
		if (header != null && value != null) {
			wlResourceRequest.addHeader(header, value);
		}
	}

	@Override
	public void execute() {
		logger.info("MFPFoundationRequest: execute().  Sending request to push server, with url = " + wlResourceRequest.getUrl().toString() + "with http method = "
				+ wlResourceRequest.getMethod());
		// A null body or an empty JSON object (length 0) is sent without a body.
		if (requestBody != null && requestBody.length() != 0) {
			wlResourceRequest.send(requestBody, this);
		} else {
			wlResourceRequest.send(this);
		}
	}

	/**
	 * request to json message body
	 */
	@Override
	public void setJSONRequestBody(JSONObject message) {
		requestBody = message;
	}

	@Override
	public void setResponseListener(MFPPushInternalResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	/**
	 * convert the wlresponse to mfpresponse
	 */

	private MFPPushResponse generateMFPPushResponse(WLResponse wlResponse) {
		MFPPushResponse response = new MFPPushResponseImpl();
		response.setStatus(wlResponse.getStatus());
		response.setResponseText(wlResponse.getResponseText());
		response.setResponseJSON(wlResponse.getResponseJSON());
		return response;
	}

	@Override
	public void onFailure(WLFailResponse response) {
		// The fail response is converted as a WLResponse, so status and text are copied before the
		// error message is set; the listener's other two arguments are passed as null.
		MFPPushResponse mfpResponse = generateMFPPushResponse(response);
		mfpResponse.setErrorMessage(response.getErrorMsg());
		this.responseListener.onFailure(mfpResponse, null, null);
	}

	@Override
	public void onSuccess(WLResponse response) {
		MFPPushResponse mfpResponse = generateMFPPushResponse(response);
		this.responseListener.onSuccess(mfpResponse);
	}
}
