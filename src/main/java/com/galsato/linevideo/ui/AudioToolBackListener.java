/*
 * Click listener that routes any click to AudioToolActivity.onBackPressed, taking the same path as
 * the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class AudioToolBackListener implements View.OnClickListener {
    final AudioToolActivity activity;

    AudioToolBackListener(AudioToolActivity audioToolActivity) {
        this.activity = audioToolActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
