/*
 * Recorder info callback that stops the recorder when the maximum duration or file size is reached
 * on API level GINGERBREAD or lower. It then clears the recording flag and resets the capture
 * buttons.
 */
package com.galsato.linevideo.ui;

import android.media.MediaRecorder;
import android.os.Build;
import android.view.View;

final class CameraRecorderInfoListener implements MediaRecorder.OnInfoListener {
  final CameraActivityDeprecated owner;

  CameraRecorderInfoListener(CameraActivityDeprecated owner) {
    this.owner = owner;
  }

  @Override public final void onInfo(MediaRecorder mr, int what, int extra) {
    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
        || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
      // On newer API levels nothing happens here. A stop failure is only logged, so the flag and
      // buttons are still reset.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
        try {
          mr.stop();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        CameraActivityDeprecated.recording(owner, false);
        owner.getTakePictureButton().setVisibility(View.INVISIBLE);
        owner.getTakeVideoButton().setSelected(CameraActivityDeprecated.isRecording(owner));
        owner.getTakeVideoButton().setEnabled(true);
      }
    }
  }
}
