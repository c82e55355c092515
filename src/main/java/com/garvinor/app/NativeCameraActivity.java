package com.garvinor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.garvinor.smartservices.R;
import com.garvinor.util.PermissionsDelegateCamera;

import io.fotoapparat.view.CameraView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import unnamed.CameraBuilder;
import unnamed.CameraInstance;
import unnamed.FlashSelectors;
import unnamed.FocusSelectors;
import unnamed.LensSelectors;
import unnamed.PhotoProcessor;
import unnamed.ResolutionSelectors;
import unnamed.ScaleFunctions;
import unnamed.ScaleMode;
import unnamed.BitmapPhoto;
import unnamed.SelectorCombinators;
import unnamed.CompletionCallback;

/**
 * <h1>Native Camera</h1>
 * This activity shows the camera feed of the device and stores the captured image as base64
 * in the shared preferences when the user confirms it.
 * The captured picture can be re-captured by the user.
 *
 */

public class NativeCameraActivity extends Activity {

    private final PermissionsDelegateCamera permissionsDelegate;
    private CameraInstance fotoapparat;
    public AppCompatImageView cameraBtn;
    public AppCompatTextView retryBtn, okBtn;
    public RelativeLayout captureView;

    public NativeCameraActivity() {

        this.permissionsDelegate = new PermissionsDelegateCamera(this);
    }

    /**
     * Starts this activity for a result.
     * @param ac the activity that receives the result.
     * @param requestCode - the request code passed to startActivityForResult.
     */
    public static void takePhoto(Activity ac, int requestCode) {
        Intent intent = new Intent(ac, NativeCameraActivity.class);
        ac.startActivityForResult(intent, requestCode);
    }

    /**
     Executed when the captured photo is confirmed. Stores the rotated image as base64 and finishes with a successful result.
     * @param scaledPhoto -cast captured image to BitmapPhoto
     * @param ogBitmap - the captured bitmap, converted to base64 after rotation
     * */
    public void confirmOkay(BitmapPhoto scaledPhoto, Bitmap ogBitmap) {
        Matrix matrix = new Matrix();
        // The rotation is taken from the scaled photo but applied to ogBitmap, which is that
        // photo's own bitmap. This keeps the stored image oriented like the preview.
        matrix.postRotate(-scaledPhoto.rotationDegrees);
        Bitmap rotatedScaledBitmap = Bitmap.createBitmap(ogBitmap, 0, 0,
                ogBitmap.getWidth(), ogBitmap.getHeight(),
                matrix, true);

        String base64ScaledImage = convertToBase64(rotatedScaledBitmap);
        // The caller reads "camerabase64Temp" from "MOISharedPref" after RESULT_OK. apply()
        // updates the in-memory value at once and writes to disk later.
        SharedPreferences prefcam = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
           SharedPreferences.Editor pref = prefcam.edit();
           pref.putString("camerabase64Temp", base64ScaledImage);
           pref.apply();

        Intent activityIntent = new Intent();
        activityIntent.putExtra("isSuccessful",true);
        setResult(RESULT_OK,activityIntent);
        finish();
    }

    /**
     * Convert the generated bitmap image into base64 - type format
     * @param bmp - bitmap image which been scaled
     * @return a string return which is encoded with base64
     */
    public String convertToBase64(Bitmap bmp) {
        // resize code includes here
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float scale = w <= h ? Math.min(1080f / w, 1920f / h) : Math.min(1920f / w, 1080f / h);
        Bitmap nbmp2 = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
        ByteArrayOutputStream streamOfContactImg = new ByteArrayOutputStream();
        nbmp2.compress(Bitmap.CompressFormat.JPEG, 80, streamOfContactImg);
        return Base64.encodeToString(streamOfContactImg.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Camera Activity onCreate method , this method is used to Init the all objects and performs the necessary action
     * @param savedInstanceState - the saved instance state
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.native_camera_activity);
        final CameraView cameraView = findViewById(R.id.camera);
        captureView = findViewById(R.id.capture_view);
        // Without permission, the camera view keeps its layout visibility.
        if (!permissionsDelegate.hasCameraPermission()) {
            permissionsDelegate.requestCameraPermission();
        }
        else {
            cameraView.setVisibility(View.VISIBLE);
        }

        // A missing "themeColor" reads as 0, which leaves the system bar colours unchanged.
        int themeColor = getIntent().getIntExtra("themeColor", 0);
        if(themeColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.getWindow().setStatusBarColor(themeColor);
                this.getWindow().setNavigationBarColor(themeColor);
            }
        }

