/*
 * VideoProgressListener adapter that hands each progress value, unchanged, to
 * ExportTask.reportProgress, so the export task sees processing progress as it arrives.
 */
package com.galsato.linevideo.ui;

import com.hw.videoprocessor.util.VideoProgressListener;
import com.galsato.linevideo.export.ExportTask;

final class CompressProgressForwarder implements VideoProgressListener {
    final ExportTask progressListener;

    CompressProgressForwarder(ExportTask exportTask) {
        this.progressListener = exportTask;
    }

    @Override
    public final void onProgress(float percent) {
        this.progressListener.reportProgress(percent);
    }
}
