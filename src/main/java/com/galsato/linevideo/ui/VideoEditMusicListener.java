package com.galsato.linevideo.ui;

import android.view.View;

final class VideoEditMusicListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditMusicListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each click launches MusicPickerActivity through its LAUNCHER from this activity.
        MusicPickerActivity.LAUNCHER.start(this.activity, 0);
    }
}
