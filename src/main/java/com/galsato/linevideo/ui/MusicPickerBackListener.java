/*
 * Back button handler that sends the click to the music picker's onBackPressed, matching the
 * system back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class MusicPickerBackListener implements View.OnClickListener {
  final MusicPickerActivity activity;

  MusicPickerBackListener(MusicPickerActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.onBackPressed();
  }
}
