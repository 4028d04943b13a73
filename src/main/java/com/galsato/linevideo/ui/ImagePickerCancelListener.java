/*
 * Cancel button handler that sets RESULT_CANCELED before finishing the picker; the result must be
 * set before finish for the caller to receive it.
 */
package com.galsato.linevideo.ui;

import android.app.Activity;
import android.view.View;

final class ImagePickerCancelListener implements View.OnClickListener {
  final ImagePickerActivity activity;

  ImagePickerCancelListener(ImagePickerActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
