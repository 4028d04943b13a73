/*
 * Runnable that, when run, clears HomeActivityV2's exit-armed flag by calling setExitArmed with
 * false.
 */
package com.galsato.linevideo.ui;

final class HomeDelayedRefreshRunnable implements Runnable {
    final HomeActivityV2 activity;

    HomeDelayedRefreshRunnable(HomeActivityV2 homeActivityV2) {
        this.activity = homeActivityV2;
    }

    @Override
    public final void run() {
        HomeActivityV2.setExitArmed(this.activity, false);
    }
}
