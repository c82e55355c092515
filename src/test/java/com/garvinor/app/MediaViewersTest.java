package com.garvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garvinor.smartservices.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The video and image viewers started as MainActivity starts them (fileUri, themeColor, isCache). */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {
    /** FileProvider keeps its roots in a static map, and each Robolectric test has other directories. */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, String fileUri, boolean isCache) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("fileUri", fileUri).putExtra("themeColor", 0xFF6E3934).putExtra("isCache", isCache);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static Intent sharedIntent(Activity activity, int shareId) {
        activity.findViewById(shareId).performClick();
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void videoPlaysSharesAndIsDeletedOnCloseWhenNotCached() throws Exception {
        File video = file("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ActivityController<VideoPlayerActivity> controller = start(VideoPlayerActivity.class, video.getPath(), false);
        VideoPlayerActivity activity = controller.get();
        VideoView view = activity.findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        assertTrue(FirebaseAnalytics.getInstance(activity).getLoggedEvents().contains("android_Lower26_VideoPlayer"));

        Intent send = sharedIntent(activity, R.id.shareAIV);
        assertEquals("video/*", send.getType());
        assertEquals("com.garvinor.smartservices.sharing.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        activity.findViewById(R.id.cancelAIV).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        controller.destroy();
        assertFalse(video.exists());
    }

    @Test
    public void imageIsShownSharedAndKeptWhenCached() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File image = file("picture.png", png.toByteArray());
        ActivityController<ImageViewerActivity> controller = start(ImageViewerActivity.class, image.getPath(), true);
        ImageViewerActivity activity = controller.get();
        assertNotNull(((ImageView) activity.findViewById(R.id.image)).getDrawable());
        assertEquals("image/*", sharedIntent(activity, R.id.shareAIV).getType());
        activity.findViewById(R.id.cancelAIV).performClick();
        assertEquals("Please provide valid params", shadowOf(activity).getResultIntent().getStringExtra("msg"));
        controller.destroy();
        assertTrue(image.exists());
    }

    @Test
    public void imageNotCachedIsKeptOnRotationAndDeletedOnClose() throws Exception {
        File image = file("temp.jpg", new byte[]{1, 2, 3});
        ActivityController<ImageViewerActivity> controller = start(ImageViewerActivity.class, image.getPath(), false);
        controller.recreate();
        assertTrue(image.exists());
        controller.destroy();
        assertFalse(image.exists());
    }

    @Test
    public void pipPlayerMinimizesToPictureInPictureAndFinishPipClosesIt() throws Exception {
        File video = file("pip.mp4", new byte[]{0, 0, 0, 24});
        PiPPlayerActivity activity = start(PiPPlayerActivity.class, video.getPath(), true).get();
        VideoView view = activity.findViewById(R.id.videoView);
        assertEquals(video.getPath(), shadowOf(view).getVideoURIString());
        assertFalse(shadowOf(view).getOnErrorListener().onError(null, 1, 0)); // VideoView shows its error message
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_rl).getVisibility());
        activity.findViewById(R.id.minimize).performClick();
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals(View.GONE, activity.findViewById(R.id.topRightView).getVisibility());

        activity.sendBroadcast(new Intent("finishPIP").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(video.exists());
    }

    @Test
    public void pipPlayerTakesANewVideoAndSharesAUrlAsTextAndDeletesOnClose() throws Exception {
        File first = file("first.mp4", new byte[]{1});
        ActivityController<PiPPlayerActivity> controller = start(PiPPlayerActivity.class, first.getPath(), false);
        PiPPlayerActivity activity = controller.get();
        File second = file("second.mp4", new byte[]{2});
        controller.newIntent(new Intent().putExtra("fileUri", second.getPath()));
        assertEquals(second.getPath(), shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());

        activity.findViewById(R.id.close_video_btn).performClick();
        assertFalse(second.exists());
        assertTrue(first.exists());

        PiPPlayerActivity remote = start(PiPPlayerActivity.class, "https://media.test/clip.mp4", true).get();
        Intent send = sharedIntent(remote, R.id.share_video_btn);
        assertEquals("https://media.test/clip.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
