/*
 * Hosts a WebView sign-in or signing flow that is started for a result, and turns the URLs it
 * reaches into a result for the caller. onCreate reads the extras (start URL, rule list, colours,
 * title, direction, signing mode) and styles the window. It then calls initWebView, whose client
 * checks each navigation against the rules and the error markers, and either finishes or loads the
 * URL itself. Links starting with uaepass go to another app through ACTION_VIEW, with their
 * success and failure callbacks rewritten to moiuae deep links. When those links come back through
 * onNewIntent, handleIntent loads the saved original callback URLs in the same WebView.
 */
package com.garvinor.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

public class UAEPassActivity extends AppCompatActivity {
    private static final String TAG = "UAEPassActivity";
    /**
     * Start page from the url extra; onCreate closes with the exception result instead of loading
     * when it is null or empty.
     */
    private String requestUrl = null;
    /**
     * Parsed from the values array of the rules extra; each element must have string members
     * url-test and rsp-value, read with getAsString. It stays null when the rules extra is absent,
     * and in that case the WebView is never set up.
     */
    private JsonArray rulesJsonArray = null;
    /**
     * Default colour when there is no bar_color extra; it tints the status bar, navigation bar and
     * container, while the toolbar gets a separate paired shade.
     */
    private String toolBarBgColor = "#143976";
    private String titleString = null;
    /**
     * Parsed from the string extra is_rtl; any value above zero forces a right-to-left decor view.
     */
    private int isRTL = 0;
    /**
     * Parsed from the isDigitalSign string extra. A value of 1 shows the cancel button and turns
     * on the rsp-value substring match; 0 with ae.uaepass.mainapp installed selects the deep-link
     * branch of shouldOverrideUrlLoading.
     */
    private int isDigitalSign = 0;
    private LinearLayout parentFragContainer;
    WebView webView;
    private ProgressBar progressBar;
    /**
     * Original callback URLs taken from the successurl and failureurl query parameters of a
     * uaepass link; handleIntent reloads them when a matching moiuae deep link arrives. Both are
     * empty until a uaepass link is seen.
     */
    String mSuccessURLUAEPass = "";
    String mFailureURLUAEPass = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Cancel path for the back key and the cancel button: RESULT_CANCELED with rsp-value close.
     */
    private void closeWindow() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rsp-value", "close");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Failure path for bad extras, main-frame load errors and links no app can open; rsp-value is
     * exception.
     */
    private void closeWithError() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rsp-value", "exception");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
    /**
     * Cancels with the given error type as rsp-value, e.g. access_denied when the redirect URL
     * contains error=access_denied.
     */
    private void closeWithErrorAccessDenied(String errorType) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rsp-value", errorType);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
    /**
     * Asks Utils whether package ae.uaepass.mainapp is present. The WebResourceRequest override
     * calls it on every navigation, so the branch it picks can change if the app is installed or
     * removed during the flow.
     */
    public boolean getIsUAEPassinstalledOnDevice() {
        boolean installed =  Utils.isPackageInstalled("ae.uaepass.mainapp", this.getPackageManager());
        return installed;
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deep links delivered to the running activity are routed here, and handleIntent loads
        // their targets into the existing WebView.
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {

        String closeDeeplinkSuccess = "moiuae://success"+ File.separator+"action=uaePassSuccess";
        String closeDeeplinkFailure = "moiuae://failure"+ File.separator+"action=uaePassError";

        if (closeDeeplinkSuccess.equals(intent.getDataString()))
        {
            // Only http or https values are loaded; if no callback was captured, the deep link is
            // ignored and the current page stays.
            if (URLUtil.isNetworkUrl(mSuccessURLUAEPass)){
                webView.loadUrl(mSuccessURLUAEPass);
            }

        } else if (closeDeeplinkFailure.equals(intent.getDataString()))
        {
            if (URLUtil.isNetworkUrl(mFailureURLUAEPass)){
                webView.loadUrl(mFailureURLUAEPass);
            }
        }



    }
    /**
     * Rebuilds the query with the same parameter names in order and swaps only the value of key;
     * e.g. a=1&successurl=x with key successurl and newValue y gives a=1&successurl=y. Each name
     * keeps only its first value, since getQueryParameter returns the first one. A key that is
     * absent is not added.
     */
    private static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        final Set<String> params = uri.getQueryParameterNames();
        final Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (final String param : params) {
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }
        return newUri.build();
    }
    @Override
    public void onBackPressed() {
        // Back ends the whole flow with the close result rather than going back in the WebView
        // history.
        closeWindow();
    }
    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            private String getQueryParameterValue(String url, String parameterName) {
                // Returns null when the parameter is absent, which leaves the saved callback empty
                // for a later link to fill.
                Uri uri = Uri.parse(url);
                return uri.getQueryParameter(parameterName);
            }


