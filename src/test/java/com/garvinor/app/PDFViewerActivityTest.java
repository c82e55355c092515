package com.garvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import org.robolectric.RuntimeEnvironment;

import com.github.barteksc.pdfviewer.PDFView;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** PDFViewerActivity started as MainActivity.openPdfFile starts it (fileUri, themeColor, isCache, isDemoFile, docTitle). */
@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void english() throws Exception {
        Utils.SELECTED_LANGUAGE = "en";
        new MediaViewersTest().clearFileProviderRoots();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static byte[] pdf(int pages, String password) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            if (password != null) {
                document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private File pdfFile(String name, int pages, String password) throws Exception {
        File file = new File(context.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf(pages, password));
        }
        return file;
    }

    private static ActivityController<PDFViewerActivity> start(String fileUri, boolean isCache, boolean isDemo, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewerActivity.class)
                .putExtra("fileUri", fileUri).putExtra("themeColor", 0xFF143976)
                .putExtra("isCache", isCache).putExtra("isDemoFile", isDemo).putExtra("docTitle", title);
        return Robolectric.buildActivity(PDFViewerActivity.class, intent).setup();
    }

    private static int pages(Activity activity) {
        return ((PDFView) activity.findViewById(R.id.pdfView)).getPageCount();
    }

    @Test
    public void localFileShowsItsPagesAndIsDeletedOnCloseWhenNotCached() throws Exception {
        File file = pdfFile("doc.pdf", 3, null);
        ActivityController<PDFViewerActivity> controller = start(file.getPath(), false, false, "Fine receipt");
        PDFViewerActivity activity = controller.get();
        waitFor(() -> pages(activity) == 3);
        assertEquals("Fine receipt", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());

        activity.findViewById(R.id.cancelAIV).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("Please provide valid params", shadowOf(activity).getResultIntent().getStringExtra("msg"));
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertFalse(file.exists());
    }

    @Test
    public void cachedFileIsSharedThroughTheSharingProviderAndKept() throws Exception {
        File file = pdfFile("cached.pdf", 1, null);
        ActivityController<PDFViewerActivity> controller = start(file.getPath(), true, false, "");
        PDFViewerActivity activity = controller.get();
        assertEquals("Preview", ((TextView) activity.findViewById(R.id.titleTV)).getText().toString());
        activity.findViewById(R.id.shareAIV).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.garvinor.smartservices.sharing.provider", shared.getAuthority());
        controller.destroy();
        assertTrue(file.exists());
    }

    @Test
    public void contentUriIsReadAsBytes() throws Exception {
        File file = pdfFile("content.pdf", 2, null);
        Uri uri = FileProvider.getUriForFile(context, "com.garvinor.smartservices.provider", file);
        PDFViewerActivity activity = start(uri.toString(), true, false, "Doc").get();
        waitFor(() -> pages(activity) == 2);
    }

    private static AlertDialog passwordDialog() {
        return (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && shadowOf((AlertDialog) d).getView() instanceof EditText).findFirst().orElse(null);
    }

    @Test
    public void protectedContentUriAsksForThePasswordOpensWithItAndSharesTheUri() throws Exception {
        Uri uri = FileProvider.getUriForFile(context, "com.garvinor.smartservices.provider", pdfFile("locked-content.pdf", 2, "4321"));
        PDFViewerActivity activity = start(uri.toString(), true, false, "Locked").get();
        waitFor(() -> passwordDialog() != null); // picked by its input, as another test's late dialog may show too
        AlertDialog dialog = passwordDialog();
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> pages(activity) == 2);
        activity.findViewById(R.id.shareAIV).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void demoFileIsFetchedFromItsUrlAndSharedAsText() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(pdf(4, null))));
            server.start();
            String url = server.url("/demo.pdf").toString();
            PDFViewerActivity activity = start(url, true, true, "Demo").get();
            waitFor(() -> pages(activity) == 4);
            activity.findViewById(R.id.shareAIV).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void protectedFileAsksForThePasswordAndOpensWithIt() throws Exception {
        File file = pdfFile("locked.pdf", 2, "4321");
        PDFViewerActivity activity = start(file.getPath(), true, false, "Locked").get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the password", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> pages(activity) == 2);
    }
}
