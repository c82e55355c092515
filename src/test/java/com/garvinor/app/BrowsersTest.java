package com.garvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvinor.smartservices.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/** The three browsers started by intent with the extras they read: url, bar_color, title, is_rtl, rules (isDigitalSign). */
@RunWith(RobolectricTestRunner.class)
public class BrowsersTest {
    private static final String RULES = "{\"values\":[{\"url-test\":\"/payment/done\",\"rsp-value\":\"paid\"},"
            + "{\"url-test\":\"/token/ok\",\"rsp-value\":\"signed\"}]}";
    private static final String START = "https://portal.test/start";

    static Intent intent(Class<? extends Activity> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url).putExtra("bar_color", "#143976")
                .putExtra("title", "Pay fines").putExtra("is_rtl", "0").putExtra("rules", RULES);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static WebResourceRequest request(String url) {
        return request(url, true);
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** The page navigates to url, as the WebView asks its client. */
    static void navigate(Activity activity, String url) {
        WebView web = activity.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url));
    }

    static void loadError(Activity activity) {
        loadError(activity, true);
    }

    static void loadError(Activity activity, boolean mainFrame) {
        WebView web = activity.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onReceivedError(web, request("https://portal.test/broken", mainFrame), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    static String lastUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static void assertResult(Activity activity, int code, String rspValue) {
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(rspValue, shadowOf(activity).getResultIntent().getStringExtra("rsp-value"));
        assertTrue(activity.isFinishing());
    }

    static void installUaePass() {
        PackageInfo info = new PackageInfo();
        info.packageName = "ae.uaepass.mainapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void customBrowserReturnsTheRuleValueOfAMatchingPage() {
        CustomBrowserActivity activity = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, START)).get();
        assertEquals(START, lastUrl(activity));
        assertEquals("Pay fines", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
        assertTrue(FirebaseAnalytics.getInstance(activity).getLoggedEvents().contains("android_CustomBrowserAct"));
        navigate(activity, "https://portal.test/step2");
        assertEquals("https://portal.test/step2", lastUrl(activity));
        assertFalse(activity.isFinishing());
        navigate(activity, "https://portal.test/payment/done");
        assertResult(activity, Activity.RESULT_OK, "paid");
    }

    @Test
    public void customBrowserCancelValues() {
        CustomBrowserActivity denied = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, START)).get();
        navigate(denied, "https://idp.test/callback?error=access_denied");
        assertResult(denied, Activity.RESULT_CANCELED, "access_denied");

        CustomBrowserActivity closed = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, START)).get();
        closed.findViewById(R.id.cancelAIV).performClick();
        assertResult(closed, Activity.RESULT_CANCELED, "close");

        CustomBrowserActivity failed = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, START)).get();
        loadError(failed);
        assertResult(failed, Activity.RESULT_CANCELED, "exception");

        CustomBrowserActivity noUrl = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, "")).get();
        assertResult(noUrl, Activity.RESULT_CANCELED, "exception");
    }

    @Test
    public void customBrowserLoadErrorAfterANavigationGoesBack() {
        CustomBrowserActivity activity = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, START)).get();
        navigate(activity, "https://portal.test/step2");
        WebView web = activity.findViewById(R.id.webView);
        shadowOf(web).pushEntryToHistory(START);
        shadowOf(web).pushEntryToHistory("https://portal.test/step2");
        loadError(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedImageOrScriptLeavesTheBrowsersOpen() {
        for (Class<? extends Activity> screen : List.of(CustomBrowserActivity.class, UAEPassActivity.class, PaymentsPageActivity.class)) {
            Activity activity = start(screen, intent(screen, START)).get();
            loadError(activity, false);
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void customBrowserWithUaePassInstalledOpensItOnceAndReturnsItsSuccess() {
        installUaePass();
        CustomBrowserActivity activity = start(CustomBrowserActivity.class, intent(CustomBrowserActivity.class, START)).get();
        navigate(activity, "uaepass://digitalid/auth?successurl=https://portal.test/ok");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        navigate(activity, "https://portal.test/ok?action=uaePassSuccess?code=abc");
        assertEquals(START, lastUrl(activity));
        assertResult(activity, Activity.RESULT_OK, "uaepasssuccess");
        assertEquals("https://portal.test/ok?action=uaePassSuccess?code=abc", shadowOf(activity).getResultIntent().getStringExtra("uaepass_url"));
    }

    private static Intent fileMode(String type, String base64) {
        return new Intent(RuntimeEnvironment.getApplication(), CustomBrowserActivity.class).putExtra("url", base64)
                .putExtra("bar_color", "#000000").putExtra("title", "File").putExtra("is_rtl", "1")
                .putExtra("file_type", type).putExtra("mime_type", "image/png");
    }

    @Test
    public void customBrowserFileModeShowsImagePdfAndVideo() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CustomBrowserActivity image = start(CustomBrowserActivity.class, fileMode("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))).get();
        assertTrue(lastUrl(image).startsWith("data:image/png;base64,"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, image.getWindow().getDecorView().getLayoutDirection());

        String pdf = Base64.encodeToString(PDFViewerActivityTest.pdf(2, null), Base64.NO_WRAP);
        CustomBrowserActivity document = start(CustomBrowserActivity.class, fileMode("pdf", pdf)).get();
        PDFView pdfView = document.findViewById(R.id.pdfView);
        PDFViewerActivityTest.waitFor(() -> pdfView.getPageCount() == 2);

        android.os.Environment.getExternalStorageDirectory().mkdirs(); // a device's shared storage root exists
        CustomBrowserActivity video = start(CustomBrowserActivity.class, fileMode("video", Base64.encodeToString(new byte[]{0, 0, 0, 24}, Base64.NO_WRAP))).get();
        VideoView videoView = video.findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertTrue(shadowOf(videoView).getVideoURIString().contains("/MOIAppVideo/moi"));
        assertTrue(FirebaseAnalytics.getInstance(video).getLoggedEvents().contains("android_VideoView"));
    }

    @Test
    public void uaePassRoutesTheAppThroughItsDeepLinksAndLoadsTheSavedSuccessUrl() {
        installUaePass();
        ActivityController<UAEPassActivity> controller = start(UAEPassActivity.class, intent(UAEPassActivity.class, START));
        UAEPassActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.cancelAIV).getVisibility());
        navigate(activity, "uaepass://digitalid/auth?successurl=https://idp.test/ok&failureurl=https://idp.test/fail");
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("moiuae://success/action=uaePassSuccess", opened.getQueryParameter("successurl"));
        assertEquals("moiuae://failure/action=uaePassError", opened.getQueryParameter("failureurl"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        controller.newIntent(new Intent());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("moiuae://success/action=uaePassSuccess")));
        assertEquals("https://idp.test/ok", lastUrl(activity));
        navigate(activity, "https://idp.test/login?error=cancelledOnApp");
        assertResult(activity, Activity.RESULT_CANCELED, "cancelledOnApp");
    }

    @Test
    public void uaePassDigitalSignReturnsTheTokenUrl() {
        UAEPassActivity activity = start(UAEPassActivity.class, intent(UAEPassActivity.class, START).putExtra("isDigitalSign", "1")).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelAIV).getVisibility());
        navigate(activity, "https://sign.test/signed?state=x");
        assertResult(activity, Activity.RESULT_OK, "signed");
        assertEquals("https://sign.test/signed?state=x", shadowOf(activity).getResultIntent().getStringExtra("token-url"));

        UAEPassActivity denied = start(UAEPassActivity.class, intent(UAEPassActivity.class, START).putExtra("isDigitalSign", "1")).get();
        navigate(denied, "https://sign.test/cb?error=login_required");
        assertResult(denied, Activity.RESULT_CANCELED, "login_required");
    }

    @Test
    public void paymentsPageRulesCancelCloseAndError() {
        PaymentsPageActivity paid = start(PaymentsPageActivity.class, intent(PaymentsPageActivity.class, START)).get();
        assertTrue(FirebaseAnalytics.getInstance(paid).getLoggedEvents().contains("android_PaymentsPage"));
        navigate(paid, "https://gateway.test/checkout");
        assertEquals("https://gateway.test/checkout", lastUrl(paid));
        navigate(paid, "https://gateway.test/payment/done");
        assertResult(paid, Activity.RESULT_OK, "paid");

        PaymentsPageActivity cancelled = start(PaymentsPageActivity.class, intent(PaymentsPageActivity.class, START)).get();
        navigate(cancelled, "https://gateway.test/cancel/123");
        assertResult(cancelled, Activity.RESULT_CANCELED, "cancel");

        PaymentsPageActivity denied = start(PaymentsPageActivity.class, intent(PaymentsPageActivity.class, START)).get();
        navigate(denied, "https://gateway.test/cb?error=access_denied");
        assertResult(denied, Activity.RESULT_CANCELED, "access_denied");

        PaymentsPageActivity closed = start(PaymentsPageActivity.class, intent(PaymentsPageActivity.class, START)).get();
        closed.findViewById(R.id.cancelAIV).performClick();
        assertResult(closed, Activity.RESULT_CANCELED, "close");

        PaymentsPageActivity failed = start(PaymentsPageActivity.class, intent(PaymentsPageActivity.class, START)).get();
        loadError(failed);
        assertResult(failed, Activity.RESULT_CANCELED, "exception");
    }
}
