/*
 * Click listener that forwards any click to PublishActivity.onBackPressed, taking the same path as
 * the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class PublishBackListener implements View.OnClickListener {
    final PublishActivity activity;

    PublishBackListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
