/*
 * Click listener that forwards any click to VideoCompressActivity.onBackPressed, taking the same
 * path as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoCompressBackListener implements View.OnClickListener {
    final VideoCompressActivity activity;

    VideoCompressBackListener(VideoCompressActivity videoCompressActivity) {
        this.activity = videoCompressActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
