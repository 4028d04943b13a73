/*
 * Runnable that opens HomeActivityV2 and then finishes SplashActivity, so pressing back from home
 * does not return to the splash.
 */
package com.galsato.linevideo.ui;

import android.content.Intent;

final class SplashNavigator implements Runnable {
    final SplashActivity activity;

    SplashNavigator(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startActivity(new Intent(this.activity, HomeActivityV2.class));
        this.activity.finish();
    }
}
