package com.galsato.linevideo.media2

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import com.galsato.linevideo.util.FileUtils
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Keeps MediaStore in step with files the app writes or finds on external storage.
 */
object MediaLibraryHelper {
    private const val TAG = "MediaStoreUtil"
    /** Longest wait for the system scanner before the caller is told the scan is over. */
    private const val SCAN_TIMEOUT_MS = 5000L

    /**
     * Hands every file under external storage whose mime type matches one of mimeTypes ("video/x",
     * or "video/" + "*" for a whole kind) to the system scanner on a worker thread, then calls
     * listener once, on that thread, with the storage root.
     */
    fun scanExternalStorage(context: Context, mimeTypes: Array<String>,
                            listener: MediaScannerConnection.OnScanCompletedListener? = null) {
        val appContext = context.applicationContext
        val root = Environment.getExternalStorageDirectory()
        Thread {
            val paths = ArrayList<String>()
            collectFiles(root, mimeTypes, paths)
            Log.i(TAG, "scan ${paths.size} files under $root")
            if (paths.isNotEmpty()) {
                val latch = CountDownLatch(paths.size)
                MediaScannerConnection.scanFile(appContext, paths.toTypedArray(), null) { path, uri ->
                    RefreshListener.INSTANCE.onScanCompleted(path, uri)
                    latch.countDown()
                }
                latch.await(SCAN_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            }
            ScanFinishListener.INSTANCE.onScanCompleted(root.absolutePath, null)
            listener?.onScanCompleted(root.absolutePath, null)
        }.start()
    }

    private fun collectFiles(dir: File, mimeTypes: Array<String>, paths: MutableList<String>) {
        val files = dir.listFiles() ?: return
        for (file in files) {
            if (file.isDirectory) {
                // Hidden folders (.thumbnails and the like) are not media the user made.
                if (!file.name.startsWith(".")) {
                    collectFiles(file, mimeTypes, paths)
                }
            } else if (matches(mimeOf(file.path), mimeTypes)) {
                paths.add(file.absolutePath)
            }
        }
    }

    private fun matches(mime: String, mimeTypes: Array<String>): Boolean {
        return mimeTypes.any {
            if (it.endsWith("/*")) mime.startsWith(it.substring(0, it.length - 1)) else mime == it
        }
    }

    private fun mimeOf(path: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: FileUtils.getMimeType(path)
    }

    /**
     * Adds the video at path to MediaStore; false when the file is missing or the row is refused.
     */
    fun insertVideoToGallery(context: Context, path: String): Boolean {
        return insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path)
    }

    /**
     * Adds the image at path to MediaStore; false when the file is missing or the row is refused.
     */
    fun insertImageToGallery(context: Context, path: String): Boolean {
        return insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path)
    }

    private fun insert(context: Context, table: Uri, path: String): Boolean {
        val file = File(path)
        if (!file.isFile) {
            return false
        }
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, file.nameWithoutExtension)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(path))
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
        val uri = try {
            context.contentResolver.insert(table, values)
        } catch (e: Exception) {
            Log.e(TAG, "insert $path", e)
            null
        }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, RefreshListener.INSTANCE)
        return uri != null
    }
}
