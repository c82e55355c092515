/*
 * Hosts one screen that either runs a web flow and reports its outcome to the caller, or shows a
 * base64 payload passed in the "url" extra as an image, PDF or video. onCreate reads the launch
 * extras, styles the toolbar and system bars, then picks a mode: a "rules" extra selects the web
 * flow, and otherwise "file_type" selects a viewer. In the web flow each navigation is checked
 * against the rules list; a match finishes with RESULT_OK and that rule's "rsp-value", while
 * closing, load failure and access denial finish with RESULT_CANCELED. Every result carries its
 * outcome in the "rsp-value" extra of the returned intent. The video mode writes a temporary cache
 * file that the lifecycle callbacks later remove.
 */
package com.garvinor.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Callers must read the "rsp-value" extra together with the result code, because RESULT_CANCELED
 * is used for "close", "exception" and "access_denied" alike.
 */
public class CustomBrowserActivity extends AppCompatActivity {
    private static final String TAG = "CustomBrowserActivity";
    WebView webView;
    private String requestUrl = null;
    private LinearLayout parentFragContainer;
    /**
     * Parsed from the "values" array of the "rules" extra; each element is expected to hold string
     * fields "url-test" and "rsp-value". It is only set in the web-flow mode, so only the
     * WebViewClient callbacks read it.
     */
    private JsonArray rulesJsonArray = null;
    private ProgressBar progressBar;
    /**
     * Used for the status bar, navigation bar and container background when no "bar_color" extra
     * is given.
     */
    private String toolBarBgColor = "#143976";
    private String titleString = null;
    /**
     * Parsed from a string extra; any value above zero asks for right-to-left layout.
     */
    private int isRTL = 0;

