package com.galsato.linevideo.ui;

import com.hw.videoprocessor.util.VideoProgressListener;
import com.galsato.linevideo.export.ExportTask;

/**
 * Passes each progress value from the video processor to the export task, unchanged.
 */
final class VideoProgressForwarder2 implements VideoProgressListener {
  final ExportTask source;

  VideoProgressForwarder2(ExportTask source) {
    this.source = source;
  }

  @Override public final void onProgress(float progress) {
    source.reportProgress(progress);
  }
}
