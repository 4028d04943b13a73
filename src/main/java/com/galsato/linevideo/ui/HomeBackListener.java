/*
 * Click listener that forwards any click to HomeActivity.onBackPressed, taking the same path as
 * the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class HomeBackListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeBackListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
