/*
 * Plays a video whose URI string arrives in the fileUri extra, in a VideoView with standard media
 * controls, under a toolbar with share and close buttons. onCreate applies the optional themeColor
 * to the toolbar, system bars and container, wires the buttons and starts playback, and onRestart
 * resumes it. Sharing treats the same string as a file path and offers it through a FileProvider.
 * When isCache is false, onDestroy deletes that file unless the activity is only being recreated
 * for a configuration change.
 */
package com.garvinor.app;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvinor.smartservices.R;

import java.io.File;
import java.io.IOException;

public class VideoPlayerActivity extends AppCompatActivity {
    FirebaseAnalytics mFirebaseAnalytics;
    File moiVideoFile;
    private MediaController mediaController;
    VideoView myVideoView;
    /**
     * Copied from the isCache extra; false means onDestroy deletes the file.
     */
    boolean isFileCache;
    private RelativeLayout parentFragContainer;
    private ImageView shareImage;
    private ImageView closeVideoBtn;
    /**
     * Raw fileUri string, kept so onDestroy can delete the file.
     */
    String videoDataString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        parentFragContainer = (RelativeLayout) findViewById(R.id.video_player_container);
        if (parentFragContainer != null)
        {
            ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (v, windowInsets) -> {
                Insets statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(v.getPaddingLeft(), statusBarInsets.top, v.getPaddingRight(), statusBarInsets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
        myVideoView = (VideoView) findViewById(R.id.video_view);
        Bundle extras = getIntent().getExtras();
        String videoUrl  =  extras.getString("fileUri");
        Uri fileUri = Uri.parse(videoUrl);
        // A themeColor of 0, which is also what a missing extra gives, skips all tinting and keeps
        // the layout colours.
        int toolBarBgColor = extras.getInt("themeColor");
        boolean isCache = extras.getBoolean("isCache");
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        videoDataString = videoUrl;
        isFileCache = isCache;
        if (toolBarBgColor!=0)
        {
            toolBar.setBackgroundColor(toolBarBgColor);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(toolBarBgColor);
            getWindow().setNavigationBarColor(toolBarBgColor);
            parentFragContainer.setBackgroundColor(toolBarBgColor);

        }
        shareImage = (AppCompatImageView) findViewById(R.id.shareAIV);
        closeVideoBtn = (AppCompatImageView) findViewById(R.id.cancelAIV);
        shareImage.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {

                                               // Shares the same Uri that is playing.
                                               shareVideo(fileUri);
                                           }
                                       }
        );
        closeVideoBtn.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {

                                               // Closing gives the caller RESULT_CANCELED with a
                                               // msg extra.
                                               Intent returnIntent = new Intent();
                                               returnIntent.putExtra("msg","Please provide valid params");
                                               // Send data back to the invoking activity
                                               setResult(RESULT_CANCELED, returnIntent);
                                               finish(); // Close the current activity

                                           }
                                       }
        );
        // LAUNCH THE VIDEO...
        myVideoView.setVideoURI(fileUri);
        myVideoView.start(); // autoplay when loaded
        mediaController = new MediaController(this);
        myVideoView.setMediaController(mediaController);
        myVideoView.setVisibility(View.VISIBLE);
        myVideoView.start();

        // LOG FBS ANALYTICS
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("android_Lower26_VideoPlayer", null);
        } catch (Exception e) { }
    }

    private void shareVideo(Uri videoUri) {

        File file = new File(videoUri.toString());
        if(file.exists())
        {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // in one of its configured paths, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(this,"com.garvinor.smartservices.sharing.provider",file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Set the MIME type
            shareIntent.setType("video/*");
            shareIntent.setClipData(ClipData.newRawUri("",fileUri));
            // The grants let the receiving app open the content Uri; the ClipData carries them
            // through the chooser.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM,fileUri);
            startActivity(Intent.createChooser(shareIntent, "Sharing to..."));

        }

    }

    private void deleteFileCache(Uri fileUri)
    {
        File fileToDelete = new File(fileUri .getPath());
        if (fileToDelete .exists()) {
            try {
                fileToDelete .getCanonicalFile().delete();
            }catch (IOException e){}
            // If deleting the canonical file did not remove it, a second attempt treats the bare
            // name as a file in the app's private files directory.
            if (fileToDelete .exists()) {
                getApplicationContext().deleteFile(fileToDelete.getName());
            }

        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // DELETE FROM CACHE ...
        if (isFileCache ==false && !isChangingConfigurations())
        {
            // isChangingConfigurations keeps the file across rotation, when the activity is
            // rebuilt with the same extras and plays it again.
            deleteFileCache(Uri.parse(String.valueOf(videoDataString)));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resumes playback when the activity returns from the stopped state.
        myVideoView.start();
    }
}
