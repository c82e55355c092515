/*
 * Plays one video, given as a URL or a local file path in the "fileUri" extra, in a full-screen
 * VideoView with close, share and minimize buttons, and moves it into a picture-in-picture window
 * when minimized or when the user leaves. onCreate and updateVideoView both write the shared state
 * videoUrl, videoDataString and isFileCache, which the close and share handlers read later. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, and the activity
 * ends on a "finishPIP" broadcast, on close, or whenever onStop runs.
 */
package com.garvinor.app;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.io.File;
import java.io.IOException;

@RequiresApi(api = Build.VERSION_CODES.O)
public class PiPPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    CoordinatorLayout coordinatorLayout;
    ImageButton minimizeBtn, closeVideoBtn, shareVideoBtn;
    RelativeLayout topRightView, loaderRL;
    VideoView videoView;
    /**
     * When false, pressing close deletes the file named by videoDataString before finishing.
     */
    boolean isFileCache;

    /**
     * One builder is reused, so each entry into picture-in-picture overwrites the aspect ratio set
     * before.
     */
    PictureInPictureParams.Builder pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
    /**
     * Holds the same string as videoUrl and is the value the close handler deletes.
     */
    String videoDataString = "";
    private String videoUrl = "";

    @Override
    public void onClick(@NonNull View view) {
        int id = view.getId();
        if (id == R.id.close_video_btn) {
            if(!isFileCache) {
                // Only the path part of the parsed URI is used, so a plain path such as
                // /data/x/v.mp4 reaches deleteFileCache unchanged.
                deleteFileCache(Uri.parse(String.valueOf(videoDataString)));
            }
            finish();
        } else if (id == R.id.share_video_btn) {
            // Share does nothing while no video string has been stored.
            if (!videoUrl.equals(""))
                shareVideo(videoUrl);
        } else if (id == R.id.minimize) {
            startPictureInPictureFeature();
        }
    }

    /**
     * Super is not called here; a new intent only swaps the playing video through updateVideoView.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onNewIntent(Intent intent) {
        updateVideoView(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_player);
        // On Android 14 and later, when the app targets it, a runtime receiver must declare
        // whether it is exported; RECEIVER_EXPORTED lets a "finishPIP" broadcast from any sender
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mMessageReceiver, new IntentFilter("finishPIP"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, new IntentFilter("finishPIP"));
        }

        // Views must be bound first, because the insets listener and the click handlers use the
        // fields it sets.
        initViews();
        // Adjust padding
        if(coordinatorLayout != null){
            // Only the top and bottom padding follow the system bars, and consuming the insets
            // keeps them from reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, (v, windowInsets) -> {
                // Get system bar insets
                androidx.core.graphics.Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Apply padding to the view
                v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // The loader becomes visible only after the 600 ms delay inside showLoader.
        showLoader(); // show loader first
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        videoUrl = getIntent().getStringExtra("fileUri");
        // A missing themeColor reads as 0, which the check further down treats as "keep the
        // default colors".
        int themeColor = getIntent().getExtras().getInt("themeColor");
        // This local shadows the field and is copied into it after playback is set up.
        boolean isFileCache = getIntent().getExtras().getBoolean("isCache");

        videoView.setMediaController(mediaController);
        videoView.setOnErrorListener(videoErrorListener);
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Calling start before preparation is complete is allowed; VideoView starts playing once
        // the player is ready.
        videoView.start();
        videoView.requestFocus();
        videoDataString = videoUrl;
        this.isFileCache = isFileCache;

        if (themeColor != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(themeColor);
            getWindow().setNavigationBarColor(themeColor);
            if(coordinatorLayout != null){
                coordinatorLayout.setBackgroundColor(themeColor);
            }
        }
        // An Arabic UI language forces the window into right-to-left layout.
        if(Utils.SELECTED_LANGUAGE.equals("ar")){
            if(getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR){
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
        // The loader is hidden on the first video-size callback, not on prepare, so it stays up
        // until the player reports frame dimensions.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //listen for changes of the video size
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int _width, int _height) {
                        hideLoader();
                        videoView.setMediaController(mediaController);
                        mediaController.setAnchorView(videoView);
                    }
                });
            }
        });

    }


    private void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        minimizeBtn = (ImageButton) findViewById(R.id.minimize);
        topRightView = (RelativeLayout) findViewById(R.id.topRightView);
        closeVideoBtn = (ImageButton) findViewById(R.id.close_video_btn);
        shareVideoBtn = (ImageButton) findViewById(R.id.share_video_btn);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        loaderRL = (RelativeLayout) findViewById(R.id.loader_rl);

        minimizeBtn.setOnClickListener(this::onClick);
        closeVideoBtn.setOnClickListener(this::onClick);
        shareVideoBtn.setOnClickListener(this::onClick);
    }


    /**
     * The canonical file is deleted first, and an IOException there is ignored. If the file still
     * exists, Context.deleteFile is tried with only the file name, which works only for files in
     * the app's private files directory.
     */
    private void deleteFileCache(Uri uri){
        File fdelete = new File(uri.getPath());
        if (fdelete.exists()) {
            try {
                File file = fdelete.getCanonicalFile();
                file.delete();
            } catch (IOException e) {

            }
            if (fdelete.exists()) {
                getApplicationContext().deleteFile(fdelete.getName());
            }
        }
    }
    private void shareVideo(String videoUri){
        // The "http" prefix also matches "https", so both are shared as plain text links; anything
        // else is treated as a local file path.
        if(videoUri.startsWith("http")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, videoUri);
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, "Sharing to..."));
        }else {
            File videoFile = new File(videoUri);
            if (videoFile.exists()) {
                // The file must sit under a path that this FileProvider authority exposes; if the
                // file is missing, nothing is shared.
                Uri fileUri = FileProvider.getUriForFile(this, "com.garvinor.smartservices.sharing.provider", videoFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // Putting the URI in ClipData as well as EXTRA_STREAM lets the grant flags cover
                // it for the app the user picks.
                shareIntent.setClipData(ClipData.newRawUri("", fileUri));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(shareIntent, "Sharing to..."));
            }
        }
    }

    private void hideViews() {
        minimizeBtn.setVisibility(View.GONE);
        topRightView.setVisibility(View.GONE);
    }

    private void showViews() {
        minimizeBtn.setVisibility(View.VISIBLE);
        topRightView.setVisibility(View.VISIBLE);
    }

    /**
     * A missing "fileUri" extra leaves the current video and state untouched, and a missing
     * "isCache" extra counts as false. This sets the new URI but does not call start.
     */
    private void updateVideoView(Intent intent) {
        String videoUri = intent.getStringExtra("fileUri");
        if (videoUri != null) {
            videoUrl = videoUri;
            videoDataString = videoUri;
            isFileCache = intent.getBooleanExtra("isCache", false);
            videoView.setVideoURI(Uri.parse(videoUri));
            videoView.requestFocus();
        }
    }

    private MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Hide the loader and let the default error dialog be shown
            hideLoader();
            // Returning false means the error is not treated as handled here.
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; it is not unregistered anywhere else.
        unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the "finishPIP" action closes the player.
            finish();
        }
    };

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
        // The buttons are hidden while the small window is shown and come back when it is
        // expanded.
        if (isInPictureInPictureMode) {
            hideViews();
        } else {
            showViews();
        }
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving from full screen enters picture-in-picture with the view's current ratio, for
        // example 1080x608 gives 1080/608. Leaving while already in picture-in-picture finishes
        // the activity.
        if (!isInPictureInPictureMode()) {
            Rational aspectRatio = new Rational(videoView.getWidth(), videoView.getHeight());
            pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
        } else {
            finish();
        }
    }


    private void startPictureInPictureFeature() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hideViews();

            Rational aspectRatio = new Rational(videoView.getWidth(), videoView.getHeight());
            pictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
        }
    }

    @UiThread
    public void showLoader() {
        try {
            // new Handler() binds to the calling thread's looper, which is why callers must be on
            // the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loaderRL.setVisibility(View.VISIBLE);
                }
            }, 600);
        } catch (Exception ignored) {
        }
    }

    @UiThread
    public void hideLoader() {
        try {
            // Both loader methods use the same 600 ms delay, so their posts run in call order. For
            // example, show at t=0 and hide at t=100 make the loader visible at 600 and gone at
            // 700.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loaderRL.setVisibility(View.GONE);
                }
            }, 600);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // The global flag is true only between onStart and onStop of this activity.
        Utils.isPiPPlayerActive = true;
    }

    @Override
    public void onStop(){
        super.onStop();
        Utils.isPiPPlayerActive = false;
        // Once the activity is no longer visible, for example after its picture-in-picture window
        // is dismissed, it is finished.
        finish();
    }
}
