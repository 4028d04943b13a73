/*
 * Click handler that starts the video tool screen's export through startExport; the clicked view
 * is ignored.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoToolStartListener implements View.OnClickListener {
  final VideoToolActivity activity;

  VideoToolStartListener(VideoToolActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.startExport();
  }
}
