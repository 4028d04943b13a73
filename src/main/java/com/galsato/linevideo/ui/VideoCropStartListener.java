/*
 * Click listener that calls VideoCropActivity.requestRender on every click, regardless of which
 * view fired it.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoCropStartListener implements View.OnClickListener {
    final VideoCropActivity activity;

    VideoCropStartListener(VideoCropActivity videoCropActivity) {
        this.activity = videoCropActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.requestRender();
    }
}
