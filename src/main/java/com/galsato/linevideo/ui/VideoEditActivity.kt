/*
 * Previews the video clips passed in the launching intent, plays one at a time, and exports all of
 * them as a single merged video with optional background music. onCreate builds the views and then
 * loads the clips, creating one LineVideoPlayer that is reused whenever another clip is tapped in
 * the horizontal list. Play state is tracked in isPlaying, which pausePlayer and playVideo keep in
 * step with the button's selected state. For export, startExport hands off to ExportLauncher,
 * which drives the ExportCallback methods: the progress dialog, the blocking runExport, progress
 * updates, and then the success or failure handler.
 */
package com.galsato.linevideo.ui

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.kongzue.dialog.v2.ProgressDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.export.ExportTask
import com.galsato.linevideo.export.control.ExportCallback
import com.galsato.linevideo.export.control.ExportLauncher
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media.AudioInfo
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.media2.MediaLibraryHelper
import com.galsato.linevideo.media2.getVideoDuration
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.adapter.EditAssetAdapter
import com.galsato.linevideo.util.FileUtils
import com.galsato.linevideo.util.TimeUtils
import java.io.File
import java.util.concurrent.CountDownLatch

class VideoEditActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener,
    LineVideoPlayer.ProgressListener, ExportCallback, EditAssetAdapter.OnItemClickListener {

    /**
     * Lets other code pause or resume playback on a given activity instance through its private
     * helpers.
     */
    companion object {
        fun pausePlayback(activity: VideoEditActivity) = activity.pausePlayer()

        fun startPlayback(activity: VideoEditActivity) = activity.playVideo()
    }

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var previewContainer: RelativeLayout
    lateinit var mPlayerView: PlayerView
    lateinit var videoPlayer: LineVideoPlayer
    lateinit var btPlay: Button
    lateinit var mSeekbar: SeekBar
    lateinit var tvTimeStart: TextView
    lateinit var tvTimeEnd: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: EditAssetAdapter
    /**
     * Records the last play or pause request made here, not a state read back from the player.
     */
    private var isPlaying: Boolean = false
    // Whether playback should continue once the user releases the seek bar
    private var resumeAfterSeek: Boolean = false

    /**
     * Length of the selected clip in milliseconds, used to turn the seek bar's percentage into a
     * position.
     */
    private var duration: Long = 0L
    lateinit var assets: MutableList<AssetInfo>
    /**
     * Clip currently previewed; changed by onItemClick.
     */
    lateinit var asset: AssetInfo

    lateinit var tvAudio: TextView
    lateinit var btDelete: Button
    /**
     * A null value means no music is mixed in during export.
     */
    var audioInfo: AudioInfo? = null
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_edit)
        initViews()
        loadAssets()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.inflateMenu(R.menu.toolbar_publish)
        // Any item in the toolbar menu starts the export.
        toolbar.setOnMenuItemClickListener {
            startExport()
            return@setOnMenuItemClickListener true
        }

        StatusBarUtils.clearLightStatusBar(window)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.video_preview)
        btPlay = findViewById(R.id.bt_play)
        mSeekbar = findViewById(R.id.sb_preview)
        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)
        tvAudio = findViewById(R.id.tv_audio)
        btDelete = findViewById(R.id.bt_delete)
        mRecyclerView = findViewById(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = linearLayoutManager
        // The adapter starts without data; loadAssets supplies the list.
        mAdapter = EditAssetAdapter(mRecyclerView, null)
        mAdapter.setListener(this)
        mRecyclerView.adapter = mAdapter

        previewContainer = findViewById(R.id.rl_preview_container)
        // Square preview area: height equals the screen width
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels)
        previewContainer.layoutParams = params
        mPlayerView = findViewById(R.id.player_view)


        // Seek bar progress is a percentage of the clip's duration.
        mSeekbar.max = 100
        mSeekbar.setOnSeekBarChangeListener(this)
        tvAudio.setOnClickListener {
            // The picked audio comes back through onActivityResult.
            MusicPickerActivity.launch(this, 1)
        }
        btDelete.setOnClickListener {
            // Clearing audioInfo makes runExport skip the cut and mix steps.
            audioInfo = null
            tvAudio.text = getString(R.string.add_audio_file)
            btDelete.visibility = View.GONE
        }
        btPlay.setOnClickListener {
            // A press that plays rewinds to the start first, so playing always begins at 0; a
            // pause keeps the position.
            if (isPlaying) {
                pausePlayer()
            } else {
                seekTo(0)
                playVideo()
            }
        }
    }

    private fun loadAssets() {
        assets = intent.getParcelableArrayListExtra("assets")
        // first() throws if the intent's list is empty.
        asset = assets.first()
        mAdapter.setAssets(assets)
        val retriever = MediaMetadataRetriever()
        duration = retriever.getVideoDuration(asset.path)
        tvTimeEnd.text = TimeUtils.formatDuration(duration)
        videoPlayer = LineVideoPlayer.createPlayer(this@VideoEditActivity, asset.path, mPlayerView)
        videoPlayer.setProgressListener(this)
        // Playback starts as soon as the screen opens.
        playVideo()
    }

    private fun pausePlayer() {
        videoPlayer.setPlayWhenReady(false)
        btPlay.isSelected = false
        isPlaying = false
    }

    private fun playVideo() {
        videoPlayer.setPlayWhenReady(true)
        btPlay.isSelected = true
        isPlaying = true
    }

    private fun releasePlayer() {
        videoPlayer.release()
    }

    /**
     * Updates the start label right away instead of waiting for the next progress callback.
     */
    private fun seekTo(position: Long, updateStart: Boolean = true) {
        videoPlayer.seekWithTolerance(position)
        if (updateStart) {
            tvTimeStart.text = TimeUtils.formatDuration(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * onResume does not resume playback, so after returning the user has to press play.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set by code, such as in onProgressUpdate, must not seek again, or every
        // position update would start a new seek.
        if (!fromUser) return
        // For example, progress 25 with a duration of 8000 ms seeks to 2000 ms.
        val seekPosition = ((progress / 100.0) * duration).toLong()
        seekTo(seekPosition)
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
        // Must be read before pausePlayer, which clears isPlaying.
        resumeAfterSeek = isPlaying
        pausePlayer()
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        // Resumes only if the video was playing when the drag began.
        if (resumeAfterSeek) {
            playVideo()
        }
    }

    override fun onExportFailed(message: String) {
        progressDialog?.dismiss()
        val toast = ToastUtils.makeToast(this, getString(R.string.export_failed))
        toast.show()
    }

    override fun onExportSucceeded(filePath: String) {
        progressDialog?.dismiss()
        // If the gallery insert fails, the toast shows the file path formatted into the string
        // instead.
        val toast = if (MediaLibraryHelper.insertVideoToGallery(this, filePath)) {
            val content = getString(R.string.save_to_album)
            ToastUtils.makeToast(this, content)
        } else {
            val content = getString(R.string.save_to_)
            ToastUtils.makeToast(this, String.format(content, filePath))
        }
        toast.show()
        // The publish screen opens whether or not the gallery insert worked.
        PublishActivity.launch(this, filePath)
    }

    override fun showProgressDialog() {
        // The maximum of 100 matches the integer percentages passed to onExportProgress.
        progressDialog = ProgressDialog.create(this, ProgressDialog.Style.PIE_DETERMINATE, "")
        progressDialog?.setAutoDismiss(false)
        progressDialog?.setMaxProgress(100)
    }

    override fun runExport(exportTask: ExportTask, outputPath: String): String {
        // Every clip in list order is merged, not only the one being previewed; the asset given to
        // the launcher does not choose the clips.
        val files = assets.map { EpVideo(it.path) }
        var result = false
        // The latch turns EpEditor's asynchronous callbacks into a blocking wait. result is
        // written by the callback and read only after await returns.
        val latch = CountDownLatch(1)
        EpEditor.merge(files, EpEditor.OutputOption(outputPath), object : OnEditorListener {
            override fun onSuccess() {
                result = true
                latch.countDown()
            }

            override fun onFailure() {
                result = false
                latch.countDown()
            }

            override fun onProgress(progress: Float) {
                // reportProgress scales the 0..1 fraction to the 0..100 range used elsewhere.
                exportTask.reportProgress(progress)
            }
        })
        // Blocks the calling thread until onSuccess or onFailure counts down.
        latch.await()

        // Mix the selected audio into the merged video, then drop the intermediate file
        audioInfo?.apply {
            if (result) {
                // The range picked in the music picker (in ms) is cut out of the music first, and
                // the cut file is mixed in.
                val music = outputPath.replace(".mp4", "_a.m4a")
                val cutLatch = CountDownLatch(1)
                // Seek and length options are in seconds, so trimStart 1500 ms becomes "1.5".
                // trimDuration in ms is passed to execCmd as well.
                val cut = listOf("-ss", "${trimStart / 1000f}", "-t", "${trimDuration / 1000f}", "-i", this.path, music)
                EpEditor.execCmd(cut, trimDuration, object : OnEditorListener {
                    override fun onSuccess() {
                        cutLatch.countDown()
                    }

                    override fun onFailure() {
                        // With no cut file the mix below fails, and so does the export.
                        cutLatch.countDown()
                    }

                    override fun onProgress(progress: Float) {
                        exportTask.reportProgress(progress)
                    }
                })
                cutLatch.await()

                val musicLatch = CountDownLatch(1)
                // Mixing writes to a fresh path because outputPath is its input and is deleted
                // afterwards (a new timestamped path could equal it within the same second).
                val output = outputPath.replace(".mp4", "_m.mp4")
                EpEditor.music(outputPath, music, output, 0.2f, 0.8f, object : OnEditorListener {
                    override fun onSuccess() {
                        result = true
                        musicLatch.countDown()
                    }

                    override fun onFailure() {
                        result = false
                        musicLatch.countDown()
                    }

                    override fun onProgress(progress: Float) {
                        exportTask.reportProgress(progress)
                    }
                })
                musicLatch.await()
                // Both intermediate files are deleted whether the mix succeeded or failed.
                FileUtils.deleteRecursively(File(outputPath))
                FileUtils.deleteRecursively(File(music))
                // An empty string tells the caller that the export failed.
                return if (result) output else ""
            }
        }

        // Reached when no audio is selected, or when the merge failed, in which case the mix is
        // skipped.
        return if (result) outputPath else ""
    }

    fun startExport() {
        // Stops the preview so it does not keep playing during the export.
        pausePlayer()
        // The activity acts as both the context and the callback that receives the dialog, run,
        // progress and result calls.
        val launcher = ExportLauncher<AssetInfo>(this, this)
        launcher.execute(asset)
    }

    override fun onExportProgress(progress: Int) {
        progressDialog?.setProgress(progress)
    }

    /**
     * At the end of a clip, the player goes back to the start and stays paused, and the UI is
     * reset to match.
     */
    override fun onPlaybackEnded(player: LineVideoPlayer) {
        seekTo(0)
        videoPlayer.setPlayWhenReady(false)
        mSeekbar.progress = 0
        btPlay.isSelected = false
        isPlaying = false
    }

    override fun onProgressUpdate(player: LineVideoPlayer, position: Long, duration: Long) {
        // Position is multiplied before dividing, so Long division keeps the percentage. For
        // example, 3000 ms of 12000 ms gives 25.
        mSeekbar.progress = (100 * position / duration).toInt()
        tvTimeStart.text = TimeUtils.formatDuration(position)
    }

    override fun onItemClick(view: View, position: Int) {
        // Switching clips reloads the same player with the new file, refreshes the duration and
        // end label, and starts playing.
        asset = assets[position]
        val retriever = MediaMetadataRetriever()
        duration = retriever.getVideoDuration(asset.path)
        tvTimeEnd.text = TimeUtils.formatDuration(duration)
        videoPlayer.prepareFile(this, asset.path)
        playVideo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted when the result is OK; a result without "AudioInfo" leaves
        // audioInfo null and the label unchanged.
        if (resultCode == RESULT_OK) {
            data?.run {
                audioInfo = getParcelableExtra("AudioInfo")
                if (audioInfo != null) {
                    // Falls back to the file name when the picker gave no display name.
                    tvAudio.text = audioInfo!!.displayName ?: audioInfo!!.getFileName()
                    btDelete.visibility = View.VISIBLE
                }
            }
        }
    }
}
