// Stand-in for IBM MobileFirst's hybrid runtime (com.worklight.androidgap.api.WL), which no registry serves.
package com.worklight.androidgap.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.worklight.wlclient.api.WLClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the activity's web page and its native side. The page sends an action with
 * WLNative.sendActionToNative(action, jsonText); every added receiver gets it. sendActionToJS
 * calls the page's function onActionFromNative(action, data). The page is the web view of the
 * activity WL was created with, or, when created with the application (as the plugin's
 * MFPApplication does), of the activity last resumed. createInstance also makes the WLClient from
 * the app's mfpclient.properties.
 */
public class WL {
    private static final String TAG = "WL";
    private static WL instance;

    private final List<WLActionReceiver> receivers = new CopyOnWriteArrayList<>();
    private Activity activity;
    private WebView webView;

    private WL(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public static synchronized WL createInstance(Context context) {
        instance = new WL(context);
        if (WLClient.getInstance() == null) {
            WLClient.createInstance(context);
        }
        return instance;
    }

    /** The instance made by createInstance; throws IllegalStateException before it. */
    public static synchronized WL getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WL.createInstance was not called");
        }
        return instance;
    }

    /** Lets the activity's web view send actions to the receivers, then reports SUCCESS. */
    public void initializeWebFramework(Context context, WLInitWebFrameworkListener listener) {
        if (activity == null && listener instanceof Activity) {
            activity = (Activity) listener;
        }
        webView();
        listener.onInitWebFrameworkComplete(new WLInitWebFrameworkResult(WLInitWebFrameworkResult.SUCCESS, ""));
        webView();
    }

    public void addActionReceiver(WLActionReceiver receiver) {
        receivers.add(receiver);
    }

    public void removeActionReceiver(WLActionReceiver receiver) {
        receivers.remove(receiver);
    }

    public String getMainHtmlFilePath() {
        return "file:///android_asset/www/index.html";
    }

    /** Called by the page: hands the action and its JSON data to every receiver. */
    @JavascriptInterface
    public void sendActionToNative(String action, String data) {
        JSONObject json;
        try {
            json = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
        } catch (JSONException e) {
            Log.w(TAG, "Action " + action + " has no JSON object: " + data);
            return;
        }
        for (WLActionReceiver receiver : receivers) {
            receiver.onActionReceived(action, json);
        }
    }

    /** Calls onActionFromNative(action, data) in the page, on the web view's thread. */
    public void sendActionToJS(String action, JSONObject data) {
        WebView view = webView();
        if (view == null) {
            Log.w(TAG, "No web page for action " + action);
            return;
        }
        String script = "window.onActionFromNative && onActionFromNative(" + JSONObject.quote(action) + ", "
                + (data == null ? "null" : data.toString()) + ");";
        view.post(() -> view.evaluateJavascript(script, null));
    }

    /** The page's web view, made ready for the page's actions when first seen. */
    private synchronized WebView webView() {
        WebView view = activity == null ? null : find(activity.getWindow().getDecorView());
        if (view != null && view != webView) {
            view.getSettings().setJavaScriptEnabled(true);
            view.addJavascriptInterface(this, "WLNative");
            webView = view;
        }
        return webView;
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity resumed) {
            synchronized (WL.this) {
                activity = resumed;
            }
        }

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity started) {
        }

        @Override
        public void onActivityPaused(Activity paused) {
        }

        @Override
        public void onActivityStopped(Activity stopped) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
