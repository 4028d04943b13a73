/*
 * Tests CameraxActivity through its binding under Robolectric. The controller is set in a field
 * initializer, and JUnit creates a fresh instance for each test, so each test gets a new resumed
 * activity. takePicture clears the image folder, clicks the shutter, runs the main looper and
 * checks that the single saved file is a JPEG that reached the media scanner and raised the saved
 * toast. Other tests cover the photo and video switch, MP4 recording checked with ffprobe, a
 * failed recording, flash icon cycling with slider zoom, and the camera's open state across the
 * lifecycle.
 */
package com.galsato.linevideo.camera

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import com.galsato.linevideo.R
import com.galsato.linevideo.ui.CameraxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraxActivityTest {

    private val controller: ActivityController<CameraxActivity> = Robolectric.buildActivity(CameraxActivity::class.java).setup()
    private val activity = controller.get()
    private val binding get() = activity.binding

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun folder(name: String) = File(Environment.getExternalStorageDirectory(), "LineVideo/$name")

    private fun menu(id: Int) = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    private fun clickMenu(id: Int) {
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
    }

    /** Takes a picture and returns the saved JPEG decoded, checking that it went to the gallery with the toast. */
    private fun takePicture(): android.graphics.Bitmap {
        // Clearing the folder first keeps single() working when one test takes several pictures.
        folder("image").listFiles()?.forEach { it.delete() }
        binding.btTakepicture.performClick()
        idle()
        val saved = folder("image").listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("IMG_\\d{8}_\\d{6}\\.jpg")))
        val bytes = saved.readBytes()
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker.
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xD8.toByte(), bytes[1])
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
        assertEquals(activity.getString(R.string.save_to_album), ShadowToast.getTextOfLatestToast())
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Test
    fun takePictureSavesUprightJpegFromEitherCamera() {
        // The 640x480 landscape frame is saved upright.
        val rear = takePicture()
        assertEquals(480, rear.width)
        assertEquals(640, rear.height)

        // The preview resumed, so a second picture works, here from the front camera.
        clickMenu(R.id.action_switch)
        // Each switch toggles cameraFace between 0 and 1.
        assertEquals(1, binding.cameraView.cameraFace)
        val front = takePicture()
        assertEquals(480, front.width)
        assertEquals(640, front.height)
        clickMenu(R.id.action_switch)
        assertEquals(0, binding.cameraView.cameraFace)
    }

    @Test
    fun shotSwitchShowsTheShutterOfTheMode() {
        assertEquals(View.VISIBLE, binding.btTakepicture.visibility)
        assertEquals(View.INVISIBLE, binding.btTakevideo.visibility)
        binding.btShotSwitch.performClick()
        assertEquals(View.VISIBLE, binding.btTakevideo.visibility)
        assertEquals(View.INVISIBLE, binding.btTakepicture.visibility)
        binding.btShotSwitch.performClick()
        assertEquals(View.VISIBLE, binding.btTakepicture.visibility)
        assertEquals(View.INVISIBLE, binding.btTakevideo.visibility)
    }

    @Test
    fun recordVideoWritesMp4IntoTheGallery() {
        binding.btShotSwitch.performClick()
        binding.btTakevideo.performClick()
        assertTrue(binding.btTakevideo.isSelected)
        // A real 50 ms sleep on the test thread, not looper time, separates start and stop.
        SystemClock.sleep(50)
        binding.btTakevideo.performClick()
        assertFalse(binding.btTakevideo.isSelected)
        val video = folder("video").listFiles()!!.single()
        assertTrue(video.name.matches(Regex("VID_\\d{8}_\\d{6}\\.mp4")))
        // An MP4 file carries the box type "ftyp" in bytes 4 to 7.
        assertEquals("ftyp", String(video.readBytes(), 4, 4, Charsets.US_ASCII))
        // Requires ffprobe at /usr/bin. With -of csv=p=0 it prints just the format name list,
        // which for an MP4 file includes mp4, and errors are merged into the same output.
        val probe = ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", video.path)
                .redirectErrorStream(true).start()
        assertTrue(probe.inputStream.bufferedReader().readText().contains("mp4"))
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.absolutePath))
        // The toast names the album, or the path when the gallery refused the row.
        assertTrue(ShadowToast.getTextOfLatestToast() in listOf(activity.getString(R.string.save_to_album),
                activity.getString(R.string.save_to_, video.absolutePath)))
    }

    @Test
    fun recordingErrorShowsFailureAndResetsButton() {
        // A plain file where the video folder should be makes the recording fail to start.
        folder("").mkdirs()
        folder("video").writeText("not a folder")
        binding.btShotSwitch.performClick()
        binding.btTakevideo.performClick()
        // The button ends unselected, as if recording had never begun.
        assertFalse(binding.btTakevideo.isSelected)
        assertEquals(activity.getString(R.string.recording_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun flashCyclesIconsAndSliderZooms() {
        val colors = listOf(0xFFD600, 0x757575, 0x29B6F6)
        // Four clicks cycle through three colours, and the fourth expects the first colour again,
        // so the cycle must wrap around.
        for (color in colors + colors.first()) {
            clickMenu(R.id.action_flash)
            val icon = (menu(R.id.action_flash).icon as BitmapDrawable).bitmap
            // Pixel (1, 1) is compared on its RGB bits only, because the mask drops the alpha
            // byte.
            assertEquals(color, icon.getPixel(1, 1) and 0xFFFFFF)
        }

        // The vertical slider reports the fraction up its height; half way is zoom 1 + (max - 1) / 2.
        val slider = binding.slider
        // At the centre, the vertical mapping gives (h/2 - r) / (h - 2r) = 0.5 for any height h
        // and thumb radius r.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.width / 2f, slider.height / 2f, 0)
        slider.dispatchTouchEvent(down)
        assertEquals(1f + (binding.cameraView.maxZoom - 1f) / 2, binding.cameraView.zoom, 0.01f)
        // y = -20 is above the top, so the fraction clamps to 1 and zoom reaches maxZoom.
        val top = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, slider.width / 2f, -20f, 0)
        slider.dispatchTouchEvent(top)
        assertEquals(binding.cameraView.maxZoom, binding.cameraView.zoom, 0.001f)
    }

    @Test
    fun lifecycleClosesReopensAndReleasesCamera() {
        assertTrue(binding.cameraView.isCameraOpened())
        controller.pause()
        assertFalse(binding.cameraView.isCameraOpened())
        controller.resume()
        assertTrue(binding.cameraView.isCameraOpened())
        // Chaining stop and destroy after pause must leave the camera closed as well.
        controller.pause().stop().destroy()
        assertFalse(binding.cameraView.isCameraOpened())
    }
}
