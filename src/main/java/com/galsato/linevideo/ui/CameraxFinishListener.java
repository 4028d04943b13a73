/*
 * Click listener that calls finish on the bound CameraxActivity directly, not onBackPressed,
 * whatever view was clicked.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class CameraxFinishListener implements View.OnClickListener {
    final CameraxActivity activity;

    CameraxFinishListener(CameraxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