            // onPageStarted and onPageFinished toggle the progress bar, so it shows while a page
            // is loading.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images or scripts are ignored; only a failed main
                // document ends the flow with the exception result.
                if (!request.isForMainFrame()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                closeWithError();
            }

            // An HTTP error status only hides the progress bar; the page stays and the flow goes
            // on.
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                progressBar.setVisibility(View.GONE);
                int statusCode = errorResponse.getStatusCode();
                String reasonPhrase = errorResponse.getReasonPhrase();

                if (statusCode == 404) {
                    Uri uri = request.getUrl(); // Contains the URL that failed to load
                    String failedUrl = uri.toString();
                }
            }

            // Legacy overload that WebView calls below API 24. It walks the rules in order: a URL
            // ending with a rule's url-test finishes with RESULT_OK and that rule's rsp-value.
            // Otherwise an access_denied marker cancels, and a uaepass link is opened in whichever
            // app handles it. Unmatched URLs are loaded here, and true is returned in every case,
            // so the WebView never navigates by itself.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean urlFound = false;
                for (JsonElement elementObj : rulesJsonArray)
                {
                    JsonObject jsonObject = elementObj.getAsJsonObject();
                    String urltest = jsonObject.get("url-test").getAsString();
                    String rspvalue = jsonObject.get("rsp-value").getAsString();
                    if (url.endsWith(urltest))
                    {
                        urlFound = true;
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("rsp-value", rspvalue);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                        break;
                    }
                    if (url.contains("error=access_denied"))
                    {
                        closeWithErrorAccessDenied("access_denied");
                    } else if (url.startsWith("uaepass"))
                    {
                        // If no app can take the uaepass link, the flow ends with the exception
                        // result.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(i);
                        } catch (ActivityNotFoundException anfe) {
                            closeWithError();
                            return true;
                        }
                        urlFound = true;
                        break;
                    }
                }
                if(!urlFound)
                {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String weburl = request.getUrl().toString();
                boolean urlFound = false;
                if (isDigitalSign == 0 && getIsUAEPassinstalledOnDevice()) {
                    // A URL containing action=uaePassSuccess?code= finishes before any rule is
                    // checked, giving the caller rsp-value uaepasssuccess and the full URL in
                    // uaepass_url, from which the code can be read.
                    if(weburl.contains("action=uaePassSuccess?code=") && !(weburl.equals("")))
                    {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("rsp-value", "uaepasssuccess");
                        returnIntent.putExtra("uaepass_url", weburl);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                        return true;
                    }
                    // For each rule the suffix match is tested first; the error markers and the
                    // uaepass check are reached only when that rule's url-test does not match the
                    // URL.
                    for (JsonElement elementObj : rulesJsonArray) {
                        JsonObject jsonObject = elementObj.getAsJsonObject();
                        String urltest = jsonObject.get("url-test").getAsString();
                        String rspvalue = jsonObject.get("rsp-value").getAsString();
                        if (weburl.endsWith(urltest)) {
                            urlFound = true;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("rsp-value", rspvalue);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                            break;
                        }
                        else if (weburl.contains("error=access_denied"))
                        {
                            closeWithErrorAccessDenied("access_denied");
                        }
                        else if(weburl.contains("error=invalid_request"))
                        {
                            closeWithErrorAccessDenied("invalid_request");
                        }
                        else if(weburl.contains("error=login_required"))
                        {
                            closeWithErrorAccessDenied("login_required");
                        }
                        else if(weburl.contains("error=cancelledOnApp"))
                        {
                            closeWithErrorAccessDenied("cancelledOnApp");
                        }
                        else if (weburl.startsWith("uaepass")) {
                            // A callback is captured only while the field is null or empty, so
                            // once a value is stored, later uaepass links do not replace it and
                            // handleIntent returns to the first captured URLs.
                            if (mSuccessURLUAEPass == null || mSuccessURLUAEPass.equals("")){
                                mSuccessURLUAEPass = getQueryParameterValue(weburl, "successurl");
                            }
                            if (mFailureURLUAEPass == null || mFailureURLUAEPass.equals("")){
                                mFailureURLUAEPass = getQueryParameterValue(weburl, "failureurl");
                            }


                            // Route UAE PASS Deeplinks
                            if (weburl.contains("successurl")){
                                Uri uri = Uri.parse(weburl);

                                uri = replaceUriParameter(uri, "successurl", "moiuae://success" +"/"+"action=uaePassSuccess");
                                weburl = uri.toString();
                            }
                            if (weburl.contains("failureurl")){
                                Uri uri = Uri.parse(weburl);

                                uri = replaceUriParameter(uri, "failureurl", "moiuae://failure" +"/"+"action=uaePassError");
                                weburl = uri.toString();
                            }

                            // Launches the rewritten link for the installed app. break ends the
                            // rule scan with urlFound still false, but the link is not http(s), so
                            // the check below does not load it.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(weburl));
                            startActivity(intent);
                            break;
                        }
                    }
                    // URLs with other schemes that matched nothing are dropped in this branch
                    // rather than loaded.
                    if (!urlFound && URLUtil.isNetworkUrl(weburl)) {
                        //It is a web URL
                        webView.loadUrl(weburl);
                    }
                }
                else {
                    for (JsonElement elementObj : rulesJsonArray) {
                        JsonObject jsonObject = elementObj.getAsJsonObject();
                        String urltest = jsonObject.get("url-test").getAsString();
                        String rspvalue = jsonObject.get("rsp-value").getAsString();
                        if (weburl.endsWith(urltest)) {
                            urlFound = true;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("rsp-value", rspvalue);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                            break;
                        }
                        else if (isDigitalSign == 1 && weburl.contains(rspvalue) ) {

                            urlFound = true;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("rsp-value", rspvalue);
                            returnIntent.putExtra("token-url", weburl);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                            break;
                        }
                        else if (weburl.contains("error=access_denied"))
                        {

                                closeWithErrorAccessDenied("access_denied");


                        }
                        else if(weburl.contains("error=invalid_request"))
                        {
                            closeWithErrorAccessDenied("invalid_request");
                        }
                        else if(weburl.contains("error=login_required"))
                        {
                            closeWithErrorAccessDenied("login_required");
                        }
                        else if(weburl.contains("error=cancelledOnApp"))
                        {
                            closeWithErrorAccessDenied("cancelledOnApp");
                        }
                        else if (weburl.startsWith("uaepass")) {

                            // In this branch a uaepass link is not forwarded. The store page for
                            // ae.uaepass.mainapp opens instead, and if nothing can open it the
                            // flow ends with the exception result.
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=ae.uaepass.mainapp"));
                                startActivity(i);
                            } catch (ActivityNotFoundException anfe) {
                                closeWithError();
                            }
                            return true;

                        }

                    }
                    // Unlike the other branch, any unmatched URL, custom schemes included, is
                    // passed to loadUrl.
                    if (!urlFound) {
                        webView.loadUrl(weburl);
                    }

                }


                // Returns false when a rule has already finished the activity, letting the WebView
                // carry on with that URL. Otherwise it returns true, because this method has
                // already loaded, launched or dropped the URL.
                return !urlFound;
            }
        });
        // initWebView runs before renderUrl in onCreate, so these settings already hold for the
        // first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // Enable DOM storage in a WebView
        webView.getSettings().setDomStorageEnabled(true);

        // Set acceptThirdPartyCookies to true
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

    }

    /**
     * Must follow initWebView so that redirects from the first page pass through the custom
     * client.
     */
    private void renderUrl()
    {
        webView.loadUrl(requestUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_browser);
        parentFragContainer = (LinearLayout) findViewById(R.id.custom_browser_container);
        if (parentFragContainer != null)
        {
            // Pads the container by the system bar insets so content stays clear of the status and
            // navigation bars. The insets are consumed so child views do not pad a second time.
            ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (v, windowInsets) -> {
                Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(v.getPaddingLeft(), statusBarInsets.top, v.getPaddingRight(), statusBarInsets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
        // Any exception during setup, such as a non-numeric is_rtl or malformed rules JSON, is
        // logged and ends the flow with the exception result.
        try {

            Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolBar);

            Bundle extras = getIntent().getExtras();
             if (extras != null) {
                if (extras.containsKey("url")) {
                    requestUrl = extras.getString("url");
                }
                // The window uses bar_color as given. The toolbar gets a paired shade only for the
                // four listed colours, and any other value leaves the toolbar background from the
                // layout.
                if (!extras.getString("bar_color", "").isEmpty()) {
                    toolBarBgColor = extras.getString("bar_color");
                     switch (toolBarBgColor)
                     {
                         case "#143976": toolBar.setBackgroundColor(Color.parseColor("#366291"));
                                         break;
                         case "#6e3934": toolBar.setBackgroundColor(Color.parseColor("#cb8166"));
                                         break;
                         case "#344971": toolBar.setBackgroundColor(Color.parseColor("#42506b"));
                                         break;
                         case "#000000": toolBar.setBackgroundColor(Color.parseColor("#1e1e1e"));
                                         break;
                     }

                }
                if (extras.containsKey("title"))
                {
                    titleString = extras.getString("title");
                }
                if (extras.containsKey("is_rtl"))
                {
                    String isRTLstr = extras.getString("is_rtl");
                    isRTL = Integer.parseInt(isRTLstr);
                }
                 if (extras.containsKey("isDigitalSign"))
                 {
                     String isDigitalSignStr = extras.getString("isDigitalSign");
                     isDigitalSign = Integer.parseInt(isDigitalSignStr);
                 }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known colour name; anything
                // else throws and closes the activity through the catch.
                getWindow().setStatusBarColor(Color.parseColor(toolBarBgColor));
                getWindow().setNavigationBarColor(Color.parseColor(toolBarBgColor));
                if (parentFragContainer != null) {
                    parentFragContainer.setBackgroundColor(Color.parseColor(toolBarBgColor));
                }

                // The cancel button is visible only in signing mode, but its listener is attached
                // either way.
                if (isDigitalSign != 1)
                {
                    AppCompatImageView cancelAIV = ((AppCompatImageView) findViewById(R.id.cancelAIV));
                    cancelAIV.setVisibility(View.GONE);
                }
                 AppCompatImageView cancelAIV = ((AppCompatImageView) findViewById(R.id.cancelAIV));
                 cancelAIV.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       closeWindow();
                                                   }
                                               }
                 );
                 if (isRTL > 0) {
                    // Only a left-to-right decor view is flipped; one that is already
                    // right-to-left is left alone.
                    if (getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                }
                 if (titleString != null)
                 {
                     TextView titleTV = (TextView) findViewById(R.id.titleTV);
                     titleTV.setText(titleString);
                 }

                // The rules extra must be a JSON object with a values array, e.g.
                // {"values":[{"url-test":"/done","rsp-value":"ok"}]}. The WebView is set up only
                // when this extra is present.
                if (extras.containsKey("rules")) {
                    String rulesString = extras.getString("rules");
                    rulesJsonArray = new JsonParser().parse(rulesString).getAsJsonObject().getAsJsonArray("values");
                    if (requestUrl == null || requestUrl.isEmpty()) {
                        closeWithError();
                    } else {
                        webView = (WebView) findViewById(R.id.webView);
                        progressBar = (ProgressBar) findViewById(R.id.progressBar);
                        initWebView();
                        renderUrl();
                    }
                }
                 // Get received data from bundle
                 Set<String> keys = extras.keySet();
                  Iterator<String> it = keys.iterator();
                  while (it.hasNext()) {
                     String key = it.next();
                     String log = String.format("%s %s (%s)", key, extras.get(key).toString(), extras.get(key).getClass().getName());
                 }
             } else {
                 // Having no extras at all is treated as a setup failure.
                 closeWithError();
             }
        } catch (Exception e) {
            Utils.addLog(TAG, "onCreate", e);
            closeWithError();
            return;
        }

        // Reached only when setup did not throw, since the catch above returns. An analytics
        // failure here is caught and does not change the result.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("android_CustomBrowserAct", null);
        } catch (Exception e) { }
    }


    /**
     * Chrome client that keeps a reference to the hosting context.
     */
    public class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            super();
            this.context = context;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The null check covers runs where setup ended before the WebView was looked up; the
        // reference is dropped after destroy.
        if (webView != null) {
            webView.destroy();
            webView = null;
            System.gc();
        }
        super.onDestroy();

    }
}
