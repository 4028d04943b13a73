/*
 * Click listener that forwards any click to the bound AdviseActivity's onBackPressed, the same
 * path as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class AdviseBackListener implements View.OnClickListener {
    final AdviseActivity activity;

    AdviseBackListener(AdviseActivity adviseActivity) {
        this.activity = adviseActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
