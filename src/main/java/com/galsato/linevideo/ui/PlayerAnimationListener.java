/*
 * Animator listener for PlayerActivityV2's controls: at the start it shows the play controls and
 * hides the progress bar, and autoHide decides whether hiding is scheduled at the end.
 */
package com.galsato.linevideo.ui;

import android.animation.Animator;
import android.view.View;

public final class PlayerAnimationListener implements Animator.AnimatorListener {
    final PlayerActivityV2 activity;
    final boolean autoHide;

    PlayerAnimationListener(PlayerActivityV2 playerActivityV2, boolean autoHide) {
        this.activity = playerActivityV2;
        this.autoHide = autoHide;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Set at the start rather than the end so the controls are visible for the whole
        // animation.
        this.activity.getMPlayControl().setVisibility(View.VISIBLE);
        // INVISIBLE keeps the progress bar's layout space, so the surrounding views do not shift.
        this.activity.getProgressBar().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only with autoHide set is hideControlsAfter called, with a 10000 ms (10 s) delay.
        if (this.autoHide) {
            this.activity.hideControlsAfter(10000L);
        }
    }
}
