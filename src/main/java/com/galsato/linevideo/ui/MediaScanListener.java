/*
 * Media scan callback that ignores the scanned path and URI, and on completion moves follow-up
 * work onto the UI thread through runOnUiThread.
 */
package com.galsato.linevideo.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
  final ImagePickerMenuListener owner;

  MediaScanListener(ImagePickerMenuListener owner) {
    this.owner = owner;
  }

  @Override public final void onScanCompleted(String path, Uri uri) {
    owner.getActivity().runOnUiThread(new ScanCompleteRunnable(this));
  }
}
