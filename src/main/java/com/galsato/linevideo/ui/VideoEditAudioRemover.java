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
            this.activity.getAudioView().setText(this.activity.getString(R.string.add_audio));
        }
        // The delete button turns INVISIBLE (4) even when no audio was set, keeping its layout
        // space.
        this.activity.getDeleteButton().setVisibility(4);
    }
}
