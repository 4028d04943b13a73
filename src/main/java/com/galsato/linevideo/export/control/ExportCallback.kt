package com.galsato.linevideo.export.control

import com.galsato.linevideo.export.ExportTask

/**
 * The screen side of one export: ExportTask calls [showProgressDialog] before the work,
 * [runExport] on the worker thread (returns the written path, or null/"" on failure),
 * [onExportProgress] with 0..100, then [onExportFailed] or [onExportSucceeded] on the main thread.
 */
interface ExportCallback {
    fun runExport(task: ExportTask, outputPath: String): String?
    fun onExportProgress(progress: Int)
    fun onExportFailed(message: String)
    fun onExportSucceeded(outputPath: String)
    fun showProgressDialog()
}
