/*
 * Back button handler that passes the click to the second player screen's onBackPressed, like the
 * system back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class PlayerV2BackListener implements View.OnClickListener {
  final PlayerActivityV2 activity;

  PlayerV2BackListener(PlayerActivityV2 activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.onBackPressed();
  }
}
