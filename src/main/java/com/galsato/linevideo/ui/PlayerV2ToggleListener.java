/*
 * Tap handler that toggles the player controls, treating the toolbar's visibility as the current
 * state.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class PlayerV2ToggleListener implements View.OnClickListener {
  final PlayerActivityV2 activity;

  PlayerV2ToggleListener(PlayerActivityV2 activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    if (activity.getToolbar().getVisibility() == View.VISIBLE) {
      // A delay of zero hides the controls at once.
      activity.hideControlsAfter(0L);
    } else {
      activity.setControlsVisible(true);
    }
  }
}
