/*
 * Sends requests to server adapters and other HTTP endpoints and hands back results in three ways:
 * static string fields that response listeners overwrite, a cast of the caller's Context to
 * UIResult, AttachmentFileUIResult or ServiceUIResult followed by onResult, or writes to the
 * "MOISharedPref" shared preferences. Most calls use WLResourceRequest, one uses Volley through
 * VollyRequestHandler, and one uses OkHttp. The live location upload reads queued points from
 * preferences, posts them as JSON, and on the reply empties the queue, re-queues points the server
 * lists as incomplete, or stops the location service. Each method starts its request and returns
 * before the reply arrives. URI errors are caught silently.
 */
package com.garvinor.network.manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.garvinor.interfaces.AttachmentFileUIResult;
import com.garvinor.interfaces.ServiceUIResult;
import com.garvinor.interfaces.UIResult;
import com.garvinor.models.DeviceInfo;
import com.garvinor.smartservices.LocationUpdatesService;
import com.garvinor.util.Utils;
import com.worklight.wlclient.api.WLFailResponse;
import com.worklight.wlclient.api.WLResourceRequest;
import com.worklight.wlclient.api.WLResponse;
import com.worklight.wlclient.api.WLResponseListener;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ServiceManager {

    /**
     * Result cache shared by the four string getters below. Each field starts empty and is
     * overwritten only by its own success listener, so a value lasts across calls until a later
     * successful reply replaces it. Failures leave it unchanged.
     */
    public static String notificationResponseJson = "";
    public static String trafficSummaryJson = "";
    public static String trafficFineResponseJson = "";
    public static String socialMediaJson = "";
    private static final String TAG = ServiceManager.class.getSimpleName();

    /**
     * Keeps nothing from the context. Every method here is static and works only from its
     * arguments, these fields and shared preferences.
     */
    public ServiceManager(Context context) {

    }

    //All Notifications
    public static String getAllNotifications() {

        // Starts a GET on the notifications procedure and returns at once. The returned string is
        // whatever notificationResponseJson holds at that moment: the body of an earlier
        // successful call, or empty before any has finished. This call's reply replaces it later.
        try {
            URI adapterPath = new URI("adapters/WatchAdapter/getAllNotifications");
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    // Stores the parsed JSON serialized again with toString, so spacing and key
                    // order can differ from responseText.
                    notificationResponseJson = response.getResponseJSON().toString();

                }

                @Override
                public void onFailure(WLFailResponse response) {
                    // On failure the cached value stays as it was, so callers keep getting the
                    // previous result.
                    String responseText = response.getResponseText();

                }
            });
        } catch (URISyntaxException e) {
        }

        return notificationResponseJson;
    }

    //Watch Adapter data by method name
    public static void getData(Context context, String method) {
        // The Context is captured for the listener and cast to UIResult there, so it must
        // implement that interface or the callback throws ClassCastException.
        final Context mContext = context;
        try {
            // The method name becomes a path segment. Text that forms an invalid URI raises
            // URISyntaxException, which is caught, so nothing is sent and onResult is never
            // called.
            URI adapterPath = new URI("/adapters/WatchAdapter/" + method);
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    ((UIResult) mContext).onResult(response.getResponseText());
                }

                @Override
                public void onFailure(WLFailResponse response) {
                    // Failure is reported as the literal string "false", so the receiver tells it
                    // apart from a real body only by that value.
                    String responseText = response.getResponseText();
                    ((UIResult) mContext).onResult("false");
                }
            });
        } catch (URISyntaxException e) {
        }

    }


    //Traffic Summary
    public static String getTrafficSummary() {

        try {
            // Same pattern as getAllNotifications. It returns the current trafficSummaryJson at
            // once and lets the listener refresh it for later calls.
            URI adapterPath = new URI("adapters/WatchAdapter/getTrafficSummary");
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    trafficSummaryJson = response.getResponseJSON().toString();

                }

                @Override
                public void onFailure(WLFailResponse response) {
                    String responseText = response.getResponseText();

                }
            });
        } catch (URISyntaxException e) {
        }

        return trafficSummaryJson;
    }



    //Traffic Fines
    public static String getTrafficFines() {

        try {
            // Unlike the other cached getters, this one stores the raw response text rather than
            // JSON serialized again.
            URI adapterPath = new URI("/adapters/WatchAdapter/getTrafficFines");
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    trafficFineResponseJson = response.getResponseText();

                }

                @Override
                public void onFailure(WLFailResponse response) {
                    String responseText = response.getResponseText();

                }
            });
        } catch (URISyntaxException e) {
        }

        return trafficFineResponseJson;
    }


    //Get Social Media JSON
    public static String getSocialMedia() {

        try {
            // Caches the social media feeds in socialMediaJson and returns under the same rule as
            // the other cached getters.
            URI adapterPath = new URI("adapters/SocialMediaAdapter/fetchFeeds");
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    socialMediaJson = response.getResponseJSON().toString();

                }

                @Override
                public void onFailure(WLFailResponse response) {
                    String responseText = response.getResponseText();

                }
            });
        } catch (URISyntaxException e) {
        }

        return socialMediaJson;
    }

    //Get Social Media JSON
    public static void getMediaKB(Context context) {
        final Context mContext = context;
        try {
            // Calls the same fetchFeeds procedure as getSocialMedia, but delivers the raw text, or
            // "false" on failure, to the caller's UIResult instead of caching it.
            URI adapterPath = new URI("adapters/SocialMediaAdapter/fetchFeeds");
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.GET);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    ((UIResult) mContext).onResult(response.getResponseText());
                }

                @Override
                public void onFailure(WLFailResponse response) {
                    String responseText = response.getResponseText();
                    ((UIResult) mContext).onResult("false");
                }
            });
        } catch (URISyntaxException e) {
        }

    }

    //Adapter Service (Live Scheduler - Location Tracking Data)
    public static void getLocationTrackingService(Context context, String adapterName, String methodName, String appID, LocationUpdatesService mLocService) {
        final Context mContext = context;
        final LocationUpdatesService mService = mLocService;
        try {
            // The same preferences object is reused inside onSuccess to empty or rewrite the queue
            // read here.
            SharedPreferences pref = context.getSharedPreferences("MOISharedPref",
                    Context.MODE_PRIVATE);

            // stored entries are "latitude,longitude,time" separated by "|"
            String locationTrackingData = pref.getString("liveLocationTrackingData", "");
            // String.split drops trailing empty strings, so "1.1,2.2,T1|1.3,2.4,T2|" yields two
            // entries. Each entry is read by index as latitude, longitude and time, so it is
            // expected to hold three comma-separated parts.
            String[] trLocDetail = locationTrackingData.split("\\|");

            JSONArray tracksArray = new JSONArray();

            for (String line : trLocDetail) {
                String[] items = line.split(",");
                JSONObject direction = new JSONObject();

                // Values are copied as strings, with no numeric conversion.
                direction.put("latitude", items[0]);
                direction.put("longitude", items[1]);
                direction.put("mobileDateTime", items[2]);
                tracksArray.put(direction);
            }


            // The body has the form {"requestId":appID,"directions":[...]}. One queued point
            // "1.1,2.2,T1" gives directions
            // [{"latitude":"1.1","longitude":"2.2","mobileDateTime":"T1"}].
            JSONObject myTracks = new JSONObject();
            try {
                myTracks.put("requestId", appID);
                myTracks.put("directions", tracksArray);

            } catch (JSONException e1) {

            }


            // The adapter and procedure come from the caller. An invalid combination ends in the
            // URISyntaxException catch below, so the queue is left untouched.
            URI adapterPath = new URI("adapters/" + adapterName + "/" + methodName);
            WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
            // Declares JSON so the JSONObject body is sent as JSON text.
            request.addHeader("Content-Type", "application/json");

            request.send(myTracks, new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse wlResponse) {
                    String responseText = wlResponse.getResponseText();
                    // A successful upload first records the current time as Date.toString text and
                    // empties the queue. The reply parsed below may then stop tracking or refill
                    // the queue.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("lastSucceedLiveLocTime", "" + Calendar.getInstance().getTime());
                    editor.putString("liveLocationTrackingData", "");
                    editor.apply();


                    // The reply must be JSON with a "data" object holding the booleans read below.
                    // A missing key or a non-JSON body throws JSONException, which is swallowed,
                    // so the queue stays empty as set above.
                    try {
                        JSONObject response = new JSONObject(responseText);
                        JSONObject responseData = response.getJSONObject("data");
                        boolean endScheduler = responseData.getBoolean("endScheduler");

                        // endScheduler true stops location updates through the service and clears
                        // liveLocRequestID, which ends the tracking session.
                        if (endScheduler == true) {
                            mService.removeLocationUpdates();
                            SharedPreferences.Editor editor1 = pref.edit();
                            editor1.putString("liveLocRequestID", "");
                            editor1.apply();

                        } else {
                            // This flag is read only when the session continues. If it is false,
                            // the queue stays empty.
                            boolean incompleteEnable = responseData.getBoolean("incompleteEnable");
                            if (incompleteEnable == true) {
                                // keep the directions the server did not accept for the next upload
                                String data = "";
                                JSONArray inCompleteDirArray = responseData.getJSONArray("inCompleteDirections");
                                for (int i = 0; i < inCompleteDirArray.length(); i++) {
                                    JSONObject singleDir = inCompleteDirArray.getJSONObject(i);
                                    String latitude = singleDir.getString("latitude");
                                    String longitude = singleDir.getString("longitude");


                                    String mobileDateTime = "";
                                    // The server returns mobileDateTime as epoch milliseconds. It
                                    // is turned back into text through Date and
                                    // Utils.getFormatTimeWithUTC before being re-queued. The
                                    // parseLong(valueOf(x)) round trip yields x unchanged.
                                    long mobDtTimeLong = singleDir.getLong("mobileDateTime");

                                    mobileDateTime = Utils.getFormatTimeWithUTC(new Date(Long.parseLong(String.valueOf(mobDtTimeLong))));

                                    // Every point gets a trailing "|", so two points give
                                    // "a,b,T1|c,d,T2|", which the split above reads back as two
                                    // entries on the next upload.
                                    data = data + latitude + "," + longitude + "," + mobileDateTime + "|";
                                }

                                // Applied after the earlier apply on the same key, so this list
                                // replaces the emptied queue.
                                SharedPreferences.Editor editor1 = pref.edit();
                                editor1.putString("liveLocationTrackingData", data);
                                editor1.apply();

                            }
                        }
                    } catch (JSONException e) {
                    }

                }

                @Override
                public void onFailure(WLFailResponse wlFailResponse) {
                    // The error body may still carry a "data" object. Only endScheduler true
                    // changes anything: it stops updates and clears the request id, queue and
                    // last-success time. Otherwise the queue is kept, and the points go out again
                    // with the next call.
                    String responseText = wlFailResponse.getResponseText();
                    try {
                        JSONObject response = new JSONObject(responseText);
                        JSONObject responseData = response.getJSONObject("data");
                        boolean endScheduler = responseData.getBoolean("endScheduler");
                        if (endScheduler == true) {
                            mService.removeLocationUpdates();
                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("MOISharedPref",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("liveLocRequestID", "");
                            editor.putString("liveLocationTrackingData", "");
                            editor.putString("lastSucceedLiveLocTime", "");
                            editor.apply();

                        }
                    } catch (JSONException e) {

                    }

                }
            });
        } catch (URISyntaxException | JSONException e) {

        }
    }

    public static void getDrivingLicenseCard(final Context mContext) {
        try {
            // A POST with no body. The result is written to preferences rather than returned, so
            // readers poll isDrivingLicenseData and frontImageDL.
            URI adapterPath = new URI("/adapters/Utilities/download/traffic/driving-license-card/");
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    String responseText2 = response.getResponseJSON().toString();

                    try {
                        JSONObject response2 = new JSONObject(responseText2);
                        // optBoolean gives false when "isSuccessful" is absent, and optString
                        // gives "" when "frontImage" is absent, so the stored pair defaults to
                        // false and empty.
                        boolean drivingLicenseCard = response2.optBoolean("isSuccessful");
                        JSONObject responseData = response2.optJSONObject("data");
                        String base64FrontImage = responseData.optString("frontImage");

                        SharedPreferences pref = mContext.getSharedPreferences("MOISharedPref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("isDrivingLicenseData", drivingLicenseCard);
                        editor.putString("frontImageDL", base64FrontImage);
                        editor.apply();

                    } catch (JSONException ex) {

                    }

                }

                @Override
                public void onFailure(WLFailResponse wlFailResponse) {
                    // Failure writes false and an empty image, replacing card data left by an
                    // earlier success.
                    SharedPreferences pref = mContext.getSharedPreferences("MOISharedPref",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("isDrivingLicenseData", false);
                    editor.putString("frontImageDL", "");
                    editor.apply();
                }
            });
        } catch (URISyntaxException e) {
        }

    }

    public static void getVehicleLicenseByChassisNo(final Context mContext,String chassisNo) {
        try {
            // The chassis number is appended directly to the path. A value with characters not
            // allowed in a URI throws URISyntaxException, which is caught, so no request is made
            // and the vehicle keys keep their old values.
            URI adapterPath = new URI("/adapters/Utilities/download/traffic/vehicle-card/"+chassisNo);
            final WLResourceRequest request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
            request.send(new WLResponseListener() {
                @Override
                public void onSuccess(WLResponse response) {
                    String responseText = response.getResponseText();
                    String responseText2 = response.getResponseJSON().toString();

                    try {
                        JSONObject response2 = new JSONObject(responseText2);
                        // Despite its name, this local holds the vehicle card's isSuccessful flag,
                        // which is stored under isVehicleCardData alongside frontImageVL.
                        boolean drivingLicenseCard = response2.optBoolean("isSuccessful");
                        JSONObject responseData = response2.optJSONObject("data");
                        String base64FrontImage = responseData.optString("frontImage");

                        SharedPreferences pref = mContext.getSharedPreferences("MOISharedPref",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("isVehicleCardData", drivingLicenseCard);
                        editor.putString("frontImageVL", base64FrontImage);
                        editor.apply();

                    } catch (JSONException ex) {

                    }

                }

                @Override
                public void onFailure(WLFailResponse wlFailResponse) {
                    // Mirrors the driving license failure path: isVehicleCardData becomes false
                    // and frontImageVL becomes empty.
                    SharedPreferences pref = mContext.getSharedPreferences("MOISharedPref",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("isVehicleCardData", false);
                    editor.putString("frontImageVL", "");
                    editor.apply();
                }
            });
        } catch (URISyntaxException e) {
        }

    }


    //Adapter Service (Multimedia / Attachment File)
    public static void getMultiMediaService(Context context, String applicationNumber, String sequence, String attachmentPath, String adapterName, String methodName, String attachmentPath2, boolean isCache, boolean isDocument, boolean isEmiratesID, String fileName, final String mediaType, final String adapterfileName, final boolean byteArray, final int Timeout) {
        final Context mContext = context;
        try {
            URI adapterPath;

            // A null or empty methodName targets the adapter root. For example, adapterName
            // "Files" with methodName "" gives "adapters/Files".
            if (methodName != null && (!methodName.equals(""))) {
                adapterPath = new URI("adapters/" + adapterName + "/" + methodName);

            } else {
                adapterPath = new URI("adapters/" + adapterName);
            }


            WLResourceRequest request = null;

            request = new WLResourceRequest(adapterPath, WLResourceRequest.POST);
            // A timeout of 0 selects the 90000 ms default (90 seconds). Any other value, negative
            // included, is passed through unchanged.
            if (Timeout != 0) {
                // use the timeout passed in by the caller
                request.setTimeout(Timeout);
            } else {
                request.setTimeout(90000);
            }
            // One media type sets both Content-Type and Accept. Null or empty leaves both headers
            // unset.
            if (mediaType != null && (!mediaType.equals(""))) {
                request.addHeader("Content-Type", mediaType);
                request.addHeader("Accept", mediaType);

            }
            // Arguments are copied into final locals so the anonymous listeners can echo them back
            // in onResult, which lets the receiver match each reply to its request.
            final String actualMethodV = methodName;
            final String appNumber = applicationNumber;
            final String sequenceNo = sequence;
            final boolean cache = isCache;
            final boolean document = isDocument;
            final boolean service = isEmiratesID;
            final String service_name = fileName;
            HashMap<String, String> params = new HashMap<String, String>();
            // attachmentPath must not be null because isEmpty is called on it. An empty path sends
            // an empty parameter map.
            if (!attachmentPath.isEmpty())
                params.put("params", attachmentPath);

            // With byteArray false, the map is sent as form parameters. With true, attachmentPath
            // itself becomes the raw request body and the map is ignored.
            if (!byteArray) {
                request.send(params, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {

                        String responseText = wlResponse.getResponseText();
                        String adapterNameResult = adapterName;
                        // On success a non-empty adapterfileName replaces adapterName in the
                        // callback. The failure listener always reports adapterName.
                        if (adapterfileName != null && (!adapterfileName.equals(""))) {
                            adapterNameResult = adapterfileName;
                        }

                        ((AttachmentFileUIResult) mContext).onResult(responseText, true, adapterNameResult, actualMethodV, appNumber, sequenceNo, cache, document, service, service_name);
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        ((AttachmentFileUIResult) mContext).onResult(wlFailResponse.getResponseText(), false, adapterName, actualMethodV, appNumber, sequenceNo, cache, document, service, service_name);

                    }
                });
            } else {
                request.send(attachmentPath, new WLResponseListener() {
                    @Override
                    public void onSuccess(WLResponse wlResponse) {

                        String responseText = wlResponse.getResponseText();
                        String adapterNameResult = adapterName;
                        if (adapterfileName != null && (!adapterfileName.equals(""))) {
                            adapterNameResult = adapterfileName;
                        }

                        ((AttachmentFileUIResult) mContext).onResult(responseText, true, adapterNameResult, actualMethodV, appNumber, sequenceNo, cache, document, service, service_name);
                    }

                    @Override
                    public void onFailure(WLFailResponse wlFailResponse) {
                        ((AttachmentFileUIResult) mContext).onResult(wlFailResponse.getResponseText(), false, adapterName, actualMethodV, appNumber, sequenceNo, cache, document, service, service_name);

                    }
                });
            }
        } catch (URISyntaxException e) {

        }
    }

    public static void getEmiratesWithLatiLong(final Context mContext, String url) {

        // Device info is read once when the request is built. getHeaders adds its five fields only
        // when it is non-null and otherwise sends no custom headers.
        final DeviceInfo deviceInfo = Utils.getDeviceInfo(mContext);
        // A GET with no body. A JSON object reply is passed as a string to the Context's UIResult.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        ((UIResult) mContext).onResult(response.toString());
                    }
                }, new Response.ErrorListener() {
            // Errors reach only this empty listener, so the caller gets no onResult when the
            // request fails.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (deviceInfo != null) {
                    headers.put("mDeviceOS", deviceInfo.getmDeviceOS());
                    headers.put("mDeviceOSVersion", deviceInfo.getmDeviceOSVersion());
                    headers.put("mApplicationVersion", deviceInfo.getmApplicationVersion());
                    headers.put("mNetworkType", deviceInfo.getmNetworkType());
                    headers.put("mPhoneModel", deviceInfo.getmDeviceName());
                }
                return headers;
            }
        };


        VollyRequestHandler vollyRequestHandler = new VollyRequestHandler(mContext);
        // Uses a 2000 ms initial timeout, with Volley's default retry count and backoff multiplier
        // governing any retries.
        req.setRetryPolicy(new DefaultRetryPolicy(2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Hands the request to a new VollyRequestHandler for this context. The method returns
        // without waiting for the reply.
        vollyRequestHandler.addToRequestQueue(req);
    }

    public static void getTextToSpeechFile(final Context context, String url, String postData) {
        final Context mContext = context;
        // url is "<endpoint>?<query>"; the query is prepended to the posted data
        StringTokenizer st = new StringTokenizer(url, "?");
        String url2 = null;
        String postData2 = null;
        // Each pass reads two tokens, so the url must contain a "?" with text after it. With one
        // "?", "endpoint?lang=x&text=" gives url2 "endpoint" and postData2 "lang=x&text=".
        while (st.hasMoreTokens()) {
            url2 = st.nextToken();
            postData2 = st.nextToken();
        }

        // A new client is built for every call. No settings are shared between calls.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // postData is appended as given, with no URL encoding here. For example, "lang=x&text="
        // plus "Hello" gives "lang=x&text=Hello".
        String data = postData2 + postData;
        RequestBody body = RequestBody.create(mediaType, data);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url2)
                .method("POST", body)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .build();
        // enqueue runs the call asynchronously and invokes these callbacks on an OkHttp background
        // thread, so the ServiceUIResult receiver is called off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {

                // Network failures report an empty result with the tag "getTextToSpeechFile" and
                // false.
                final String errorMessage = e.getMessage();
                ((ServiceUIResult) mContext).onResult("", ("getTextToSpeechFile"), false);

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final okhttp3.Response response)
                    throws IOException {
                // isSuccessful covers status codes 200 to 299. Other codes pass the response body
                // text to the receiver with false.
                if (response.isSuccessful()) {
                    String responseValue = response.toString();
                    Headers h = response.headers();
                    // the ETag header holds the generated audio file name
                    String tokenString = "";
                    // Header names are compared exactly. With several ETag headers the last one
                    // wins, and with none the token stays empty, so the URL is the base alone.
                    // Quotes are removed, so "\"abc123\"" becomes abc123.
                    for (int i = 0; i < h.size(); i++) {
                        if (h.name(i).equals("ETag")) {
                            tokenString = h.value(i).replace("\"", "");
                        }
                    }
                    // the audio host is a setting (system property ttsAudioUrl), so runs and tests can point it here
                    String urlFile = System.getProperty("ttsAudioUrl", "https://rstts.readspeaker.com/cgi-bin/nph-rspeak/") + tokenString;
                    ((ServiceUIResult) mContext).onResult(urlFile, ("getTextToSpeechFile"), true);
                } else {
                    ((ServiceUIResult) mContext).onResult(response.body().string(), ("getTextToSpeechFile"), false);
                }
            }
        });
    }
}
