package com.galsato.linevideo.ui;

import android.view.View;

/**
 * Shows or hides the player controls on each tap.
 */
final class PlayerV2ToggleListener implements View.OnClickListener {
  final PlayerActivityV2 activity;

  PlayerV2ToggleListener(PlayerActivityV2 activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    // The trailing 1 and null are the default-argument mask and marker
    if (activity.getToolbar().getVisibility() == View.VISIBLE) {
      PlayerActivityV2.hideControlsFrom(activity, 0L, 1, null);
    } else {
      PlayerActivityV2.showControlsFrom(activity, false, 1, null);
    }
  }
}
