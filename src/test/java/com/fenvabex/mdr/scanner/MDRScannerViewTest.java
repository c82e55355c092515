package com.fenvabex.mdr.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Base64;

import androidx.camera.lifecycle.StandInCamera;

import com.fenvabex.mdr.DocumentReaderSDK;
import com.fenvabex.mdr.data.tflite.Detector;
import com.fenvabex.mdr.data.tflite.TfLiteDetector;
import com.fenvabex.mdr.enums.DocumentType;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Scans behind the licence check, with frames from the stand-in camera and the model's answers from a Detector
 * (TF Lite does not run on the JVM). The fragment's and analyzer's clocks are Robolectric's, so the 800 ms between
 * analysed frames passes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MDRScannerViewTest.ShadowDetectorFactory.class, instrumentedPackages = {
        "com.fenvabex.mdr.data.tflite.TfLiteDetector", "com.fenvabex.mdr.scanner.FrameAnalyzer",
        "com.fenvabex.mdr.scanner.DocumentScannerFragment"})
public class MDRScannerViewTest {

    /** Answers for the detector, one per analysed frame. */
    static Detector.Recognition answer;

    @Implements(TfLiteDetector.TfLiteDetectorFactory.class)
    public static class ShadowDetectorFactory {
        @Implementation
        protected Detector create(Context context, String modelFilename, int inputSize, boolean isQuantized) {
            return new Detector() {
                @Override
                public List<Recognition> recognizeImage(Bitmap bitmap) {
                    return Arrays.asList(answer);
                }

                @Override
                public void close() {
                }
            };
        }
    }

    private ScanHost host;
    private final Bitmap frame = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

    @Before
    public void open() {
        DocumentReaderSDK.INSTANCE.setTimeout(0);
        DocumentReaderSDK.INSTANCE.enableAutoCapture(true);
        frame.eraseColor(Color.BLUE);
        host = ScanHost.open();
    }