    private FirebaseAnalytics mFirebaseAnalytics;
    private VideoView videoView;
    /**
     * Temporary copy of the decoded video, kept so onStop, onPause and onDestroy can remove it.
     */
    private File moiVideoFile;
    private PDFView pdfview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_browser);

        this.parentFragContainer = (LinearLayout) findViewById(R.id.custom_browser_container);
        if (parentFragContainer != null) {
            // Pads only the top and bottom by the system bar insets, keeping the existing side
            // padding; returning CONSUMED stops the insets from reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Any exception during setup, such as a malformed color, a non-numeric "is_rtl" or invalid
        // rules JSON, ends in closeWithError and returns before the analytics event below is
        // logged.
        try {
            // the file modes below log their events through it before the end of onCreate
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            AppCompatImageView cancelAIV = (AppCompatImageView) findViewById(R.id.cancelAIV);
            cancelAIV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    closeWindow();
                }
            });

            // Without extras there is nothing to show, so the activity finishes at once with
            // "exception".
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("url")) {
                    requestUrl = extras.getString("url");
                }

                // Only four known bar colors get a matching toolbar shade; any other value leaves
                // the toolbar background unchanged but is still used for the system bars below.
                if (!extras.getString("bar_color", "").isEmpty()) {
                    toolBarBgColor = extras.getString("bar_color");
                    switch (toolBarBgColor) {
                        case "#000000":
                            toolbar.setBackgroundColor(Color.parseColor("#1e1e1e"));
                            break;
                        case "#143976":
                            toolbar.setBackgroundColor(Color.parseColor("#366291"));
                            break;
                        case "#6e3934":
                            toolbar.setBackgroundColor(Color.parseColor("#cb8166"));
                            break;
                        case "#344971":
                            toolbar.setBackgroundColor(Color.parseColor("#42506b"));
                            break;
                    }
                }

                if (extras.containsKey("title")) {
                    titleString = extras.getString("title");
                }

                if (extras.containsKey("is_rtl")) {
                    // A missing "is_rtl" value makes parseInt throw, which the outer catch turns
                    // into closeWithError.
                    isRTL = Integer.parseInt(extras.getString("is_rtl"));
                }

                // The window must draw the system bar backgrounds for the status and navigation
                // bar colors set next to take effect.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.parseColor(toolBarBgColor));
                getWindow().setNavigationBarColor(Color.parseColor(toolBarBgColor));
                if (parentFragContainer != null) {
                    parentFragContainer.setBackgroundColor(Color.parseColor(toolBarBgColor));
                }

                if (isRTL > 0) {
                    // Flips only a left-to-right decor view; a layout that is already
                    // right-to-left is left as it is.
                    if (getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    }
                }

                if (titleString != null) {
                    TextView titleTV = (TextView) findViewById(R.id.titleTV);
                    titleTV.setText(titleString);
                }

                // The presence of "rules" is what selects the web-flow mode; the file viewers are
                // reached only when it is absent.
                if (extras.containsKey("rules")) {
                    String rulesJson = extras.getString("rules");

                    // The rules extra must be a JSON object; parsing a non-object throws into the
                    // outer catch.
                    JsonObject rulesJo = new JsonParser().parse(rulesJson).getAsJsonObject();
                    rulesJsonArray = rulesJo.getAsJsonArray("values");

                    // The web flow needs a non-empty start URL, otherwise the caller receives
                    // "exception".
                    if (requestUrl != null && !requestUrl.isEmpty()) {
                        webView = (WebView) findViewById(R.id.webView);
                        progressBar = (ProgressBar) findViewById(R.id.progressBar);
                        initWebView();
                        renderUrl();
                    } else {
                        closeWithError();
                    }
                } else {
                    // The three checks are independent, but the file_type values differ, so at
                    // most one viewer starts; an unknown or missing file_type loads nothing and
                    // leaves the activity open.
                    if (extras.containsKey("file_type")) {
                        if (extras.getString("file_type").equals("image")) {
                            String mimeType = extras.getString("mime_type");
                            initImageInWebView(mimeType);
                        }
                    }
                    if (extras.containsKey("file_type")) {
                        if (extras.getString("file_type").equals("pdf")) {
                            initPdfFile();
                        }
                    }
                    if (extras.containsKey("file_type")) {
                        if (extras.getString("file_type").equals("video")) {
                            initializedVideo();
                        }
                    }
                }
            } else {
                closeWithError();
            }
        } catch (Exception e) {
            Utils.addLog(TAG, "onCreate", e);
            closeWithError();
            return;
        }

        //Analytics creation
        try {
            // Fetched again so the event is logged even on paths that skipped the earlier
            // assignment; any failure here is ignored and never closes the screen.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("android_CustomBrowserAct", null);
        } catch (Exception e) {
            //we are ignoring this
        }
    }

    /**
     * In image mode the "url" extra holds base64 image bytes rather than an address. They are
     * decoded to a Bitmap, re-encoded as PNG and shown through a data URL, so the WebView supplies
     * pinch zoom without on-screen zoom buttons.
     */
    private void initImageInWebView(String mimeType) {
        if (requestUrl != null && !requestUrl.isEmpty()) {
            webView = (WebView) findViewById(R.id.webView);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);

            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            String dataUrl = null;
            // NO_WRAP here only affects encoding; decoding still accepts standard base64 input.
            byte[] decodedString = Base64.decode(requestUrl, Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);

            // An empty mime type falls back to image/png, which matches the bytes produced by the
            // compress call.
            if (!mimeType.isEmpty()) {
                dataUrl = "data:" + mimeType + ";base64," + encoded;
            } else {
                dataUrl = "data:image/png;base64," + encoded;
            }

            webView.loadUrl(dataUrl);
        }
    }

    /**
     * In PDF mode the "url" extra holds base64 PDF bytes, which are rendered by PDFView instead of
     * the WebView; the WebView and progress bar are hidden so only the document shows.
     */
    private void initPdfFile() {
        if (requestUrl != null && !requestUrl.isEmpty()) {

            pdfview = (PDFView) findViewById(R.id.pdfView);
            pdfview.setVisibility(View.VISIBLE);

            webView = (WebView) findViewById(R.id.webView);
            webView.setVisibility(View.GONE);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            // DEFAULT decoding also tolerates line breaks inside the base64 text.
            byte[] decodedString = Base64.decode(requestUrl, Base64.DEFAULT);

            pdfview.fromBytes(decodedString)
                    .enableAnnotationRendering(true)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .password(null)
                    .scrollHandle(null)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            // Once the document has loaded, the view returns to the start offset
                            // and renders pages from there; nbPages is not used.
                            pdfview.enableAnnotationRendering(true);
                            pdfview.setPositionOffset(0);
                            pdfview.loadPages();
                        }
                    })
                    .load();
        }

        // Logged even when the payload is empty and nothing was rendered.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("android_PDFView", null);
        }
    }

    private void initVideo() {
        if (requestUrl != null && !requestUrl.isEmpty()) {
            webView = (WebView) findViewById(R.id.webView);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.loadUrl(requestUrl);
        }
    }

    /**
     * In video mode the "url" extra holds base64 video bytes. They are written to a file under the
     * cache directory and played from that path with VideoView, with the other content views
     * hidden.
     */
    private void initializedVideo() {
        if (requestUrl != null && !requestUrl.isEmpty()) {

            pdfview = (PDFView) findViewById(R.id.pdfView);
            pdfview.setVisibility(View.GONE);

            webView = (WebView) findViewById(R.id.webView);
            webView.setVisibility(View.GONE);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            videoView = (VideoView) findViewById(R.id.videoView);
            videoView.setVisibility(View.VISIBLE);

            byte[] getBase64Data = Base64.decode(requestUrl, Base64.NO_WRAP);

            // Spaces and colons are then replaced by underscores, giving a file name shaped like
            // moiMM-dd-yyyy_HH_mm_ss.mp4. Names have one-second resolution, so two videos opened
            // within the same second share a file and the second overwrites the first.
            Format format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            String currentDate = format.format(new Date());
            currentDate = currentDate.replace(" ", "_");
            currentDate = currentDate.replace(":", "_");

            // The leading slash is joined to the directory by the File constructor below, so the
            // file still lands inside MOIAppVideo.
            String path = "/moi" + currentDate + ".mp4";

            try {
                String baseDir = getCacheDir().toString();
                String fileLocation = baseDir + "/MOIAppVideo";

                // mkdir creates only this last level; the cache directory itself already exists.
                File directoryFile = new File(fileLocation);
                if (!directoryFile.exists()) {
                    directoryFile.mkdir();
                }

                moiVideoFile = new File(directoryFile, path);
                // The whole decoded payload is written in one call before playback starts, so
                // VideoView always reads a complete file.
                FileOutputStream fOut = new FileOutputStream(moiVideoFile);
                fOut.write(getBase64Data);
                fOut.close();

                String videoUrl = moiVideoFile.getPath();
                Uri parse = Uri.parse(videoUrl);

                videoView.setVideoURI(parse);
                videoView.start();
            } catch (IOException e) {
                // A failed write or directory setup closes with "exception"; the analytics event
                // below is still logged.
                Utils.addLog(TAG, "initializedVideo", e);
                closeWithError();
            }
        }
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("android_VideoView", null);
        }
    }

    /**
     * Sets up the web flow: the progress bar follows page loads, certificate errors stop the load,
     * failed main-frame loads step back or close, and navigations are routed by the rules list.
     * JavaScript, DOM storage and third-party cookies are enabled for the pages it shows.
     */
    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(CustomBrowserActivity.this));
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main document changes the screen.
                if (!request.isForMainFrame()) return;
                progressBar.setVisibility(View.GONE);
                // With history the user is returned to the previous page; on the first page the
                // activity closes with "exception".
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    closeWithError();
                    if (request.getUrl() != null) {
                        Uri url = request.getUrl();
                        if ("eu.gateway.mastercard.com".equals(url.getHost())) {
                            System.out.println(url);
                        }
                    }
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // With an empty rules array the loop body never runs, so every URL is loaded in
                // place.
                for (JsonElement jsonElement : rulesJsonArray) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    String urlTest = jsonObject.get("url-test").getAsString();
                    String rspValue = jsonObject.get("rsp-value").getAsString();

                    // A suffix match wins: with a rule whose "url-test" is "/pay/done" and
                    // "rsp-value" is "paid", a URL ending in /pay/done finishes with RESULT_OK and
                    // "paid". The access-denied and uaepass checks below are only reached for
                    // rules that do not match.
                    if (url.endsWith(urlTest)) {
                        handled = true;

                        Intent intent = new Intent();
                        intent.putExtra("rsp-value", rspValue);
                        setResult(RESULT_OK, intent);
                        finish();

                        break;
                    } else {
                        // The continue keeps checking the remaining rules, so a later suffix match
                        // can still replace the canceled result.
                        if (url.contains("error=access_denied")) {
                            handled = false;
                            closeWithErrorAccessDenied("access_denied");
                            continue;
                        }
                        // Any URL with the uaepass scheme is handed to an external app; if none
                        // can open it, the screen closes with "exception".
                        if (url.startsWith("uaepass")) {
                            try {
                                Intent payIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(payIntent);
                            } catch (ActivityNotFoundException ex) {
                                closeWithError();
                            }
                            handled = true;
                            break;
                        }
                    }
                }

                // Only URLs that matched no rule and were not handed off are loaded in this
                // WebView.
                if (!handled) {
                    webView.loadUrl(url);
                }

                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                boolean handled = false;
                boolean isUAEPassinstalledOnDevice = getIsUAEPassinstalledOnDevice();
                if (isUAEPassinstalledOnDevice) {
                    // The success marker is checked before the rules, so it finishes with
                    // "uaepasssuccess" and hands back the full URL under "uaepass_url" even when
                    // no rule matches.
                    if (url.contains("action=uaePassSuccess?code=")) {
                        Intent intent = new Intent();
                        intent.putExtra("rsp-value", "uaepasssuccess");
                        intent.putExtra("uaepass_url", url);
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }

                    // The hand-off branches below break without setting handled, so such URLs are
                    // neither loaded here nor left to WebView.
                    for (JsonElement jsonElement : rulesJsonArray) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        String urlTest = jsonObject.get("url-test").getAsString();
                        String rspValue = jsonObject.get("rsp-value").getAsString();

                        if (url.endsWith(urlTest)) {
                            handled = true;

                            Intent intent = new Intent();
                            intent.putExtra("rsp-value", rspValue);
                            setResult(RESULT_OK, intent);
                            finish();

                            break;
                        } else {
                            if (url.contains("error=access_denied")) {
                                handled = false;
                                closeWithErrorAccessDenied("access_denied");
                            } else if (url.startsWith("uaepass")) {
                                Intent payIntent = new Intent(Intent.ACTION_VIEW);
                                payIntent.setData(Uri.parse(url));
                                startActivity(payIntent);
                                break;
                            } else if (url.startsWith("samsungpay")) {
                                boolean isSamsungWalletinstalledOnDevice = getIsSamsungWalletAppOnDevice();
                                if (isSamsungWalletinstalledOnDevice) {
                                    try {
                                        Intent payIntent = new Intent(Intent.ACTION_VIEW);
                                        payIntent.setData(Uri.parse(url));
                                        startActivity(payIntent);
                                    } catch (ActivityNotFoundException activityNotFoundException) {

                                    }
                                } else {
                                    // open the app in google play
                                    installSamsungWalletRedirect();
                                }
                                break;
                            }
                        }
                    }
                    // Only http and https URLs are loaded in place; other unhandled schemes are
                    // dropped.
                    if (!handled && URLUtil.isNetworkUrl(url)) {
                        webView.loadUrl(url);
                    }
                } else {
                    for (JsonElement jsonElement : rulesJsonArray) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        String urlTest = jsonObject.get("url-test").getAsString();
                        String rspValue = jsonObject.get("rsp-value").getAsString();

                        if (url.endsWith(urlTest)) {
                            handled = true;

                            Intent intent = new Intent();
                            intent.putExtra("rsp-value", rspValue);
                            setResult(RESULT_OK, intent);
                            finish();

                            break;
                        } else {
                            if (url.contains("error=access_denied")) {
                                handled = false;
                                closeWithErrorAccessDenied("access_denied");
                                continue;
                            }
                            // Without the package installed, a uaepass-scheme URL opens its store
                            // page instead of being passed on; if nothing can show that page the
                            // screen closes with "exception".
                            if (url.startsWith("uaepass")) {
                                try {
                                    Intent payIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ae.uaepass.mainapp"));
                                    startActivity(payIntent);
                                } catch (ActivityNotFoundException activityNotFoundException) {
                                    closeWithError();
                                }
                                break;
                            } else if (url.startsWith("samsungpay")) {
                                try {
                                    boolean isSamsungWalletinstalledOnDevice = getIsSamsungWalletAppOnDevice();
                                    if (isSamsungWalletinstalledOnDevice) {
                                        Intent payIntent = new Intent(Intent.ACTION_VIEW);
                                        payIntent.setData(Uri.parse(url));
                                        startActivity(payIntent);
                                    } else {
                                        // open the app in google play
                                        installSamsungWalletRedirect();
                                    }
                                } catch (ActivityNotFoundException activityNotFoundException) {
                                    closeWithError();
                                }
                                break;
                            }
                        }
                    }

                    if (!handled && URLUtil.isNetworkUrl(url)) {
                        webView.loadUrl(url);
                    }
                }

                // A rule match returns false, letting WebView continue while the activity
                // finishes; every other path returns true because the URL was already loaded,
                // handed off or dropped.
                return !handled;
            }

        });
        // These settings are applied after the clients are attached, and before renderUrl loads
        // the first page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        /*Set 3rd party cookie*/
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Decides between handing a "samsungpay" URL to that app and opening its store page.
     */
    public boolean getIsSamsungWalletAppOnDevice() {
        return Utils.isPackageInstalled("com.samsung.android.spay", getPackageManager());
    }

    /**
     * Chooses which branch the newer shouldOverrideUrlLoading callback takes for uaepass-scheme
     * URLs and the success marker.
     */
    public boolean getIsUAEPassinstalledOnDevice() {
        return Utils.isPackageInstalled("ae.uaepass.mainapp", getPackageManager());
    }

    /**
     * If no app can open the store page, the exception is swallowed and the web flow stays open.
     */
    public void installSamsungWalletRedirect() {
        try {
            Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samsung.android.spay"));
            startActivity(playIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {

        }
    }

    private void renderUrl() {
        webView.loadUrl(requestUrl);
    }

    /**
     * Used for the cancel button and the back key, so neither ever navigates back in WebView
     * history.
     */
    private void closeWindow() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rsp-value", "close");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * The generic failure result, used for missing extras, setup exceptions, write failures and
     * unrecoverable page loads.
     */
    private void closeWithError() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rsp-value", "exception");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Reports the given value as the outcome; every caller shown passes "access_denied".
     */
    private void closeWithErrorAccessDenied(String data) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rsp-value", data);
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moiVideoFile != null) {
            moiVideoFile.deleteOnExit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (moiVideoFile != null) {
            moiVideoFile.deleteOnExit();
        }
    }

    @Override
    public void onDestroy() {
        if (moiVideoFile != null) {
            moiVideoFile.delete();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Overrides no callbacks, so the WebView gets default chrome behavior; the stored context is
     * not read here.
     */
    public class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }
    }
}
