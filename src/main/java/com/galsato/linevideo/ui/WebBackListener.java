/*
 * Click listener that forwards any click to WebActivity.onBackPressed, taking the same path as the
 * back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class WebBackListener implements View.OnClickListener {
    final WebActivity activity;

    WebBackListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
