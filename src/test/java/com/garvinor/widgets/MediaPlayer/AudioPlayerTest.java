package com.garvinor.widgets.MediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvinor.interfaces.MPTextSpeakChunkUpdate;
import com.garvinor.interfaces.UIResult;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The audio player: the attachment dialog as MainActivity.playAudioFile shows it, and the text-to-speech fragment. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /** Stands where MainActivity does: it hosts the fragment and takes the chunk requests and errors. */
    public static class Host extends Activity implements MPTextSpeakChunkUpdate, UIResult {
        final List<Integer> chunksAsked = new ArrayList<>();
        final List<Object> errors = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        @Override
        public void onNextTextChunk(int index) {
            chunksAsked.add(index);
            try {
                audioFile(this, 1000); // the next chunk is written where the last one was, as MainActivity does
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onResult(Object result) {
            errors.add(result);
        }
    }

    private static String audioFile(Activity activity, int millis) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "audioTempFile.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3'});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file.getPath();
    }

    private static MediaPlayer player(Fragment fragment) throws Exception {
        java.lang.reflect.Field field = AudioFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(fragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attachmentDialogPlaysTheLocalFile() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String path = audioFile(host, 65000);
        new AudioPlayerDialog().setFileUrl(host.getFragmentManager(), "audio_file", path);
        AudioPlayerDialog dialog = AudioPlayerDialog.newInstance("audio_file", true, true);
        dialog.show(host.getFragmentManager(), "MyDialogFragment");
        idle();
        AudioFragment fragment = (AudioFragment) dialog.getChildFragmentManager().getFragments().get(0);
        idle();
        assertTrue(player(fragment).isPlaying());
        assertEquals("01:05", ((TextView) fragment.getView().findViewById(R.id.total_durationTV)).getText().toString());
        fragment.getView().findViewById(R.id.btn_close).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertTrue(new File(path).exists());
    }

    @Test
    public void aTapWhileTheStreamIsPreparingIsIgnoredAndPlaybackStartsWhenReady() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        String path = audioFile(host, 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 500));
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putString("url", path);
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commit();
        idle();
        shadowOf(player(fragment)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        fragment.getView().findViewById(R.id.play_pause_view).performClick();
        idle();
        assertTrue(host.errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(player(fragment).isPlaying());
    }

    @Test
    public void textToSpeechChunkEndAsksForTheNextChunkAndErrorsGoToTheActivity() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Utils.audioTextChunks = new HashMap<>();
        Utils.audioTextChunks.put(1, "<speak>one</speak>");
        Utils.audioTextChunks.put(2, "<speak>two</speak>");
        Utils.KEY_AUDIO_CHUNK_COUNT = 1;
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putString("url", audioFile(host, 1000));
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).addToBackStack(null).commit();
        idle();
        shadowOf(player(fragment)).invokeCompletionListener();
        assertEquals(List.of(2), host.chunksAsked);
        idle();
        assertEquals(0, host.getFragmentManager().getBackStackEntryCount());
        assertTrue(new File(args.getString("url")).exists()); // the closed player did not delete the next chunk's file

        AudioFragment last = new AudioFragment();
        Bundle lastArgs = new Bundle();
        lastArgs.putString("url", "/no/such/file.mp3");
        last.setArguments(lastArgs);
        host.getFragmentManager().beginTransaction().replace(android.R.id.custom, last).addToBackStack(null).commit();
        idle();
        assertEquals(1, host.errors.size());
    }
}
