package com.galsato.linevideo.ui;

import android.content.DialogInterface;

/**
 * The evaluate dialog's ok button: leaves through the superclass back behaviour and finishes.
 */
final class EvaluateOkListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    EvaluateOkListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HomeActivity.superOnBackPressed(this.activity);
        this.activity.finish();
    }
}
