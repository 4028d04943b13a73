/*
 * Dialog item listener for WebActivity that turns choice 0 into an image-pick intent and choice 1
 * into a camera capture intent, each launched for a result with its own request code.
 */
package com.galsato.linevideo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.galsato.linevideo.media.ImageIntentHelper;

final class WebPickerDialogListener implements DialogInterface.OnClickListener {
    final WebActivity activity;

    WebPickerDialogListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent pendingIntent;
        int requestCode;
        if (which == 0) {
            // The intent is stored on the activity and read back, so the launched intent is the
            // same one the activity keeps.
            WebActivity.setPendingIntent(this.activity, ImageIntentHelper.INSTANCE.createPickImageIntent());
            pendingIntent = WebActivity.getPendingIntent(activity);
            requestCode = WebActivity.getAlbumRequestCode();
        } else if (which != 1) {
            // Any other index closes the dialog; cancel also fires the dialog's cancel listener,
            // if one is set, and nothing is launched.
            dialogInterface.dismiss();
            dialogInterface.cancel();
            return;
        } else {
            WebActivity.setPendingIntent(this.activity, ImageIntentHelper.INSTANCE.createCaptureIntent(this.activity));
            pendingIntent = WebActivity.getPendingIntent(activity);
            requestCode = WebActivity.getCameraRequestCode();
        }
        // Choice 0 pairs with getAlbumRequestCode and choice 1 with getCameraRequestCode, so the
        // result handler can tell the two apart.
        activity.startActivityForResult(pendingIntent, requestCode);
    }
}
