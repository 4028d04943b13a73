/*
 * Cancel listener that, when the dialog is cancelled, calls WebActivity.resetUploadStateOf to
 * reset the activity's upload state.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;

final class WebCancelListener implements DialogInterface.OnCancelListener {
    final WebActivity activity;

    WebCancelListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        WebActivity.resetUploadStateOf(activity);
    }
}
