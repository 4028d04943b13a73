/*
 * Builds intents for picking an image from the gallery or capturing one with the camera, then
 * recovers the chosen image's file path or URI from the result. createCaptureIntent names a
 * timestamped .jpg in the save directory and passes its URI as the "output" extra. The caller
 * keeps that sent intent and later hands it back as sourceIntent, together with the result intent
 * as dataIntent. retrievePath prefers a path resolved from the result's data URI when that file
 * exists, and otherwise falls back to the path of the "output" URI.
 */
package com.galsato.linevideo.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.galsato.linevideo.provider.CustomFileProvider
import java.io.File

object ImageIntentHelper {

    private const val TAG = "ImageIntent"

    private fun toContentUri(context: Context?, savePath: File?): Uri? {
        var fileUri: Uri? = null
        if (context != null && savePath != null) {
            fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                CustomFileProvider.getUriForFile(context, savePath)
            else
                Uri.fromFile(savePath)
            Log.i(this.TAG, "provider uri: " + fileUri!!.path!!)
        }
        return fileUri
    }

    /**
     * A null or empty path counts as missing without touching the filesystem.
     */
    private fun fileExists(path: String?): Boolean {
        if (TextUtils.isEmpty(path)) return false
        val f = File(path)
        return f.exists()
    }

    /**
     * The name is the current time in milliseconds plus ".jpg", so two calls in the same
     * millisecond produce the same path.
     */
    private fun buildImagePath(): String {
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        return getSaveDirectory() + File.separator + fileName
    }

    /**
     * The chooser is created with a null title, so the system supplies its own.
     */
    fun createPickImageIntent(): Intent {
        val intent = Intent("android.intent.action.GET_CONTENT")
        intent.type = "image/*"
        return Intent.createChooser(intent, null)
    }

    fun createCaptureIntent(context: Context): Intent {
        val capture = Intent("android.media.action.IMAGE_CAPTURE")
        val fileUri = toContentUri(context, File(this.buildImagePath()))
        // "output" is the camera's extra for where to write the full-size image. retrievePath and
        // retrieveUri read this same extra back from the intent that was sent.
        capture.putExtra("output", fileUri)
        return capture
    }

    /**
     * The result intent is tried first: its data URI is resolved to a path through
     * FilePathResolver and returned only if that file exists. Otherwise the path of sourceIntent's
     * "output" URI is used; a missing file there is only logged and the path is still returned. If
     * that URI is absent or has no scheme, whatever the first step produced is returned, even a
     * path that does not exist. The finally block logs the result even when an exception
     * propagates.
     */
    fun retrievePath(context: Context, sourceIntent: Intent?, dataIntent: Intent?): String? {
        var image_path: String? = null
        try {
            if (dataIntent != null) {
                image_path = if (dataIntent.data != null) FilePathResolver.getFilePathFromUri(context, dataIntent.data!!) else null
                if (fileExists(image_path)) return image_path
                Log.i("ImageIntent", String.format("retrievePath failed from dataIntent:%s, extras:%s", dataIntent, dataIntent.extras))
            }
            if (sourceIntent != null) {
                val uri = sourceIntent.getParcelableExtra<Uri>("output")
                if (uri != null) {
                    val scheme = uri.scheme
                    if (scheme != null) {
                        image_path = uri.path
                    }
                }
                if (!TextUtils.isEmpty(image_path)) {
                    val file = File(image_path)
                    if (!file.exists() || !file.isFile)
                        Log.i("ImageIntent", String.format("retrievePath file not found from sourceIntent path:%s", image_path))
                }
            }
        } finally {
            Log.d("ImageIntent", "retrievePath(" + sourceIntent + "," + dataIntent + ") ret: " + image_path)
        }
        return image_path
    }

    fun retrieveUri(context: Context, sourceIntent: Intent?, dataIntent: Intent?): Uri? {
        var ret: Uri? = null
        try {
            if (dataIntent != null) {
                ret = dataIntent.data
                Log.i("ImageIntent", String.format("retrievePath failed from dataIntent:%s, extras:%s", dataIntent, dataIntent.extras))
            }
            // When both intents are given, sourceIntent's "output" extra (the camera's file)
            // replaces dataIntent's URI; an album pick has no such extra and keeps the picked URI.
            if (sourceIntent != null) {
                ret = sourceIntent.getParcelableExtra("output") ?: ret
            }
        } finally {
            Log.d("ImageIntent", "retrievePath(" + sourceIntent + "," + dataIntent + ") ret: " + ret)
        }
        return ret
    }

    /**
     * When external storage is mounted, this returns a "LineVideo" folder at its root, created
     * with a single-level mkdir. Otherwise it returns the same folder name under the data
     * directory without creating it.
     */
    fun getSaveDirectory(): String {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val sdCardDir = Environment.getExternalStorageDirectory()
            val path = sdCardDir.path + File.separator + "LineVideo"
            val file = File(path)
            if (!file.exists()) {
                file.mkdir()
            }
            return path
        }
        val dataDirectory = Environment.getDataDirectory()
        return dataDirectory.getPath() + File.separator + "LineVideo"
    }
}
