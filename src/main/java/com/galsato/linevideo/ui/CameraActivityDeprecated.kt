/*
 * Runs a Camera1 preview on a SurfaceView and takes photos and MP4 videos from it. onResume opens
 * the camera and onPause releases it, while surfaceCreated and surfaceDestroyed track whether the
 * surface exists. startPreviewOnSurface needs both, so whichever of the two arrives second starts
 * the preview. Touch, click, scan and recorder events are handled by separate listener classes,
 * which reach private state through the companion's static accessors. Recording unlocks the camera
 * for a MediaRecorder, and releaseRecorder locks it again.
 */
package com.galsato.linevideo.ui

import android.graphics.Rect
import android.hardware.Camera
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media.CameraHelper
import com.galsato.linevideo.util.StorageDirs
import com.galsato.linevideo.util.TimeUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The Camera1 screen: a preview with pinch zoom and tap to focus, a JPEG shutter and a record
 * toggle writing an MP4.
 */
class CameraActivityDeprecated : BaseActivity(), Camera.PictureCallback, SurfaceHolder.Callback {

    /**
     * Null while paused or when the device has no camera, so each use first checks for null.
     */
    var camera: Camera? = null
    /** x of the last touch down. */
    var downX = 0f
    /** y of the last touch down. */
    var downY = 0f
    /** Touch mode: 1 none, 2 pinch zoom. */
    var touchMode = 1
    /** Distance between the two pointers when the pinch began. */
    var pinchStartDistance = 0f

    lateinit var focusIndex: View
    lateinit var takePictureButton: View
    lateinit var takeVideoButton: View
    private lateinit var surfaceView: SurfaceView

