/*
 * Click handler that starts the speed screen's video export through its exportVideo method; the
 * clicked view is ignored.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoSpeedClickListener implements View.OnClickListener {
  final VideoSpeedActivity activity;

  VideoSpeedClickListener(VideoSpeedActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.exportVideo();
  }
}
