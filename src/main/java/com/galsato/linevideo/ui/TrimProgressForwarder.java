package com.galsato.linevideo.ui;

import com.hw.videoprocessor.a.j;
import com.galsato.linevideo.export.ExportTask;

/**
 * Passes each trim progress value to the task unchanged.
 */
final class TrimProgressForwarder implements j {
  final ExportTask source;

  TrimProgressForwarder(ExportTask source) {
    this.source = source;
  }

  @Override public final void a(float progress) {
    source.reportProgress(progress);
  }
}
