/*
 * Parallax slide callback that ignores both position and state changes, for layouts that require a
 * callback but need no reaction to swipes.
 */
package com.galsato.linevideo.ui;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

public final class NoOpParallaxCallback implements ParallaxBackLayout.ParallaxSlideCallback {
  NoOpParallaxCallback() {}

  @Override public void onPositionChanged(float fraction) {}

  @Override public void onStateChanged(int state) {}
}
