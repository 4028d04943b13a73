/*
 * Click listener that clears VideoEditActivity's selected audio and restores the add-audio label.
 */
package com.galsato.linevideo.ui;

import android.view.View;

import com.galsato.linevideo.R;

final class VideoEditAudioRemover implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditAudioRemover(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.getAudioInfo() != null) {
            this.activity.setAudioInfo(null);
            this.activity.getTvAudio().setText(this.activity.getString(R.string.add_audio_file));
        }
        // Runs even when no audio was set, so the delete button ends up hidden either way.
        this.activity.getBtDelete().setVisibility(View.INVISIBLE);
    }
}
