/*
 * Runs one export off the main thread and reports its outcome to an ExportCallback. The callback
 * shows a dialog before the work starts and performs the export in runExport, using an output path
 * chosen from the asset's type. It receives progress through reportProgress and finally gets
 * either the resulting path or a failure message.
 */
package com.galsato.linevideo.export

import android.content.Context
import android.os.AsyncTask
import com.galsato.linevideo.R
import com.galsato.linevideo.export.control.ExportCallback
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.StorageDirs
import com.galsato.linevideo.util.TimeUtils
import java.io.File

@Suppress("DEPRECATION")
class ExportTask(private val context: Context, private val exportView: ExportCallback) : AsyncTask<AssetInfo, Float, String>() {

    override fun doInBackground(vararg assets: AssetInfo): String? {
        if(assets.isEmpty()) return null
        val assetInfo = assets[0]
        // Only the first asset is used. An unknown selectedIndex throws, is caught below and ends
        // as a null result, which onPostExecute reports as a failure.
        try {
            // 0：视频，1：音频，2：GIF 图片
            val outputPath = when(assetInfo.selectedIndex) {
                0 -> buildVideoPath()
                1 -> buildAudioPath()
                2 -> buildImagePath()
                else -> null
            } ?: throw UninitializedPropertyAccessException("lateinit property outputPath has not been initialized")
            // runExport receives this task so the exporter can call reportProgress while it runs.
            return exportView.runExport(this, outputPath)
        }catch (e : Exception){
            e.printStackTrace()
        }
        return null
    }

    override fun onProgressUpdate(vararg values: Float?) {
        if(values.isEmpty()) return
        exportView.onExportProgress(values[0]!!.toInt())
    }

    override fun onPostExecute(result : String?) {
        super.onPostExecute(result)
        if(result == null || result.isEmpty()) exportView.onExportFailed(context.getString(R.string.export_failed))
        else exportView.onExportSucceeded(result)
    }

    override fun onPreExecute() {
        exportView.showProgressDialog()
    }

    fun buildImagePath(): String {
        val timeString = TimeUtils.formatCurrentTimestamp()
        return StorageDirs.imageDir + File.separator + String.format("IMG_%s.gif", timeString)
    }

    fun buildAudioPath(): String {
        val timeString = TimeUtils.formatCurrentTimestamp()
        return StorageDirs.audioDir + File.separator + String.format("AID_%s.mp3", timeString)
    }

    fun buildVideoPath(): String {
        val timeString = TimeUtils.formatCurrentTimestamp()
        return StorageDirs.videoDir + File.separator + String.format("VID_%s.mp4", timeString)
    }

    fun reportProgress(fraction: Float) {
        // Scales a fraction from 0 to 1 to a percentage, and onProgressUpdate then truncates it,
        // so 0.375 becomes 37.5 and then 37.
        publishProgress(fraction * 100)
    }
}
