/*
 * Tap-to-focus handler that focuses the camera at the last touch-down point, then shows an
 * animated focus marker there and hides it again 800 ms later through HideViewRunnable.
 */
package com.galsato.linevideo.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

final class CameraFocusClickListener implements View.OnClickListener {
  final CameraActivityDeprecated activity;

  CameraFocusClickListener(CameraActivityDeprecated activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    try {
      int x = (int) CameraActivityDeprecated.getDownX(activity);
      int y = (int) CameraActivityDeprecated.getDownY(activity);
      CameraActivityDeprecated.focusAt(activity, x, y);
    } catch (Exception e) {
      e.printStackTrace();
    }
    //设置聚焦框的位置
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        activity.getFocusIndex().getLayoutParams());
    // Shifts the marker 60 px up and left of the touch point, so a tap at (300, 400) puts its
    // top-left corner at (240, 340).
    params.setMargins((int) CameraActivityDeprecated.getDownX(activity) - 60,
        (int) CameraActivityDeprecated.getDownY(activity) - 60, 0, 0);
    activity.getFocusIndex().setLayoutParams(params);
    activity.getFocusIndex().setVisibility(View.VISIBLE);
    ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setRepeatCount(1);
    scaleAnimation.setDuration(800);
    activity.getFocusIndex().startAnimation(scaleAnimation);
    CameraActivityDeprecated.getHandler(activity).postDelayed(new HideViewRunnable(this), 800);
  }
}
