/*
 * Click handler that starts the trim screen's export through startExport; the clicked view is
 * ignored.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoTrimStartListener implements View.OnClickListener {
  final VideoTrimActivity activity;

  VideoTrimStartListener(VideoTrimActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.startExport();
  }
}
