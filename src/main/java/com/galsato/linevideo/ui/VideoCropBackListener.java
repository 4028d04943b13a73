/*
 * Click listener that forwards any click to VideoCropActivity.onBackPressed, taking the same path
 * as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoCropBackListener implements View.OnClickListener {
    final VideoCropActivity activity;

    VideoCropBackListener(VideoCropActivity videoCropActivity) {
        this.activity = videoCropActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
