/*
 * Shows a preview of one video passed in the intent and exports a copy re-encoded at a user-chosen
 * fraction of its original bitrate. onCreate looks up the views, then reads the asset, which
 * creates the player and starts playback. The player's progress callbacks drive the preview seek
 * bar and time label. The same seek-bar callbacks serve both the preview bar and the compression
 * bar, told apart by identity. The toolbar menu starts ExportLauncher, which calls back into
 * runExport and the dialog, progress, success and failure methods; runExport reads the compression
 * bar at that moment.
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
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.media2.MediaLibraryHelper
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.FileUtils
import com.galsato.linevideo.util.TimeUtils

class VideoCompressActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, LineVideoPlayer.ProgressListener, ExportCallback {
    private var progressDialog: ProgressDialog? = null

    /**
     * Set from asset.clipEnd; scales preview-bar percentages into seek positions and fills the
     * end-time label.
     */
    private var duration: Long = 0L
    /**
     * Size of the original file, the base for the estimated compressed size shown under the
     * compression bar.
     */
    private var fileSize: Long = 0L
    /**
     * Tracks the last requested play state; written by startPlayback, pausePlayback and
     * onPlaybackEnded and snapshotted before pausing.
     */
    private var playing: Boolean = false
    // Whether playback should continue once the user releases the seek bar
    private var resumeAfterSeek: Boolean = false
    // Whether playback should continue once the screen comes back to the foreground
    private var resumeOnReturn: Boolean = false
    lateinit var videoPlayer: LineVideoPlayer
    lateinit var asset: AssetInfo
    lateinit var renderSize: Pair<Int, Int>
    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var btPlay: Button
    lateinit var previewContainer: RelativeLayout
    lateinit var mSeekbar: SeekBar
    lateinit var tvTimeStart: TextView
    lateinit var tvTimeEnd: TextView
    lateinit var tvCompressSrc: TextView
    lateinit var tvCompressDest: TextView
    lateinit var mCompressSeekbar: SeekBar
    lateinit var mPlayerView: PlayerView
    
    private fun initViews(){
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(VideoCompressBackListener(this))
        toolbar.inflateMenu(R.menu.toolbar_publish)
        toolbar.setOnMenuItemClickListener {
            startExport()
            true
        }
        StatusBarUtils.clearLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        val title = intent.getStringExtra("title")
        tvTitle.text = if(title.isNullOrEmpty()) getString(R.string.video_compress) else title

        btPlay = findViewById(R.id.bt_play)
        mSeekbar = findViewById(R.id.sb_preview)
        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)

        mCompressSeekbar = findViewById(R.id.sb_compress)
        tvCompressSrc = findViewById(R.id.tv_compress_src)
        tvCompressDest = findViewById(R.id.tv_compress_dest)

        previewContainer = findViewById(R.id.rl_preview_container)
        val screenWidth = resources.displayMetrics.widthPixels
        // The height equals the screen width, so the preview area is square.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth)
        previewContainer.layoutParams = lp

        mPlayerView = findViewById(R.id.player_view)

        tvCompressSrc.text = getString(R.string.original)
        mSeekbar.max = 100
        mSeekbar.setOnSeekBarChangeListener(this)
        mCompressSeekbar.max = 100
        // Starts at 100%, meaning the original bitrate, which matches the "(100%)" label written
        // in readIntentAsset.
        mCompressSeekbar.progress = 100
        mCompressSeekbar.setOnSeekBarChangeListener(this)

        btPlay.setOnClickListener(SelectToggleListener(this))
        val btSave = findViewById<Button>(R.id.bt_save)
        btSave.setOnClickListener(VideoCompressStartListener(this))
    }
    
    /**
     * Must run after initViews, because it writes to text views and uses the player view that
     * initViews looks up.
     */
    private fun readIntentAsset(){
        asset = intent.getParcelableExtra("asset")
        renderSize = AssetInfo.CREATOR.computeTargetSize(arrayListOf(asset))
        val screenWidth = resources.displayMetrics.widthPixels
        if(renderSize.first > renderSize.second){
            val w = renderSize.first.toFloat()
            val h = renderSize.second.toFloat()
        }else if(renderSize.first < renderSize.second){
            val h = renderSize.second.toFloat()
            val w = renderSize.first.toFloat()
        }

        // Uses clipEnd as it stands, not clipEnd minus a start offset.
        duration = asset.clipEnd
        fileSize = FileUtils.getFileSize(asset.path)
        tvCompressSrc.text = "${getString(R.string.original)}: ${FileUtils.formatFileSize(fileSize)}"
        tvCompressDest.text = "${getString(R.string.compress)}: ${FileUtils.formatFileSize(fileSize)} (100%)"
        tvTimeEnd.text = TimeUtils.formatDuration(duration)
        // The player exists only once this has run, and onDestroy releases it.
        videoPlayer = LineVideoPlayer.createPlayer(this, asset.path, mPlayerView)
        videoPlayer.setProgressListener(this@VideoCompressActivity)
        startPlayback()
    }

    fun startPlayback() {
        videoPlayer.setPlayWhenReady(true)
        btPlay.isSelected = true
        playing = true
    }

    fun pausePlayback() {
        videoPlayer.setPlayWhenReady(false)
        btPlay.isSelected = false
        playing = false
    }

    override fun onResume() {
        super.onResume()
        if(resumeOnReturn) startPlayback()
    }

    override fun onPause() {
        super.onPause()
        // Must be read before pausePlayback, which clears playing.
        resumeOnReturn = playing
        pausePlayback()
    }

    fun startExport(){
        pausePlayback()
        val exportLauncher = ExportLauncher<AssetInfo>(this, this)
        exportLauncher.execute(asset)
    }

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        if(fromUser){
            when(seekBar){
                mSeekbar -> {
                    // Maps a percentage to a position; for example, progress 25 with duration
                    // 80000 gives 20000.
                    val timestamp = (progress.toDouble() / 100.0 * duration).toLong()
                    seekTo(timestamp)
                }
                mCompressSeekbar -> {
                    // Keeps the ratio at 5% or more. Dragging to 3 snaps the bar back to 5 and
                    // returns, so the destination label keeps its previous text.
                    if(progress <= 5){
                        mCompressSeekbar.progress = 5
                        return
                    }
                    // Estimates the output size by assuming it scales linearly with bitrate; for
                    // example, 10,000,000 bytes at 40% gives 4,000,000.
                    val compressSize = fileSize * progress / 100f
                    val compressSizeLabel = FileUtils.formatFileSize(compressSize.toLong())
                    tvCompressDest.text = "${getString(R.string.compress)}: $compressSizeLabel (${progress}%)"
                }
            }
        }
    }

    /**
     * Runs for both bars, so touching the compression bar also pauses the preview.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Must be read before pausePlayback, which clears playing.
        resumeAfterSeek = playing
        pausePlayback()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if(resumeAfterSeek) startPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }

    /**
     * Seeks with tolerance rather than exactly; callers can skip the label update by passing
     * false.
     */
    private fun seekTo(position: Long, updateLabel: Boolean = true){
        videoPlayer.seekWithTolerance(position)
        if(updateLabel) tvTimeStart.text = TimeUtils.formatDuration(position)
    }

    /**
     * Scales the source bitrate by the compression bar's ratio; for example, 4,000,000 bps at
     * progress 50 gives 2,000,000. It then re-encodes the file into outputPath.
     */
    override fun runExport(exportTask: ExportTask, outputPath: String): String {
        val ratio = mCompressSeekbar.progress / 100f
        val retriever = MediaMetadataRetriever()
        val bitrate = try {
            retriever.setDataSource(asset.path)
            // If reading or converting the value throws, the exception leaves runExport after the
            // finally block runs.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE).toInt()
        } finally {
            // Only the bitrate is needed, so the retriever is released before processing begins,
            // also when reading it throws.
            retriever.release()
        }
        val finalBitrate = (bitrate * ratio).toInt()
        val processor = VideoProcessor.processor(applicationContext)
        processor.input(asset.path)
            .output(outputPath)
            .bitrate(finalBitrate)
            .progressListener(CompressProgressForwarder(exportTask))
            .process()
        // Returns the path it was given, not one chosen by the processor.
        return outputPath
    }

    override fun onExportProgress(progress: Int) {
        // Uses a null-safe call because the dialog exists only after showProgressDialog has run.
        progressDialog?.setProgress(progress)
    }

    override fun onPlaybackEnded(player: LineVideoPlayer) {
        // Rewinds to the start and leaves the video paused. It sets the flags directly, matching
        // pausePlayback, and also resets the preview bar.
        seekTo(0)
        videoPlayer.setPlayWhenReady(false)
        mSeekbar.progress = 0
        btPlay.isSelected = false
        playing = false
    }

    override fun onProgressUpdate(player: LineVideoPlayer, position: Long, duration: Long) {
        // Integer math truncates; for example, position 30000 of 120000 gives 25.
        val ratio = (position * 100) / duration
        mSeekbar.progress = ratio.toInt()
        tvTimeStart.text = TimeUtils.formatDuration(position)
    }

    override fun onExportFailed(message: String) {
        progressDialog?.dismiss()
        val errorMessage = getString(R.string.export_failed)
        ToastUtils.makeToast(this, errorMessage).show()
    }

    override fun onExportSucceeded(filePath: String) {
        progressDialog?.dismiss()
        // If the file can't be added to the gallery, the toast shows the output path instead.
        val toast = if (MediaLibraryHelper.insertVideoToGallery(this, filePath)) {
            ToastUtils.makeToast(this, getString(R.string.save_to_album))
        } else {
            ToastUtils.makeToast(this, String.format(getString(R.string.save_to_), filePath))
        }

        toast.show()
        // Opens the publish screen with the exported file whether or not the gallery insert
        // worked.
        PublishActivity.launch(this, filePath)
    }

    override fun showProgressDialog() {
        // Uses a determinate pie whose maximum of 100 matches the percentage values passed to
        // onExportProgress.
        progressDialog = ProgressDialog.create(this, ProgressDialog.Style.PIE_DETERMINATE, "")
        progressDialog?.setAutoDismiss(true)
        progressDialog?.setMaxProgress(100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_compress)
        // This order matters: the views must exist before readIntentAsset fills them and attaches
        // the player.
        initViews()
        readIntentAsset()
    }
}
