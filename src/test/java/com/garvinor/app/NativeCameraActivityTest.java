package com.garvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.garvinor.smartservices.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The native camera as MainActivity.openNativeCamera starts it: capture, retry, OK -> Base64 JPEG in the prefs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeCameraActivityTest {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void captureRetryAndOkStoreTheJpegAsBase64() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeCameraActivity.class).putExtra("themeColor", 0xFF143976);
        NativeCameraActivity activity = Robolectric.buildActivity(NativeCameraActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());

        click(activity, R.id.camera_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.capture_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_btn).getVisibility());
        assertTrue(new File(activity.getExternalFilesDir("photos"), "photo.jpg").length() > 0);

        click(activity, R.id.retry_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.capture_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_btn).getVisibility());

        click(activity, R.id.camera_btn);
        click(activity, R.id.ok_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isSuccessful", false));
        assertTrue(activity.isFinishing());
        String base64 = activity.getSharedPreferences("MOISharedPref", Context.MODE_PRIVATE).getString("camerabase64Temp", "");
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(1440, stored.getWidth()); // the camera's 4:3 landscape photo keeps its shape
        assertEquals(1080, stored.getHeight());
    }

    @Test
    public void withoutCameraPermissionItIsAskedForAndThePreviewStaysHidden() {
        NativeCameraActivity activity = Robolectric.buildActivity(NativeCameraActivity.class, new Intent()).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera).getVisibility());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
    }
}