        cameraBtn = findViewById(R.id.camera_btn);
        retryBtn = findViewById(R.id.retry_btn);
        okBtn = findViewById(R.id.ok_btn);
        try {
            cameraBtn.setOnClickListener(view -> onCaptureClicked(view));
        } catch (Exception e) {
            e.printStackTrace();
        }

        CameraBuilder builder = CameraInstance.with(this);
        builder.setView(cameraView);
        builder.setScaleType(ScaleMode.CenterCrop);
        builder.setLensSelector(LensSelectors.back());
        builder.setFocusSelector(FocusSelectors.continuous());
        builder.setFlashSelector(SelectorCombinators.combine(
                FlashSelectors.off(),
                FlashSelectors.auto(),
                FlashSelectors.torch()));
        builder.setResolutionSelector(SelectorCombinators.combine(
                ResolutionSelectors.highest(),
                ResolutionSelectors.lowest())
        );
        fotoapparat = builder.build();

    }

    /**
     * Handles a click on the capture button
     * @param view the clicked capture button
     */
    private void onCaptureClicked(View view) {
        takePhoto();
    }
     @Override
    public void onStart() {
        super.onStart();
        // The camera runs only between onStart and onStop, and is stopped before super.onStop().
        fotoapparat.start();
    }

    @Override
    public void onStop() {
        fotoapparat.stop();
        super.onStop();
    }

    /**
     *
     * method to 'take a picture' of the video feed obtained. And generate bitmap, and scaled it by a factor 0.25f
     * @see BitmapPhoto
     * @see #confirmOkay(BitmapPhoto, Bitmap)
     * This is a simple method to take a photo with parameters specified in Camera object.
     *
     */
    private void takePhoto() {

        // Clears the stored image first, so an unconfirmed capture leaves "" rather than an
        // earlier photo.
        SharedPreferences pref2 = getSharedPreferences("MOISharedPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref2.edit();
        editor.putString("camerabase64Temp", "");
        editor.apply();
        final PhotoProcessor photoProcessor = fotoapparat.takePicture();
        // The full picture is also written to the same "photos/photo.jpg" on every capture,
        // replacing the previous one.
        File photosDir = new File(getExternalFilesDir("photos"), "photo.jpg");
        photoProcessor.saveTo(photosDir);

        photoProcessor
                .resize(ScaleFunctions.scaleBy(0.25f))
                .setCallback(
                        new CompletionCallback<BitmapPhoto>() {
                            @Override
                            public void whenDone(@Nullable final BitmapPhoto photo) {
                                // now you can display this on GUI
                                if (photo == null) {
                                    return;
                                }
                                captureView.setVisibility(View.VISIBLE);
                                cameraBtn.setVisibility(View.GONE);
                                Bitmap ogBitmap = photo.bitmap;
                                Matrix matrix = new Matrix();
                                // Bitmap.createBitmap fits the output to the rotated bounds, so
                                // the pivot at 0,0 doesn't shift the image.
                                matrix.postRotate(-photo.rotationDegrees, 0, 0);
                                Bitmap rotatedBitmap = Bitmap.createBitmap(ogBitmap, 0, 0,
                                        ogBitmap.getWidth(), ogBitmap.getHeight(),
                                        matrix, true);

                                BitmapDrawable drawable = new BitmapDrawable(getResources(), rotatedBitmap);
                                captureView.setBackground(drawable);
                                // The listeners are replaced on each capture, so OK always
                                // confirms the latest photo.
                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confirmOkay(photo, ogBitmap);
                                    }
                                });
                                retryBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry only swaps visibility. The next capture clears the
                                        // stored image again.
                                        captureView.setVisibility(View.GONE);
                                        cameraBtn.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
    }
}
