/*
 * Adapter that passes each trim progress value unchanged to the export task's reportProgress,
 * linking the video-processor callback to that task.
 */
package com.galsato.linevideo.ui;

import com.hw.videoprocessor.util.VideoProgressListener;
import com.galsato.linevideo.export.ExportTask;

final class TrimProgressForwarder implements VideoProgressListener {
  final ExportTask source;

  TrimProgressForwarder(ExportTask source) {
    this.source = source;
  }

  @Override public final void onProgress(float progress) {
    source.reportProgress(progress);
  }
}
