/*
 * Autofocus callback that restarts the camera preview on the owning thread's activity, and only
 * when the focus attempt reports success.
 */
package com.galsato.linevideo.ui;

import android.hardware.Camera;

final class CameraAutoFocusListener implements Camera.AutoFocusCallback {
  final AutoFocusThread owner;

  CameraAutoFocusListener(AutoFocusThread owner) {
    this.owner = owner;
  }

  @Override public final void onAutoFocus(boolean success, Camera camera) {
    if (success) {
      CameraActivityDeprecated.startPreview(owner.activity);
    }
  }
}
