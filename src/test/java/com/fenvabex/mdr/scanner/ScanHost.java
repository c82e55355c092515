package com.fenvabex.mdr.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.StandInCamera;

import com.fenvabex.mdr.DocumentReaderSDK;
import com.fenvabex.mdr.MDROutput;
import com.fenvabex.mdr.enums.DocumentType;
import com.fenvabex.mdr.enums.FeedbackStatus;
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler;
import com.fenvabex.mdr.handler.DocumentScanStateListener;
import com.garvinor.smartservices.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Hosts an MDRScannerView as EFRDocScanActivity does, and records what the SDK reports to its listener and handler. */
public class ScanHost extends AppCompatActivity implements DocumentScanStateListener, DocumentReaderCompletionHandler {

    public MDRScannerView scanner;
    public final List<String> events = new ArrayList<>();
    public final List<Bitmap> captured = new ArrayList<>();
    public MDROutput output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
        super.onCreate(savedInstanceState);
        scanner = new MDRScannerView(this);
        scanner.setId(R.id.mdrScannerView);
        setContentView(scanner);
        DocumentReaderSDK.INSTANCE.setMdrScannerView(scanner);
    }

    public static ScanHost open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ScanHost.class).setup().get();
    }

    /**
     * Starts a scan behind the licence check: what showDocumentReader does once the SDK is ready (the check
     * itself stays in force, and documentReaderIsReady stays false).
     */
    public void startBehindTheCheck(DocumentType type) throws Exception {
        set("documentType", type);
        set("hintImage", null);
        set("documentScanStateListener", this);
        set("documentReaderCompletion", this);
        for (Method m : MDRScannerView.class.getDeclaredMethods()) {
            if (m.getName().startsWith("startDocumentScan")) m.invoke(scanner);
        }
        settle();
    }

    private static void set(String name, Object value) throws Exception {
        Field f = DocumentReaderSDK.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the camera's frame is analysed and what it posted has run. */
    public static void settle() {
        waitFor(() -> !StandInCamera.isBusy());
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) break;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.nanoTime() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean scanning() {
        return getSupportFragmentManager().findFragmentByTag("fragment_mdr_doc") != null;
    }

    @Override
    public void onStateChange(DocumentType documentType, int pageIndex) {
        events.add("state " + documentType + " " + pageIndex);
        DocumentReaderSDK.INSTANCE.go();
    }

    @Override
    public void onImageCaptured(Bitmap image, DocumentType documentType, int pageIndex) {
        events.add("captured " + documentType + " " + pageIndex);
        captured.add(image);
    }

    @Override
    public void feedbackMessage(String message) {
        events.add("feedback " + message);
    }

    @Override
    public void onCompleted(FeedbackStatus feedbackStatus, MDROutput mdrOutput, String message) {
        events.add(feedbackStatus + " " + message);
        output = mdrOutput;
    }
}
