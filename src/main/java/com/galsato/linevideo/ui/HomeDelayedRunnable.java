/*
 * Runnable that clears HomeActivity's exit-armed flag through setExitArmed(false) each time it
 * runs.
 */
package com.galsato.linevideo.ui;

final class HomeDelayedRunnable implements Runnable {
    final HomeActivity activity;

    HomeDelayedRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        HomeActivity.setExitArmed(this.activity, false);
    }
}
