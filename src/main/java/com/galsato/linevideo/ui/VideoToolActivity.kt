/*
 * Previews one video asset passed in the intent and exports it in the mode named by the
 * "option_action" extra. onCreate reads the mode, then initViews binds the widgets and listeners,
 * then loadAsset builds the player and starts it; loadAsset writes into views that initViews
 * found, so that order must hold. The seek bar runs from 0 to 100 as a percent of the asset's
 * clipEnd, and both player progress callbacks and user drags convert between that percent and
 * milliseconds. startExport pauses playback, then either grabs a frame at once ("capture") or
 * hands the asset to an ExportLauncher that reports back through the ExportCallback overrides
 * here.
 */
package com.galsato.linevideo.ui

import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.hw.videoprocessor.VideoProcessor
import com.kongzue.dialog.v2.ProgressDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.export.ExportTask
import com.galsato.linevideo.export.control.ExportCallback
import com.galsato.linevideo.export.control.ExportLauncher
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.gifencoder.GifEncoder
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.media2.MediaLibraryHelper
import com.galsato.linevideo.media2.captureFrame
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.FileUtils
import com.galsato.linevideo.util.StorageDirs
import com.galsato.linevideo.util.TimeUtils

/**
 * 视频工具：预览 + 导出（音频/截图/GIF/倒放）
 * 预览用 ExoPlayer；倒放/音频用 VideoProcessor；GIF 用 GifEncoder。
 */
