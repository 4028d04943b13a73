package com.galsato.linevideo.media

import android.os.Environment
import com.galsato.linevideo.media2.MediaLibraryHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaLibraryHelperTest {

    @Test
    fun insertRegistersExistingFilesOnlyInTheirTable() {
        val store = setUpMedia()
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val clip = makeVideo(File(dir, "LineVideo/out.mp4"))
        val still = makeImage(File(dir, "LineVideo/out.png"))

        assertTrue(MediaLibraryHelper.insertVideoToGallery(app, clip.path))
        assertTrue(MediaLibraryHelper.insertImageToGallery(app, still.path))
        assertFalse(MediaLibraryHelper.insertVideoToGallery(app, File(dir, "missing.mp4").path))

        assertEquals(listOf(clip.path), store.rows("video").map { it.getAsString("_data") })
        assertEquals(listOf(still.path), store.rows("images").map { it.getAsString("_data") })
        assertEquals(clip.length(), store.rows("video")[0].getAsLong("_size"))
        assertEquals(setOf(clip.path, still.path), ShadowMediaScannerConnection.getSavedPaths())
    }
}
