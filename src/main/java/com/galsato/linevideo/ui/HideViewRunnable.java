/*
 * Delayed task that makes the focus marker of the owning listener's activity invisible, ending one
 * tap-to-focus display.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class HideViewRunnable implements Runnable {
  final CameraFocusClickListener owner;

  HideViewRunnable(CameraFocusClickListener owner) {
    this.owner = owner;
  }

  @Override public final void run() {
    owner.activity.getFocusIndex().setVisibility(View.INVISIBLE);
  }
}
