/*
 * Runs a camera screen that takes photos or records video through binding.cameraView. onCreate
 * sets up the toolbar, menu and capture buttons, then configures the camera and attaches its
 * listeners. The lifecycle callbacks open the camera on resume if it is closed, close it on pause
 * and release it on destroy. flashMode and isRecording are internal, so helper classes in the
 * module such as CameraxMenuListener can read and change them.
 */
package com.galsato.linevideo.ui

import android.graphics.Color
import android.media.CamcorderProfile
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.base.BaseBindingActivity
import com.galsato.linevideo.databinding.ActivityCameraxBinding
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.util.StorageDirs
import com.galsato.linevideo.util.TimeUtils
import me.drarebex.camerax.config.sizes.Size
import java.io.File

class CameraxActivity : BaseBindingActivity<ActivityCameraxBinding>(), View.OnClickListener {

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    /**
     * toggleRecording reads this flag to choose between starting and stopping a recording, and
     * sets it to true when it starts one.
     */
    internal var isRecording = false
    // Current flash mode, cycled by the toolbar menu: 2 -> 0 -> 1 -> 2
    internal var flashMode = 2

    private fun setupCamera() {
        binding.cameraView.apply {
            this.setVoiceEnable(true)
            this.setAutoFocus(true)
        }
        binding.cameraView.setUseTouchFocus(true)
        binding.cameraView.setTouchZoomEnable(true)
        // The requested size comes from chooseVideoSize, so it follows the highest recording
        // profile the device reports.
        binding.cameraView.setExpectSize(chooseVideoSize())
    }

    private fun setupListeners() {
        binding.slider.setMListener(CameraZoomListener(this@CameraxActivity))
        binding.cameraView.setOnMoveListener(CameraStateIgnorer.INSTANCE)
        binding.cameraView.addCameraSizeListener(CameraInfoLogger())
    }

    /**
     * Profiles are checked from highest to lowest and the first match wins. A device with a 1080p
     * profile but no 2160p one gets 1920x1080, and one with none of the three falls back to
     * 640x480.
     */
    private fun chooseVideoSize(): Size = when {
        CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P) -> Size.of(3840, 2160)
        CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P) -> Size.of(1920, 1080)
        CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P) -> Size.of(1280, 720)
        else -> Size.of(640, 480)
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.navigation_cancel)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(CameraxFinishListener(this@CameraxActivity))
        toolbar.inflateMenu(R.menu.toolbar_camera_menu)
        toolbar.setOnMenuItemClickListener(CameraxMenuListener(this@CameraxActivity))
        StatusBarUtils.addStatusBarPadding(this, toolbar)
        StatusBarUtils.clearLightStatusBar(this.window)
        StatusBarUtils.setFullscreenFlag(this.window, true)

        tvTitle = findViewById(R.id.tv_title)
        // With empty text in a transparent colour, the title view shows nothing.
        tvTitle.text = ""
        tvTitle.setTextColor(Color.TRANSPARENT)

        binding.btTakepicture.setOnClickListener(this)
        binding.btTakevideo.setOnClickListener(this)
        binding.btShotSwitch.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_camerax
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_shot_switch -> {
                // The selected state acts as the mode flag. Selected means media type 1 with only
                // the video button visible, and unselected means type 0 with only the picture
                // button visible.
                binding.btShotSwitch.setSelected(!binding.btShotSwitch.isSelected())
                if (binding.btShotSwitch.isSelected()) {
                    binding.cameraView.setMediaType(1)
                    binding.btTakevideo.setVisibility(View.VISIBLE)
                    binding.btTakepicture.setVisibility(View.INVISIBLE)
                } else {
                    binding.cameraView.setMediaType(0)
                    binding.btTakevideo.setVisibility(View.INVISIBLE)
                    binding.btTakepicture.setVisibility(View.VISIBLE)
                }
            }
            R.id.bt_takepicture -> {
                takePicture()
            }
            R.id.bt_takevideo -> {
                toggleRecording()
            }
        }
    }

    /**
     * 拍摄
     */
    private fun takePicture() {
        binding.cameraView.takePicture(CameraxCaptureCallback(this@CameraxActivity))
    }

    /**
     * 录制视频
     */
    private fun toggleRecording() {
        if (!isRecording) {
            isRecording = true
            binding.btTakevideo.isSelected = true
            // The file name has the form VID_<timestamp>.mp4 inside StorageDirs.videoDir, so
            // recordings made at different timestamps get distinct names.
            val videoPath = StorageDirs.videoDir + File.separator + String.format("VID_%s.mp4", TimeUtils.formatCurrentTimestamp())
            // 3600 * 1000 evaluates to 3,600,000 and is set as the video duration before recording
            // starts.
            val duration = 3600 * 1000
            binding.cameraView.setVideoDuration(duration)
            binding.cameraView.startVideoRecord(File(videoPath), RecordingCallback(this@CameraxActivity, videoPath))
        } else {
            binding.cameraView.stopVideoRecord()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        setupCamera()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause always comes before onDestroy, so closeCamera has already run when releaseCamera
        // is called.
        binding.cameraView.releaseCamera()
    }

    override fun onPause() {
        super.onPause()
        binding.cameraView.closeCamera(CameraErrorIgnorer.INSTANCE)
    }

    override fun onResume() {
        super.onResume()
        // The camera is opened only when it is closed. A resume after onPause's closeCamera
        // reopens it, and a camera that is already open is left alone.
        if (!binding.cameraView.isCameraOpened()) {
            binding.cameraView.openCamera(CameraNoOpCallback())
        }
    }

    companion object {
    }
}
