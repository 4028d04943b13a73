/*
 * Back button handler that routes the click to the locale screen's onBackPressed, sharing the
 * system back path.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class LocaleBackListener implements View.OnClickListener {
  final LocaleActivity activity;

  LocaleBackListener(LocaleActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.onBackPressed();
  }
}
