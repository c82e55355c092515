package com.garvinor.widgets.MediaPlayer;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garvinor.interfaces.MPTextSpeakChunkUpdate;
import com.garvinor.interfaces.UIResult;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Plays an audio file or URL (arguments "url", "isShareable", "isCashe") with play/pause, a seek bar and share.
 * Shown by MainActivity for text-to-speech: when a chunk ends it asks the activity for the next one
 * ({@link MPTextSpeakChunkUpdate}); a player error goes to the activity's {@link UIResult}.
 */
public class AudioFragment extends Fragment {
    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SeekBar seekBar;
    private TextView currentTV, totalTV;
    private ImageView playPause;
    private String url = "";
    private boolean isCache;
    private boolean isPrepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                currentTV.setText(time(mediaPlayer.getCurrentPosition()));
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_fragment, container, false);
        Bundle args = getArguments();
        url = args.getString("url", "");
        isCache = args.getBoolean("isCashe");
        seekBar = view.findViewById(R.id.seekbar_audio);
        currentTV = view.findViewById(R.id.current_durationTV);
        totalTV = view.findViewById(R.id.total_durationTV);
        playPause = view.findViewById(R.id.play_pause_view);
        View share = view.findViewById(R.id.share_btn_view);
        share.setVisibility(args.getBoolean("isShareable") ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> shareAudio());
        view.findViewById(R.id.btn_close).setOnClickListener(v -> close());
        playPause.setOnClickListener(v -> togglePlay());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        play();
        return view;
    }

    private void play() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            isPrepared = true;
            seekBar.setMax(mp.getDuration());
            totalTV.setText(time(mp.getDuration()));
            togglePlay();
        });
        mediaPlayer.setOnCompletionListener(mp -> onChunkEnd());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            reportError(what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    private void togglePlay() {
        if (!isPrepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPause.setSelected(false);
        } else {
            mediaPlayer.start();
            playPause.setSelected(true);
            handler.post(progress);
        }
    }

    /** The end of the file: the next text-to-speech chunk is asked for while there is one, else the player stays. */
    private void onChunkEnd() {
        playPause.setSelected(false);
        int next = Utils.KEY_AUDIO_CHUNK_COUNT + 1;
        if (getParentFragment() == null && Utils.audioTextChunks != null && Utils.audioTextChunks.containsKey(next)
                && getActivity() instanceof MPTextSpeakChunkUpdate) {
            Utils.KEY_AUDIO_CHUNK_COUNT = next;
            MPTextSpeakChunkUpdate listener = (MPTextSpeakChunkUpdate) getActivity();
            getFragmentManager().popBackStackImmediate(); // this player and its file are gone before the next chunk is written there
            listener.onNextTextChunk(next);
        }
    }

    private void reportError(Object error) {
        if (getActivity() instanceof UIResult) {
            ((UIResult) getActivity()).onResult(error);
        }
        close();
    }

    private void close() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismissAllowingStateLoss();
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private void shareAudio() {
        File file = new File(url);
        if (file.exists()) {
            android.net.Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".sharing.provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.setClipData(ClipData.newRawUri("", uri));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Sharing to..."));
        }
    }

    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!isCache) {
            File file = new File(url);
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
