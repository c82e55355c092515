/*
 * Hosts a payment web page in a WebView and reports the outcome to the caller through the
 * rsp-value result extra. onCreate first lets toolbarInit apply colour, title and layout
 * direction. Only when a rules JSON is supplied and the url is non-empty is the WebView configured
 * and loaded. Each navigation is checked against the rules' url-test suffixes: the first match
 * finishes with RESULT_OK and that rule's rsp-value. Close, failure, access-denied and cancel
 * cases finish with RESULT_CANCELED and fixed values.
 */
package com.garvinor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

public class PaymentsPageActivity extends AppCompatActivity {

    private static final String TAG = "PaymentsPageActivity";
    private Toolbar toolbar;

    private View parentFragContainer;
    private String requestUrl = null;
    private JsonArray rulesJsonArray = null;
    private String toolBarBgColor = "#143976";
    private String titleString = null;
    /**
     * Greater than zero forces right-to-left layout; set from the is_rtl extra.
     */
    private int isRTL = 0;

    WebView webView;
    private LinearProgressIndicator progressBar;

    /**
     * The three close helpers all finish with RESULT_CANCELED and differ only in rsp-value: the
     * value passed in, "exception" or "access_denied".
     */
    private void closeWindow(String value) {
        Intent intent = new Intent();
        intent.putExtra("rsp-value", value);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    private void closeWithError() {
        Intent intent = new Intent();
        intent.putExtra("rsp-value", "exception");
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    private void closeWithErrorAccessDenied() {
        Intent intent = new Intent();
        intent.putExtra("rsp-value", "access_denied");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Stores the context and overrides nothing, so it behaves as a plain WebChromeClient.
     */
    public static class MOIWebChromeClient extends WebChromeClient {
        Context context;
        public MOIWebChromeClient(Context context) {
            this.context = context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments_page_layout);

        parentFragContainer = findViewById(R.id.activity_payment_container);
        if(parentFragContainer != null) {
            // Pads the container by the system-bar insets and consumes them so child views do not
            // apply them again.
            ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        try {
            // Receiving of data
            Bundle extras = getIntent().getExtras();
            if(extras != null) {

                // Runs before the url and rules checks, so colours, title and the cancel handler
                // are in place even if the activity closes early.
                toolbarInit(extras);

                if(extras.containsKey("url")) {
                    this.requestUrl = extras.getString("url");
                }
                // Without a rules extra, no WebView setup or loading happens and the activity
                // stays open.
                if(extras.containsKey("rules")) {
                    String rulesString = extras.getString("rules");
                    JsonParser parser = new JsonParser();
                    // The rules string must be a JSON object whose values array holds objects with
                    // string fields url-test and rsp-value. For instance,
                    // {"values":[{"url-test":"/done","rsp-value":"paid"}]} finishes with "paid"
                    // when a URL ends in /done. A malformed string throws and lands in the catch
                    // below.
                    JsonObject rulesJsonObject = parser.parse(rulesString).getAsJsonObject();
                    this.rulesJsonArray = rulesJsonObject.getAsJsonArray("values");

                    if(this.requestUrl == null || this.requestUrl.isEmpty()) {
                        closeWithError();
                    } else {
                        webView = findViewById(R.id.webView);
                        progressBar = findViewById(R.id.progressBar);

                        initWebView();
                        renderUrl();

                    }
                }

                for (String key : extras.keySet()) {
                    Object value =extras.get(key);
                    // Calling value.toString() makes any extra with a null value throw, which
                    // closes the activity with "exception".
                    String.format("%s %s (%s)", key,  value.toString(), value.getClass().getName());
                }

            } else {
                closeWithError();
            }
        } catch (Exception e) {
            Utils.addLog(TAG, "onCreate", e);
            closeWithError();
            // Returning here skips the analytics event after a failed setup.
            return;
        }


        // log create activity to firebase analytics.
        try {
            FirebaseAnalytics mFireAnalytics = FirebaseAnalytics.getInstance(this);
            // Logs one event per successful create; analytics failures are ignored so they cannot
            // close the page.
            mFireAnalytics.logEvent("android_PaymentsPage", null);
        } catch(Exception e) {}

    }
    private void initWebView() {

        webView.setWebChromeClient(new MOIWebChromeClient(this));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // The progress track uses the raw bar colour, not the lighter toolbar shade from
                // getColorTheme. An unparsable bar_color would make parseColor throw here.
                progressBar.setTrackColor(Color.parseColor(toolBarBgColor));
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(view, req, rerr);
                // Only main-frame failures react: the page steps back in history if it can,
                // otherwise the activity closes with "exception".
                if(!req.isForMainFrame()) return;
                progressBar.setVisibility(View.GONE);
                if(view.canGoBack()) {
                    view.goBack();
                } else {
                    closeWithError();
                    if(req.getUrl() != null && "eu.gateway.mastercard.com".equals(req.getUrl().getHost())) {
                        System.out.println(req.getUrl());
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }



            // Pre-API-24 overload. Rules are checked in array order, and the first whose url-test
            // is a suffix of the URL wins. With rules ending /ok and /fail, a URL ending /fail
            // skips the first rule and finishes with the second's rsp-value. For each non-matching
            // rule, a URL containing error=access_denied closes with "access_denied".
            @SuppressWarnings( "deprecation" )
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                boolean urlFound = false;

                for(JsonElement rule : rulesJsonArray) {
                    JsonObject ruleJsonObj = rule.getAsJsonObject();
                    String ruleUrlTest = ruleJsonObj.get("url-test").getAsString();
                    String ruleResponseValue = ruleJsonObj.get("rsp-value").getAsString();

                    if(url.endsWith(ruleUrlTest)){
                        urlFound = true;
                        Intent intent = new Intent();
                        intent.putExtra("rsp-value", ruleResponseValue);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    } else {
                                if(url.contains("error=access_denied")){
                                    closeWithErrorAccessDenied();
                                }
                    }

                }


                // A non-matching URL is loaded explicitly and true is returned, so the WebView
                // does not load it a second time. A match returns false after finish().
                if (!urlFound) {
                    webView.loadUrl(url);
                }
                return !urlFound;
            }

            // API 24+ overload with the same rule matching. It adds a check for a non-matching
            // rule that sees /cancel/ without access_denied, which closes with "cancel". With an
            // empty values array, every URL is loaded and nothing here closes the page.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean urlFound = false;

                String url = request.getUrl().toString();

                for(JsonElement rule: rulesJsonArray) {
                    JsonObject ruleJsonObj = rule.getAsJsonObject();
                    String ruleUrlTest = ruleJsonObj.get("url-test").getAsString();
                    String ruleResponseValue = ruleJsonObj.get("rsp-value").getAsString();

                    if (url.endsWith(ruleUrlTest)) {
                        urlFound = true;
                        Intent intent = new Intent();
                        intent.putExtra("rsp-value", ruleResponseValue);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    } else {
                        if(url.contains("error=access_denied")){
                            closeWithErrorAccessDenied();
                        } else if (url.contains("/cancel/")) {
                            closeWindow("cancel");
                        }
                    }
                }
                if (!urlFound) {
                    webView.loadUrl(url);
                }
                return !urlFound;
            }
        });


        webView.getSettings().setJavaScriptEnabled(true);

        // Remove horizontal scrollbar
        webView.setHorizontalScrollBarEnabled(false);

        webView.getSettings().setDomStorageEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are off by default for a WebView since Lollipop; this enables them
        // for this view only.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    private void renderUrl() {
        webView.loadUrl(this.requestUrl);
    }


    /**
     * With a non-empty bar_color, the toolbar gets the companion shade from getColorTheme, while
     * the status bar, navigation bar and container get the raw colour. Without bar_color, the bars
     * use the default #143976 and the toolbar keeps its layout colour.
     */
    private void toolbarInit(Bundle extras) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppCompatImageView cancelIV = (AppCompatImageView) findViewById(R.id.cancelAIV);
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow("close");
            }
        });

        if(extras != null) {
            if(extras.containsKey("bar_color")) {
                String barColor = extras.getString("bar_color");
                if(barColor != null && !barColor.isEmpty()) {
                    this.toolBarBgColor = barColor;
                    toolbar.setBackgroundColor(Color.parseColor(getColorTheme(this.toolBarBgColor)));
                }
            }

            if(extras.containsKey("title")) {
                this.titleString = extras.getString("title");
            }

            if(extras.containsKey("is_rtl")) {
                // is_rtl must be a string holding an integer; a parse failure propagates to
                // onCreate's catch and closes with "exception".
                this.isRTL = Integer.parseInt(extras.getString("is_rtl"));
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(Color.parseColor(this.toolBarBgColor));
            getWindow().setNavigationBarColor(Color.parseColor(this.toolBarBgColor));
            if(parentFragContainer != null)
                parentFragContainer.setBackgroundColor(Color.parseColor(this.toolBarBgColor));
            if(this.isRTL > 0) {
                if(getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR)
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if(this.titleString != null) {
                ((TextView) findViewById(R.id.titleTV)).setText(this.titleString);
            }
        }
    }

    /**
     * Maps four known bar colours to fixed toolbar shades; for example "#143976" gives "#366291".
     * Matching is exact and case-sensitive, and any other string is returned unchanged.
     */
    private String getColorTheme(String color) {
        switch (color) {
            case "#143976": return "#366291";
            case "#344971": return "#42506b";
            case "#000000": return "#1e1e1e";
            case "#6e3934": return "#cb8166";
        }
        return color;
    }

    @Override
    public void onDestroy(){

        // The WebView is destroyed and its reference cleared before super.onDestroy. System.gc()
        // only requests a collection.
        if(webView != null) {
            webView.destroy();
            webView = null;
            System.gc();
        }

        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}
