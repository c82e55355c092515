package com.garvinor.smartservices;

import static com.garvinor.smartservices.MainActivityActionsTest.act;
import static com.garvinor.smartservices.PhoneApp.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;
import android.content.Intent;
import android.net.Uri;

import com.garvinor.app.ImageViewerActivity;
import com.garvinor.app.PDFViewerActivity;
import com.garvinor.app.PiPPlayerActivity;
import com.garvinor.network.MfpTestServer;
import com.worklight.server.AdapterServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Attachment actions: downloaded through the MobileFirst server stand-in, written under MOIUAE, opened or shared. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApp.RecordingWebView.class)
public class MainActivityAttachmentsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AdapterServer server;
    private MainActivity shell;

    @Before
    public void setUp() throws Exception {
        PhoneApp.realDevice();
        app.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE).edit().putString("UserLang", "en").apply();
        server = PhoneApp.server(new File("stubs/server-data.json"), new File("target/server-posted.log"));
        shell = PhoneApp.loadedShell();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("wlServerPort");
    }

    private File moiuae(String name) {
        return new File(app.getExternalFilesDir(null), "MOIUAE/" + name);
    }

    /** The next screen the shell started, past its permission requests. */
    private Intent started() throws InterruptedException {
        while (true) {
            MfpTestServer.await(() -> shadowOf(shell).peekNextStartedActivity() != null);
            Intent next = shadowOf(shell).getNextStartedActivity();
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                return next;
            }
        }
    }

    private static final String DOWNLOAD = "{\"attachment\":{\"params\":\"[\\\"%s\\\"]\",\"adapter\":\"Utilities\","
            + "\"method\":\"attachments/download\",\"serviceName\":\"Fines\"}}";

    private static String load(String user, String fileType, String filePath) {
        return "{\"attachment\":{\"params\":\"[\\\"" + user + "\\\"]\",\"adapter\":\"Utilities\",\"method\":\"attachments/download\","
                + "\"fileType\":\"" + fileType + "\",\"filePath\":\"" + filePath + "\",\"applicationNumber\":\"A1\",\"sequence\":\"7\"}}";
    }

    @Test
    public void downloadAttachmentWritesTheServersFileUnderMoiuaeAndReportsItOrTheFailure() throws Exception {
        act("DownloadAttachment", String.format(DOWNLOAD, "u-0")); // no media permissions yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        act("DownloadAttachment", String.format(DOWNLOAD, "u-0"));
        MfpTestServer.await(() -> PhoneApp.sentToPage().size() == 2);
        act("DownloadAttachment", String.format(DOWNLOAD, "u-1002")); // the adapter answers isSuccessful false
        MfpTestServer.await(() -> PhoneApp.sentToPage().size() == 3);

        assertEquals("onActionFromNative(\"DownloadFailed\", {\"status\":\"failed\"})", PhoneApp.sentToPage().get(0));
        assertEquals("onActionFromNative(\"DownloadStatus\", {\"status\":\"success\",\"filename\":\"\\/Utilities_attachments_download__.txt\"})",
                PhoneApp.sentToPage().get(1));
        assertEquals("Attachment from the server stand-in.\n",
                new String(Files.readAllBytes(moiuae("Utilities_attachments_download__.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(PhoneApp.sentToPage().get(2).startsWith("onActionFromNative(\"DownloadFailed\", {\"status\":\"failed\",\"result\":"));
    }

    @Test
    public void shareAttachmentOffersThePdfToOtherAppsAndDeletesItAfterwards() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        act("ShareAttachment", String.format(DOWNLOAD, "u-1001"));
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garvinor.smartservices.sharing.provider", stream.getAuthority());
        File shared = moiuae("Utilities_attachments_download__.pdf");
        assertTrue(shared.exists());
        shadowOf(shell).receiveResult(chooser, 0, null);
        assertTrue(!shared.exists());
    }

    @Test
    public void loadAttachmentOpensEachTypeInItsViewerAndFindsTheDownloadedFileTheSecondTime() throws Exception {
        act("LoadAttachment", load("u-1001", "jpg", "/sdcard/photo.jpg"));
        assertEquals(ImageViewerActivity.class.getName(), started().getComponent().getClassName());
        act("LoadAttachment", load("u-1001", "mp4", "https://example.org/clip.mp4"));
        assertEquals(PiPPlayerActivity.class.getName(), started().getComponent().getClassName());
        act("LoadAttachment", load("u-1001", "img", "JVBERi0xLjQK"));
        assertEquals(moiuae("imagetemp.jpg").getPath(), started().getStringExtra("fileUri"));

        act("LoadAttachment", load("u-1001", "pdf", ""));
        Intent pdf = started();
        assertEquals(PDFViewerActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(moiuae("Utilities_attachments_download_A1_7.pdf").getPath(), pdf.getStringExtra("fileUri"));
        int posts = server.posted().size();
        act("LoadAttachment", load("u-1001", "pdf", ""));
        assertEquals(moiuae("Utilities_attachments_download_A1_7.pdf").getPath(), started().getStringExtra("fileUri"));
        assertEquals(posts, server.posted().size()); // the cached file, no second download
    }

    @Test
    public void previewsOpenTheDemoVideoOrPdfAndTheBase64Pdf() throws Exception {
        act("PreviewDemoAttachment", "{\"previewDemo\":{\"docName\":\"Guide\",\"url\":\"https://example.org/guide.mp4\",\"fileType\":\"video\",\"isShareable\":true}}");
        assertEquals("https://example.org/guide.mp4", started().getStringExtra("fileUri"));
        act("PreviewDemoAttachment", "{\"previewDemo\":{\"docName\":\"Guide\",\"url\":\"https://example.org/guide.pdf\",\"fileType\":\"pdf\",\"isShareable\":true}}");
        Intent demo = started();
        assertEquals(PDFViewerActivity.class.getName(), demo.getComponent().getClassName());
        assertTrue(demo.getBooleanExtra("isDemoFile", false));
        assertEquals("Guide", demo.getStringExtra("docTitle"));

        act("PreviewPDFBase64File", "{\"previewDemo\":{\"title\":\"My permit\",\"fileData\":\"JVBERi0xLjQK\",\"fileType\":\"pdf\",\"isShareable\":true}}");
        Intent pdf = started();
        assertEquals(moiuae("My_permit.pdf").getPath(), pdf.getStringExtra("fileUri"));
        assertEquals("%PDF-1.4\n", new String(Files.readAllBytes(moiuae("My_permit.pdf").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pdfFromAUrlIsDownloadedAndOfferedToAPdfAppOrReportedWhenThereIsNone() throws Exception {
        act("DownloadPdfFromURL", "{\"pdfAttachment\":{\"url\":\"https://example.org/permit.pdf\",\"serviceName\":\"Permit 1\"}}");
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Permit+1.pdf");
        assertEquals("file://" + pdf.getPath(), shadowOf(shadowOf(downloads).getRequest(0)).getDestination().toString());
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        run(100);
        assertEquals("[onActionFromNative(\"PdfDownloadStatus\", {\"status\":\"" + app.getString(R.string.file_download_message)
                + "\",\"fileName\":\"" + pdf.getPath().replace("/", "\\/") + "\"})]", PhoneApp.sentToPage().toString());

        ComponentName reader = new ComponentName("org.example.reader", "org.example.reader.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataScheme("content");
        pdfs.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(reader, pdfs);
        act("DownloadPdfFromURL", "{\"pdfAttachment\":{\"url\":\"https://example.org/permit.pdf\",\"serviceName\":\"Permit 1\"}}");
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        run(100);
        Intent view = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
    }

    @Test
    public void aPdfDownloadWaitsForItsOwnCompletionNotAnEarlierOne() throws Exception {
        act("DownloadPdfFromURL", "{\"pdfAttachment\":{\"url\":\"https://example.org/permit.pdf\",\"serviceName\":\"Permit 1\"}}");
        act("DownloadPdfFromURL", "{\"pdfAttachment\":{\"url\":\"https://example.org/fine.pdf\",\"serviceName\":\"Permit 2\"}}");
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        app.sendBroadcast(new Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)); // the shadow numbers downloads from 0
        run(100);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(done).size()); // the second still waits
    }

    @Test
    public void fileSizeReportsTheSizeOfABase64FileAndWritesItsCompressedCopy() throws Exception {
        String png = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAIAAAADnC86AAAAL0lEQVR4nO3NMQ0AAAgDsCmZfynIwgQJT5P+zbQvIhaLxWKxWCwWi8VisVgsFt9ZEe9ZW8NE4AYAAAAASUVORK5CYII=";
        String size = "{\"attachmentFileSize\":{\"filePath\":\"" + png + "\",\"isBase64\":true,\"fileType\":\"png\"}}";
        act("fileSize", size); // no media permissions yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        act("fileSize", size);
        assertEquals("[onActionFromNative(\"DownloadFailed\", {\"status\":\"failed\"}), onActionFromNative(\"attachmentFileSize\", {\"sizeKb\":"
                + (104 / 1024.0) + "})]", PhoneApp.sentToPage().toString());
        assertEquals(104, moiuae("tempFileSize.png").length());
        assertTrue(moiuae("testImage.jpg").exists());
    }
}
