package com.galsato.linevideo.ui;

import com.hw.videoprocessor.a.j;
import com.galsato.linevideo.export.ExportTask;

/**
 * Passes each export progress value to the task unchanged.
 */
final class ExportProgressForwarder implements j {
  final ExportTask source;

  ExportProgressForwarder(ExportTask source) {
    this.source = source;
  }

  @Override public final void a(float progress) {
    source.reportProgress(progress);
  }
}
