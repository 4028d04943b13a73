package com.galsato.linevideo.ui;

import android.view.View;

final class VideoEditMusicListener implements View.OnClickListener {
    final VideoEditActivity activity;

    VideoEditMusicListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each click launches MusicPickerActivity through its Launcher from this activity.
        MusicPickerActivity.Launcher.launch(this.activity, 0);
    }
}
