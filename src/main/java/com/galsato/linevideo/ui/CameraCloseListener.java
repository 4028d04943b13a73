/*
 * Click handler that finishes the camera activity, closing the screen; the clicked view is
 * ignored.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class CameraCloseListener implements View.OnClickListener {
  final CameraActivityDeprecated activity;

  CameraCloseListener(CameraActivityDeprecated activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.finish();
  }
}
