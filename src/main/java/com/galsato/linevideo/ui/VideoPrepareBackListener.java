/*
 * Click listener that forwards any click to VideoPrepareActivity.onBackPressed, taking the same
 * path as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoPrepareBackListener implements View.OnClickListener {
    final VideoPrepareActivity activity;

    VideoPrepareBackListener(VideoPrepareActivity videoPrepareActivity) {
        this.activity = videoPrepareActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
