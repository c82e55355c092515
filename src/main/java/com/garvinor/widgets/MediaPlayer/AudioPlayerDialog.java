package com.garvinor.widgets.MediaPlayer;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvinor.smartservices.R;

/**
 * A dialog holding an {@link AudioFragment} for an audio attachment. MainActivity names the file with
 * {@link #setFileUrl} and then shows the dialog made by {@link #newInstance}.
 */
public class AudioPlayerDialog extends DialogFragment {
    private static String fileUrl = "";

    public AudioPlayerDialog() {
    }

    /** Keeps the file for the dialog shown next. */
    public void setFileUrl(FragmentManager manager, String tag, String fileUrl) {
        AudioPlayerDialog.fileUrl = fileUrl;
    }

    public static AudioPlayerDialog newInstance(String key, boolean isCache, boolean isShareable) {
        AudioPlayerDialog dialog = new AudioPlayerDialog();
        Bundle args = new Bundle();
        args.putString("audio_file", key);
        args.putString("url", fileUrl);
        args.putBoolean("isCashe", isCache);
        args.putBoolean("isShareable", isShareable);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.audio_media_player, container, false);
        if (savedInstanceState == null) {
            AudioFragment player = new AudioFragment();
            player.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.audio_media_parent_view, player).commit();
        }
        return view;
    }
}