    private void show(String label, float confidence, int times) {
        answer = new Detector.Recognition("0", label, confidence, new RectF(32, 32, 288, 288));
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            StandInCamera.show(frame);
            ScanHost.settle();
        }
    }

    private static void assertJpegOfFrame(String base64) {
        Bitmap image = BitmapFactory.decodeByteArray(Base64.decode(base64, Base64.NO_WRAP), 0, Base64.decode(base64, Base64.NO_WRAP).length);
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
    }

    @Test
    public void passportIsCapturedOnTheSixthSteadyFrameWithFeedbackOnTheWay() throws Exception {
        host.startBehindTheCheck(DocumentType.PASSPORT);
        show("visa", 0.95f, 1);
        show("passport", 0.95f, 5);
        show("passport", 0.5f, 1); // a shaky frame starts the count again
        show("passport", 0.95f, 6);
        ScanHost.waitFor(() -> host.output != null); // the camera is unbound before the analyzer ends

        assertEquals(Arrays.asList("state PASSPORT 1",
                "feedback Scan the photo page of your passport",
                "feedback Capturing the document, hold still",
                "feedback Keep the document inside the frame",
                "feedback Capturing the document, hold still",
                "feedback ",
                "captured PASSPORT 1",
                "COMPLETE Success"), host.events);
        assertEquals(320, host.captured.get(0).getWidth()); // the detected box, 10% to 90% of the frame
        assertJpegOfFrame(host.output.getImageFront());
        assertNull(host.output.getImageBack());
        assertFalse(host.scanning());
        assertFalse(StandInCamera.show(frame));
    }

    @Test
    public void aBoxPastTheFrameEdgeIsCutAtTheEdge() throws Exception {
        host.startBehindTheCheck(DocumentType.PASSPORT);
        show("passport", 0.95f, 5);
        answer = new Detector.Recognition("0", "passport", 0.95f, new RectF(32, 32, 400, 400));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        StandInCamera.show(frame);
        ScanHost.waitFor(() -> host.output != null);

        assertEquals(360, host.captured.get(0).getWidth()); // from 10% of the frame to its right edge
        assertEquals(270, host.captured.get(0).getHeight());
    }

    @Test
    public void idCardTakesTheFrontThenTheBack() throws Exception {
        host.startBehindTheCheck(DocumentType.ID_CARD);
        show("eid_back", 0.95f, 1);
        show("eid_front", 0.95f, 6);
        show("eid_front", 0.95f, 3); // held until go() has waited 2.5 s, then asked for the back
        show("eid_back", 0.95f, 6);
        ScanHost.waitFor(() -> host.output != null);

        assertEquals(Arrays.asList("state ID_CARD 1",
                "feedback Scan the front of your Emirates ID card",
                "feedback Capturing the document, hold still",
                "feedback ",
                "captured ID_CARD 1",
                "state ID_CARD 2",
                "feedback Scan the back of your Emirates ID card",
                "feedback Capturing the document, hold still",
                "feedback ",
                "captured ID_CARD 2",
                "COMPLETE Success"), host.events);
        assertJpegOfFrame(host.output.getImageFront());
        assertJpegOfFrame(host.output.getImageBack());
        assertFalse(host.scanning());
    }

    @Test
    public void captureButtonTakesThePreviewOnceUntilGo() throws Exception {
        DocumentReaderSDK.INSTANCE.enableAutoCapture(false);
        host.startBehindTheCheck(DocumentType.ID_CARD);
        show("eid_front", 0.95f, 6); // no auto-capture
        DocumentReaderSDK.INSTANCE.captureDocument();
        ScanHost.settle();
        DocumentReaderSDK.INSTANCE.captureDocument(); // ignored: go() has not run since

        assertEquals(Arrays.asList("state ID_CARD 1", "feedback Capturing the document, hold still", "captured ID_CARD 1",
                "state ID_CARD 2"), host.events);
        assertEquals(400, host.captured.get(0).getWidth());
        assertTrue(host.scanning());
    }

    @Test
    public void deniedCameraEndsTheScanInAnError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        host.startBehindTheCheck(DocumentType.PASSPORT);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ScanHost.settle();

        assertEquals(Arrays.asList("ERROR Camera permission denied."), host.events);
        assertFalse(host.scanning());
    }

    @Test
    public void aPreviewNotYetOnScreenEndsTheScanInAnError() throws Exception {
        ActivityController<ScanHost> controller = Robolectric.buildActivity(ScanHost.class).create().start().resume();
        ScanHost hidden = controller.get();
        hidden.startBehindTheCheck(DocumentType.PASSPORT);
        controller.visible();
        ScanHost.settle();

        assertEquals(Arrays.asList("state PASSPORT 1", "ERROR Use case binding failed"), hidden.events);
        assertFalse(hidden.scanning());
    }

    @Test
    public void timeoutEndsTheScan() throws Exception {
        DocumentReaderSDK.INSTANCE.setTimeout(1);
        host.startBehindTheCheck(DocumentType.PASSPORT);
        ScanHost.waitFor(() -> host.events.contains("TIMEOUT Timeout reached."));

        assertEquals(Arrays.asList("state PASSPORT 1", "TIMEOUT Timeout reached."), host.events);
        assertNull(host.output);
        assertFalse(host.scanning());
        assertFalse(StandInCamera.show(frame));
    }

    @Test
    public void closingTheReaderStopsTheCameraAndTheTimeout() throws Exception {
        DocumentReaderSDK.INSTANCE.setTimeout(1);
        host.startBehindTheCheck(DocumentType.PASSPORT);
        DocumentReaderSDK.INSTANCE.closeDocumentReader();
        ScanHost.settle();
        Thread.sleep(1500);
        ScanHost.settle();

        assertEquals(Arrays.asList("state PASSPORT 1"), host.events);
        assertFalse(host.scanning());
        assertFalse(StandInCamera.show(frame));
    }
}
