/*
 * Click listener that forwards any click to UsageHelpActivity.onBackPressed, taking the same path
 * as the back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class UsageHelpBackListener implements View.OnClickListener {
    final UsageHelpActivity activity;

    UsageHelpBackListener(UsageHelpActivity usageHelpActivity) {
        this.activity = usageHelpActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