class VideoToolActivity : BaseActivity(),
        SeekBar.OnSeekBarChangeListener,
        LineVideoPlayer.ProgressListener,
        ExportCallback {

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView

    lateinit var previewContainer: RelativeLayout
    lateinit var mPlayerView: PlayerView

    lateinit var btPlay: Button
    lateinit var mSeekbar: SeekBar
    lateinit var tvTimeStart: TextView
    lateinit var tvTimeEnd: TextView

    lateinit var videoPlayer: LineVideoPlayer

    /**
     * Read from the intent in loadAsset; every export mode works on its path.
     */
    lateinit var asset: AssetInfo
    lateinit var renderSize: Pair<Int, Int>

    /**
     * The asset's clipEnd in milliseconds, treated as 100 percent of the seek bar.
     */
    private var duration: Long = 0

    /**
     * Mirrors btPlay.isSelected; startPlayback, pausePlayback and onPlaybackEnded each set both
     * together.
     */
    private var playing: Boolean = false
    // Whether playback should continue once the user releases the seek bar
    private var resumeAfterSeek: Boolean = false

    /**
     * Null until showProgressDialog runs, so the progress and dismiss calls use ?. and skip when
     * no dialog exists.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Overwritten in onCreate, and picks the branch in startExport, runExport and
     * onExportSucceeded.
     */
    private var optionAction: String = "reverse"



    /**
     * updateLabel controls only the start time label. The seekbar thumb itself is never moved
     * here.
     */
    private fun seekTo(pos: Long, updateLabel: Boolean = true) {
        // The label is set from the requested pos, not from where the player actually lands.
        videoPlayer.seekWithTolerance(pos)
        if (updateLabel) {
            tvTimeStart.text = TimeUtils.formatDuration(pos)
        }
    }

    private fun loadAsset() {
        asset = intent.getParcelableExtra("asset")!!
        // Target size of a one-element list, so it follows this single asset's dimensions.
        renderSize = AssetInfo.CREATOR.computeTargetSize(arrayListOf(asset))
        val width: Float? = resources?.displayMetrics?.widthPixels?.toFloat()
        val height: Float? = when {
            // Scales the screen width by short side over long side, e.g. 1920x1080 on a 1080 px
            // wide screen gives 1080 × 1080/1920 = 607.5.
            renderSize.first > renderSize.second -> width?.times(renderSize.second.toFloat() / renderSize.first.toFloat())
            renderSize.first < renderSize.second -> width?.times(renderSize.first.toFloat() / renderSize.second.toFloat())
            else -> width
        }

        duration = asset.clipEnd

        tvTimeEnd.text = TimeUtils.formatDuration(duration)

        // mPlayerView must already be bound by initViews, or this lateinit read throws.
        videoPlayer = LineVideoPlayer.createPlayer(this, asset.path, mPlayerView)
        videoPlayer.setProgressListener(this)
        startPlayback()
    }

    private fun pausePlayback() {
        videoPlayer.setPlayWhenReady(false)
        btPlay.isSelected = false
        playing = false
    }

    private fun releasePlayer() {
        videoPlayer.release()
    }

    /**
     * 初始化预览控件和导出的Toolbar
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(VideoToolBackListener(this))
        toolbar.inflateMenu(R.menu.toolbar_publish)
        toolbar.setOnMenuItemClickListener(VideoToolMenuListener(this))
        StatusBarUtils.clearLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        val titleText = intent.getStringExtra("title")
        tvTitle.text = if (titleText.isNullOrEmpty()) getString(R.string.video_preview) else titleText

        btPlay = findViewById(R.id.bt_play)
        mSeekbar = findViewById(R.id.sb_preview)
        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)

        previewContainer = findViewById(R.id.rl_preview_container)
        // Height set to the screen width, making the preview area square whatever the video's
        // shape.
        previewContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels)

        mPlayerView = findViewById(R.id.player_view)



        // A fixed range of 100 makes progress a whole percent, which onProgressUpdate,
        // onProgressChanged and capture all assume.
        mSeekbar.max = 100
        mSeekbar.setOnSeekBarChangeListener(this)
        btPlay.setOnClickListener(VideoToolClickListener(this))
        findViewById<Button>(R.id.bt_save).setOnClickListener(VideoToolStartListener(this))
    }

    /**
     * 开始播放视频
     */
    private fun startPlayback() {
        videoPlayer.setPlayWhenReady(true)
        btPlay.isSelected = true
        playing = true
    }

    override fun runExport(task: ExportTask, outputPath: String): String {
        // Any mode other than the three listed returns an empty path instead of outputPath.
        when(optionAction) {
            "audio" -> VideoProcessor.extractAudio(asset.path, outputPath, ExportProgressForwarder(task))
            "reverse" -> VideoProcessor.reverseVideo(this, asset.path, outputPath, ReverseProgressForwarder(task))
            "gif" -> GifEncoder.encode(this, asset.path, outputPath, GifProgressForwarder(task))
            else -> return ""
        }
        return outputPath
    }

    override fun onExportProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    override fun onPlaybackEnded(player: LineVideoPlayer) {
        // seekTo(0) also resets the start label, and the thumb is zeroed separately because seekTo
        // never moves it.
        seekTo(0)
        videoPlayer.setPlayWhenReady(false)
        mSeekbar.progress = 0
        btPlay.isSelected = false
        playing = false
    }

    override fun onProgressUpdate(player: LineVideoPlayer, currentMs: Long, durationMs: Long) {
        // Multiplying before dividing keeps precision in Long math, e.g. 30000 ms of 120000 gives
        // 3000000 / 120000 = 25; durationMs must be nonzero or the division throws.
        val progress = (100 * currentMs / durationMs).toInt()
        mSeekbar.progress = progress
        tvTimeStart.text = TimeUtils.formatDuration(currentMs)
    }

    companion object {
        /**
         * Extension functions declared inside the class, so they can reach the private playback
         * methods from outside.
         */
        fun VideoToolActivity.pausePlayer() {
            pausePlayback()
        }

        fun VideoToolActivity.resumePlayer() {
            startPlayback()
        }
    }

    override fun onExportFailed(message: String) {
        // Dismisses before the toast; the message argument is not shown to the user.
        progressDialog?.dismiss()
        ToastUtils.makeToast(this, getString(R.string.export_failed)).show()
    }

    override fun onExportSucceeded(outputPath: String) {
        progressDialog?.dismiss()
        when(optionAction) {
            "audio" -> ToastUtils.makeToast(this, String.format(getString(R.string.save_to_), outputPath)).show()
            "gif" -> ToastUtils.makeToast(this, if(MediaLibraryHelper.insertImageToGallery(this, outputPath))
                getString(R.string.save_to_album) else String.format(getString(R.string.save_to_), outputPath)).show()
            else -> {
                ToastUtils.makeToast(this, if(MediaLibraryHelper.insertVideoToGallery(this, outputPath))
                    getString(R.string.save_to_album) else String.format(getString(R.string.save_to_), outputPath)).show()
                // Only video results reach here, and only they go on to PublishActivity after the
                // gallery insert.
                PublishActivity.launch(this, outputPath)
            }
        }
    }

    override fun showProgressDialog() {
        // A pie-style determinate dialog whose max of 100 matches the percent passed to
        // onExportProgress.
        progressDialog = ProgressDialog.create(this, ProgressDialog.Style.PIE_DETERMINATE, "")
        progressDialog?.setAutoDismiss(true)
        progressDialog?.setMaxProgress(100)
    }

    fun startExport() {
        // Pausing first stops preview playback from running during the export or frame grab.
        pausePlayback()
        when(optionAction) {
            "gif" -> {
                asset.selectedIndex = 2
                val exportLauncher = ExportLauncher<AssetInfo>(this, this)
                exportLauncher.execute(asset)
            }
            "audio" -> {
                asset.selectedIndex = 1
                val exportLauncher = ExportLauncher<AssetInfo>(this, this)
                exportLauncher.execute(asset)
            }
            "capture" -> {
                val retriever = MediaMetadataRetriever()
                // Converts the thumb percent to milliseconds, e.g. progress 50 with duration 10000
                // gives 0.5 × 10000 = 5000.
                val position = (mSeekbar.progress / 100F * duration).toLong()
                val bitmap = retriever.captureFrame(asset.path, position)
                // Capture runs synchronously on this thread and never goes through ExportLauncher
                // or the progress dialog.
                val targetPath = FileUtils.saveBitmap(bitmap, StorageDirs.imageDir)
                ToastUtils.makeToast(this, if(MediaLibraryHelper.insertImageToGallery(this, targetPath))
                    getString(R.string.save_to_album) else String.format(getString(R.string.save_to_), targetPath)).show()
            }
            "reverse" -> {
                // Reverse leaves selectedIndex as it already is, unlike the gif and audio
                // branches.
                val exportLauncher = ExportLauncher<AssetInfo>(this, this)
                exportLauncher.execute(asset)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_tool)

        // Read before initViews and loadAsset so the mode is set before any export path can run.
        optionAction = intent.getStringExtra("option_action")
        initViews()
        loadAsset()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only here, so a paused activity keeps its player for later.
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Clears playing as well, so returning to the activity leaves playback stopped until the
        // user presses play.
        pausePlayback()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Same percent-to-millisecond mapping as capture, e.g. 40 percent of 90000 ms seeks to
            // 36000 ms.
            val position = (progress / 100.toDouble() * duration).toLong()
            seekTo(position)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Pausing while the thumb is dragged stops progress updates from moving it under the
        // finger.
        // Must be read before pausePlayback, which clears playing.
        resumeAfterSeek = playing
        pausePlayback()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Restarts only if playback was running when the drag began.
        if (resumeAfterSeek) startPlayback()
    }


}
