/*
 * Adapter that passes each video-processor progress value unchanged to the export task's
 * reportProgress, linking the library callback to that task.
 */
package com.galsato.linevideo.ui;

import com.hw.videoprocessor.util.VideoProgressListener;
import com.galsato.linevideo.export.ExportTask;

final class ExportProgressForwarder implements VideoProgressListener {
  final ExportTask source;

  ExportProgressForwarder(ExportTask source) {
    this.source = source;
  }

  @Override public final void onProgress(float progress) {
    source.reportProgress(progress);
  }
}
