/*
 * Runnable that closes the given activity, on API 21 and later through finishAfterTransition so
 * exit transitions can play, otherwise with plain finish.
 */
package com.galsato.linevideo.ui;

import android.app.Activity;
import android.os.Build;

final class ActivityFinisher implements Runnable {
    final Activity activity;

    ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.activity.finishAfterTransition();
        } else {
            this.activity.finish();
        }
    }
}