    /**
     * Bound to the main looper and handed out through getHandler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Also set from outside through the companion's recording(), which changes only the flag.
     */
    private var isRecording = false
    private var surfaceReady = false
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Holds the path of the current recording so the stop branch of switchRecording can scan the
     * same file.
     */
    private var videoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_camera_deprecated)
        surfaceView = findViewById(R.id.surface_view)
        focusIndex = findViewById(R.id.focus_index)
        takePictureButton = findViewById(R.id.bt_takepicture)
        takeVideoButton = findViewById(R.id.bt_takevideo)

        surfaceView.holder.addCallback(this)
        surfaceView.setOnTouchListener(CameraZoomTouchListener(this))
        surfaceView.setOnClickListener(CameraFocusClickListener(this))
        val clickListener = CameraClickListener(this)
        takePictureButton.setOnClickListener(clickListener)
        takeVideoButton.setOnClickListener(clickListener)
        findViewById<View>(R.id.bt_close).setOnClickListener(CameraCloseListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Opens camera 0 only when none is held and CameraHelper reports at least one camera.
        if (camera == null && CameraHelper.cameraCount > 0) {
            camera = CameraHelper.openCamera(0)
            // A display rotation of 90 degrees, matching the 90-degree orientation hint used for
            // recording.
            camera!!.setDisplayOrientation(90)
            startPreviewOnSurface()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isRecording) {
            // Recording is stopped first so the recorder is released and the camera relocked
            // before the camera itself is released.
            switchRecording()
        }
        camera?.let {
            it.stopPreview()
            it.release()
        }
        // Cleared so the next onResume opens the camera again.
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreviewOnSurface()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    private fun startPreviewOnSurface() {
        // Called from both onResume and surfaceCreated. It returns early until both the camera and
        // the surface exist.
        val camera = camera ?: return
        if (!surfaceReady) {
            return
        }
        try {
            camera.setPreviewDisplay(surfaceView.holder)
            camera.startPreview()
            // A new AutoFocusThread is started each time the preview starts.
            AutoFocusThread(this).start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The JPEG from the camera is stored as is under the image folder; the scan's end shows the
     * saved toast. The preview stopped for the picture starts again.
     */
    override fun onPictureTaken(data: ByteArray?, camera: Camera?) {
        if (data == null) {
            return
        }
        val path = StorageDirs.imageDir + File.separator + String.format("IMG_%s.jpg", TimeUtils.formatCurrentTimestamp())
        // use closes the stream even if write throws. An IOException here is not caught.
        FileOutputStream(path).use { it.write(data) }
        MediaScannerConnection.scanFile(this, arrayOf(path), null, CameraMediaScanListener(this))
        // Restarts the preview on the camera passed to this callback.
        camera?.startPreview()
    }

    /**
     * The straight-line distance between pointers 0 and 1, or 0 when fewer than two pointers are
     * down; pointers at (0,0) and (3,4) give 5.
     */
    fun pointerDistance(event: MotionEvent): Float {
        if (event.pointerCount < 2) {
            return 0f
        }
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /** Moves the zoom by step levels, kept within the camera's range. */
    fun zoom(step: Int) {
        val camera = camera ?: return
        val params = camera.parameters
        if (!params.isZoomSupported) {
            return
        }
        // For example, zoom 5 with step -8 and maxZoom 30 gives -3, which is clamped to 0.
        params.zoom = (params.zoom + step).coerceIn(0, params.maxZoom)
        camera.parameters = params
    }

    /** Starts recording to <video folder>/VID_<time>.mp4, or stops the recording and adds it to the gallery. */
    fun switchRecording() {
        val camera = camera ?: return
        if (isRecording) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. It
                // is caught so the release and state reset below still run.
                mediaRecorder?.stop()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            releaseRecorder()
            isRecording = false
            takeVideoButton.isSelected = false
            // The file is scanned even when stop failed.
            MediaScannerConnection.scanFile(this, arrayOf(videoPath), null, CameraMediaScanListener(this))
            return
        }
        videoPath = StorageDirs.videoDir + File.separator + String.format("VID_%s.mp4", TimeUtils.formatCurrentTimestamp())
        val recorder = MediaRecorder()
        mediaRecorder = recorder
        try {
            // The camera must be unlocked before setCamera. The setters then follow
            // MediaRecorder's required order: sources, then output format, then encoders, with the
            // output file and preview set before prepare.
            camera.unlock()
            recorder.setCamera(camera)
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // The limit is 3,600,000 ms, which is one hour.
            recorder.setMaxDuration(3600 * 1000)
            recorder.setOrientationHint(90)
            recorder.setOutputFile(videoPath)
            recorder.setPreviewDisplay(surfaceView.holder.surface)
            // Info events, such as reaching the maximum duration, go to
            // CameraRecorderInfoListener.
            recorder.setOnInfoListener(CameraRecorderInfoListener(this))
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
            // Releasing also relocks the camera, so the preview keeps working after a failed
            // start.
            releaseRecorder()
            ToastUtils.error(this, getString(R.string.recording_failed)).show()
            return
        }
        isRecording = true
        takeVideoButton.isSelected = true
    }

    /**
     * The recorder is released first and the camera is then locked back to this activity, which
     * makes it usable for pictures and focusing again.
     */
    private fun releaseRecorder() {
        mediaRecorder?.release()
        mediaRecorder = null
        camera?.lock()
    }

    /** Meters and focuses on the area around the view point (x, y), then autofocuses. */
    private fun focusOn(x: Int, y: Int) {
        val camera = camera ?: return
        val params = camera.parameters
        if (params.maxNumFocusAreas > 0) {
            // View coordinates map onto the camera's -1000..1000 space.
            val cx = x * 2000 / surfaceView.width.coerceAtLeast(1) - 1000
            val cy = y * 2000 / surfaceView.height.coerceAtLeast(1) - 1000
            // A 200 by 200 box around the point, clipped to the edges; for cx = -950 the left side
            // becomes -1000 instead of -1050.
            val rect = Rect((cx - 100).coerceAtLeast(-1000), (cy - 100).coerceAtLeast(-1000),
                    (cx + 100).coerceAtMost(1000), (cy + 100).coerceAtMost(1000))
            // One area with weight 1000, the highest weight Camera.Area allows.
            params.focusAreas = listOf(Camera.Area(rect, 1000))
            camera.parameters = params
        }
        AutoFocusThread(this).start()
    }

    companion object {
        @JvmStatic
        fun recording(activity: CameraActivityDeprecated, recording: Boolean) {
            activity.isRecording = recording
        }

        @JvmStatic
        fun isRecording(activity: CameraActivityDeprecated): Boolean = activity.isRecording

        @JvmStatic
        fun getDownX(activity: CameraActivityDeprecated): Float = activity.downX

        @JvmStatic
        fun getDownY(activity: CameraActivityDeprecated): Float = activity.downY

        @JvmStatic
        fun focusAt(activity: CameraActivityDeprecated, x: Int, y: Int) {
            activity.focusOn(x, y)
        }

        @JvmStatic
        fun getHandler(activity: CameraActivityDeprecated): Handler = activity.handler

        @JvmStatic
        fun startPreview(activity: CameraActivityDeprecated) {
            // Does nothing while no camera is held.
            activity.camera?.startPreview()
        }
    }
}
