/*
 * Back button handler that routes the click to the video tool screen's onBackPressed, like the
 * system back key.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class VideoToolBackListener implements View.OnClickListener {
  final VideoToolActivity activity;

  VideoToolBackListener(VideoToolActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.onBackPressed();
  }
}
