/*
 * Tests the older camera screen under Robolectric's shadow Camera. Each test starts from
 * openScreen, which registers camera 0, builds the activity, passes the surface holder to
 * surfaceCreated directly and requires preview to be running. The tests cover a picture with its
 * media scan and toast, toggling recording, pinch zoom within the reported range, tap to focus
 * with its frame, and closing. Autofocus is requested from another thread, so awaitAutoFocus polls
 * the shadow for it.
 */
package com.galsato.linevideo.camera

import android.hardware.Camera
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout
import com.galsato.linevideo.R
import com.galsato.linevideo.ui.CameraActivityDeprecated
import com.galsato.linevideo.ui.CameraMediaScanListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.FutureTask

@RunWith(RobolectricTestRunner::class)
class CameraActivityDeprecatedTest {

    private lateinit var controller: ActivityController<CameraActivityDeprecated>
    private lateinit var activity: CameraActivityDeprecated
    private lateinit var surface: SurfaceView
    /**
     * Read from the activity afresh on each use, and !! fails at once if the activity holds no
     * camera.
     */
    private val camera get() = activity.camera!!

    @Before
    fun openScreen() {
        // Registers a camera with id 0 before the activity is built, so the activity has one to
        // find.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        controller = Robolectric.buildActivity(CameraActivityDeprecated::class.java).setup()
        activity = controller.get()
        surface = activity.findViewById(R.id.surface_view)
        activity.surfaceCreated(surface.holder)
        assertTrue(shadowOf(camera).isPreviewing)
    }

    private fun folder(name: String) = File(Environment.getExternalStorageDirectory(), "LineVideo/$name")

    private fun touch(action: Int, vararg points: Float): Boolean {
        // points holds x, y pairs. Four floats make a two-finger event with pointer ids 0 and 1,
        // and a trailing odd value is ignored.
        val count = points.size / 2
        val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[it * 2]; y = points[it * 2 + 1] } }
        return surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    /** Waits for the autofocus thread to ask the camera to focus. */
    private fun awaitAutoFocus() {
        // Waits up to 5 s of wall time, polling every 10 ms, and then asserts, so a timeout fails
        // the test.
        val deadline = System.currentTimeMillis() + 5000
        while (!shadowOf(camera).hasRequestedAutoFocus() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        assertTrue(shadowOf(camera).hasRequestedAutoFocus())
    }

    @Test
    fun takePictureWritesTheJpegAndRestartsPreview() {
        // Stopping preview first lets the later isPreviewing check show that taking the picture
        // restarted it.
        camera.stopPreview()
        activity.findViewById<View>(R.id.bt_takepicture).performClick()
        // single() requires the image folder to hold exactly one file after the click.
        val picture = folder("image").listFiles()!!.single()
        assertTrue(picture.name.matches(Regex("IMG_\\d{8}_\\d{6}\\.jpg")))
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture.path))
        assertTrue(shadowOf(camera).isPreviewing)
        // The scanner answers on a thread of its own; the saved toast shows on the main thread.
        val scanned = FutureTask<Unit> { CameraMediaScanListener(activity).onScanCompleted(picture.path, null) }
        Thread(scanned).start()
        // get() waits for the listener to finish on its own thread, and idle() then runs what it
        // posted to the main looper.
        scanned.get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.save_to_album), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recordButtonTogglesRecordingAndScansTheVideo() {
        val button = activity.findViewById<View>(R.id.bt_takevideo)
        button.performClick()
        assertTrue(button.isSelected)
        assertTrue(CameraActivityDeprecated.isRecording(activity))
        button.performClick()
        assertFalse(button.isSelected)
        assertFalse(CameraActivityDeprecated.isRecording(activity))
        // single() also requires the scan of the video to be the only scan recorded.
        val video = ShadowMediaScannerConnection.getSavedPaths().single()
        assertTrue(video.matches(Regex(Regex.escape(folder("video").path) + "/VID_\\d{8}_\\d{6}\\.mp4")))
    }

    @Test
    fun pinchZoomsInAndOutWithinTheCameraRange() {
        val params = camera.parameters
        params.set("zoom-supported", "true")
        params.set("max-zoom", 10)
        params.set("zoom", 0)
        camera.parameters = params
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // The second finger goes down at pointer index 1, 100 px from the first, which makes 100
        // the start distance.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 100f, 200f, 100f)
        // Spread to three times the start distance: two steps in.
        touch(MotionEvent.ACTION_MOVE, 100f, 100f, 400f, 100f)
        assertEquals(2, camera.parameters.zoom)
        // Pinching in is ten times as strong: 90% of the start distance is one step out.
        touch(MotionEvent.ACTION_MOVE, 100f, 100f, 190f, 100f)
        assertEquals(1, camera.parameters.zoom)
        // At 30 px apart, under a third of the start distance, zoom reaches 0, the bottom of the 0
        // to 10 range set above.
        touch(MotionEvent.ACTION_MOVE, 100f, 100f, 130f, 100f)
        assertEquals(0, camera.parameters.zoom)
    }

    @Test
    fun tapFocusesAndShowsTheFrameThere() {
        awaitAutoFocus()
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        // The touch at (300, 400) comes before the click, and the frame then lands with margins
        // 240 and 340, which is 60 px left of that point and 60 px above it.
        touch(MotionEvent.ACTION_DOWN, 300f, 400f)
        surface.performClick()
        val frame = activity.focusIndex
        assertEquals(View.VISIBLE, frame.visibility)
        val params = frame.layoutParams as RelativeLayout.LayoutParams
        assertEquals(240, params.leftMargin)
        assertEquals(340, params.topMargin)
        awaitAutoFocus()
        camera.stopPreview()
        // Preview is stopped before this callback so that the isPreviewing check shows the
        // callback restarts it.
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        assertTrue(shadowOf(camera).isPreviewing)
        // 800 ms of looper time is enough for the focus frame to be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(View.INVISIBLE, frame.visibility)
    }

    @Test
    fun closeFinishesAndReleasesTheCamera() {
        // Held in a local so that the release check looks at this camera even if the activity's
        // field changes.
        val opened = camera
        activity.findViewById<View>(R.id.bt_close).performClick()
        assertTrue(activity.isFinishing)
        controller.pause()
        assertTrue(shadowOf(opened).isReleased)
    }
}
