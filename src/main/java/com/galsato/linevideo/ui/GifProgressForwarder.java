/*
 * Adapter that hands each GIF encoder progress value unchanged to the export task's
 * reportProgress, so GIF encoding reports through the same task.
 */
package com.galsato.linevideo.ui;

import com.galsato.linevideo.export.ExportTask;
import com.galsato.linevideo.gifencoder.GifEncoder;

final class GifProgressForwarder implements GifEncoder.GifProgressCallback {
  final ExportTask source;

  GifProgressForwarder(ExportTask source) {
    this.source = source;
  }

  @Override public final void onProgress(float progress) {
    source.reportProgress(progress);
  }
}
