package com.galsato.linevideo.ui;

import com.hw.videoprocessor.a.j;
import com.galsato.linevideo.export.ExportTask;

/**
 * Passes each progress value from the video processor to the export task, unchanged.
 */
final class ReverseProgressForwarder implements j {
  final ExportTask source;

  ReverseProgressForwarder(ExportTask source) {
    this.source = source;
  }

  @Override public final void a(float progress) {
    source.reportProgress(progress);
  }
}
