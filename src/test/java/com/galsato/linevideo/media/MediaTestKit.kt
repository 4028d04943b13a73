/*
 * Shared fixtures for the media tests. FakeMediaStore is a ContentProvider that setUpMedia
 * registers under MediaStore.AUTHORITY after granting storage permissions and making AsyncTask
 * work run on the calling thread. Call setUpMedia before building any activity. The provider keeps
 * ContentValues per table, named by the URI's second path segment, and answers each query with a
 * new MatrixCursor that it also records, so tests can check that the cursors were closed. The
 * ffmpeg helpers write real media files, and row builds matching store rows from them. idle and
 * idleUntil drain the main looper.
 */
package com.galsato.linevideo.media

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File

/** Test-side MediaStore: keeps the rows put in per table (images, video, audio), answers queries with them and keeps each cursor it gave. */
class FakeMediaStore : ContentProvider() {
    val tables = HashMap<String, MutableList<ContentValues>>()
    /**
     * Every cursor is kept in query order and the list is never cleared.
     */
    val cursors = ArrayList<Cursor>()

    /**
     * getOrPut creates an empty list on first use, so a query on an unseeded table gives an empty
     * cursor.
     */
    fun rows(table: String): MutableList<ContentValues> = tables.getOrPut(table) { ArrayList() }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // A null projection falls back to every name in COLUMNS.
        val columns = projection ?: COLUMNS
        val cursor = MatrixCursor(columns)
        // Selection, args and sort are not applied, so the cursor holds every row of the table in
        // the order added. A column the row lacks reads as null.
        rows(uri.pathSegments[1]).forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
        cursors.add(cursor)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val rows = rows(uri.pathSegments[1])
        // The values are copied, and the returned id is the new row count, so the first insert
        // gets id 1.
        rows.add(ContentValues(values))
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    /**
     * getType has no types, and delete and update report 0 rows changed.
     */
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * orientation and artist are never set by row, so queries read them as null.
         */
        val COLUMNS = arrayOf("_data", "title", "_display_name", "width", "height", "mime_type",
                "date_modified", "_size", "orientation", "duration", "artist")
    }
}

val app: Application get() = RuntimeEnvironment.getApplication()

/** Registers the test MediaStore, grants storage access and runs AsyncTasks on the calling thread. */
fun setUpMedia(): FakeMediaStore {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // The executor runs each task body directly on the thread that calls execute.
    ShadowPausedAsyncTask.overrideExecutor { it.run() }
    // Registering under MediaStore.AUTHORITY sends the app's media content queries to this
    // provider.
    return Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
}

/**
 * Runs the tasks queued on the main looper that are due now.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until done holds, for work that ends on another thread. */
fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
    // done is checked before each wait, so the loop returns at once if it already holds. On
    // timeout it returns silently and leaves the failure to the caller's assertions; 15000 ms
    // allows about 300 rounds of 50 ms.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(50)
        idle()
    }
}

/**
 * Runs ffmpeg with logging reduced to errors and -y to overwrite, and appends the output path
 * last. The parent directories are created first.
 */
fun ffmpeg(out: File, vararg args: String): File {
    out.parentFile!!.mkdirs()
    val process = ProcessBuilder(listOf("/usr/bin/ffmpeg", "-loglevel", "error", "-y") + args + out.path)
            .redirectErrorStream(true).start()
    // The merged output becomes the failure message if ffmpeg exits with a nonzero code.
    check(process.waitFor() == 0) { process.inputStream.bufferedReader().readText() }
    return out
}

/** A 160x120 clip of the given length. */
fun makeVideo(out: File, seconds: Int = 1) =
        ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "$seconds", "-pix_fmt", "yuv420p")

/**
 * A single red frame of 32x24.
 */
fun makeImage(out: File) = ffmpeg(out, "-f", "lavfi", "-i", "color=red:s=32x24", "-frames:v", "1")

/**
 * A sine tone of the given length, 2 seconds by default.
 */
fun makeAudio(out: File, seconds: Int = 2) = ffmpeg(out, "-f", "lavfi", "-i", "sine=duration=$seconds")

/**
 * The width and height defaults match makeVideo's 160x120. File.length() gives 0 for a file that
 * does not exist, so such a row has _size 0.
 */
fun row(file: File, mime: String, modified: Long, duration: Long = 0, width: Int = 160, height: Int = 120) =
        ContentValues().apply {
            put("_data", file.path)
            put("title", file.nameWithoutExtension)
            put("_display_name", file.name)
            put("mime_type", mime)
            put("width", width)
            put("height", height)
            put("date_modified", modified)
            put("_size", file.length())
            put("duration", duration)
        }
