/*
 * Single shared click handler that does nothing, for views that need a listener but no action.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
  public static final NoOpClickListener instance = new NoOpClickListener();

  @Override public final void onClick(View v) {
  }
}
