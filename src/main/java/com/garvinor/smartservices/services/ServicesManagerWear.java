package com.garvinor.smartservices.services;

import android.content.Context;
import android.util.Log;

import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import org.json.JSONArray;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * ServicesManagerWear class
 * This is used to invoke the MOIWatch adapter procedures asynchronously.
 *
 */
public class ServicesManagerWear {

    private static final String TAG = "ServicesManagerWear";

    /**
     * This method is used for invoking a MOIWatch adapter procedure.
     * The result is passed to the context as a UIResultWear.
     *
     * @param methodName: Required parameter for invoking the Adapter.
     * @param searchString: Value passed as the adapter parameter.
     */
    public static void getDataWatchAdapter(final Context mContext, final String methodName, String searchString) {

        URI adapterPath = null;
        try {
            // An invalid methodName makes this throw URISyntaxException. No request is sent and
            // the context never gets onResult.
            adapterPath = new URI("adapters/MOIWatch/" + methodName);
            Log.d("Invoke Call", "herein service" + adapterPath);
            WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
            Log.d("Resquest name", "request  "+request);
            Map<String, String> parameterMap = new HashMap<>();
            // The value is a JSON array of one string. For example, abc becomes ["abc"], a single
            // string argument to the procedure.
            parameterMap.put("params", new JSONArray().put(searchString).toString());
            Log.d("request calling", "service call " + parameterMap);
            request.send(parameterMap, new WLResponseListener() {

                @Override
                public void onSuccess(WLResponse response) {
                    // mContext must implement UIResultWear, or the cast below throws
                    // ClassCastException when the response arrives.
                    String result = response.getResponseText();
                    ((UIResultWear) mContext).onResult(result, methodName);
                    Log.d("Invoke Success", result);
                }

                @Override
                public void onFailure(WLFailResponse response) {
                    // The context gets onFailure instead of onResult.
                    String result = response.toString();
                    Log.d("Invoke Fail :(", result);
                    ((UIResultWear) mContext).onFailure(methodName);
                }
            });
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same contract as getDataWatchAdapter: mContext must implement UIResultWear, and gets onResult
     * on success and onFailure otherwise.
     */
    public static void callSosRequest(final Context mContext, final String methodName, String params) {
        URI adapterPath = null;
        try {
            adapterPath = new URI("adapters/MOIWatch/" + methodName);
            // Timeout of 30000 ms for this request; getDataWatchAdapter uses the library default.
            WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST, 30000);
            Map<String, String> parameterMap = new HashMap<>();
            // params is inserted unquoted, so callers pass already formatted items. For example,
            // 'a','b' becomes ['a','b'].
            parameterMap.put("params", "[" + params + "]");
            Log.d(TAG, "service call " + parameterMap);
            request.send(parameterMap, new WLResponseListener() {

                @Override
                public void onSuccess(WLResponse response) {
                    String result = response.getResponseText();
                    Log.d(TAG, result);
                    ((UIResultWear) mContext).onResult(result, methodName);
                }

                @Override
                public void onFailure(WLFailResponse response) {
                    Log.d(TAG, "onFailure: " + response);
                    ((UIResultWear) mContext).onFailure(methodName);

                }
            });
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }
}
