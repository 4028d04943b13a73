/*
 * Previews one video asset taken from the launching intent, lets the user pick a playback speed
 * from a horizontal list, and exports a copy of the video at that speed. onCreate sets up the
 * views before loading the asset, because loading writes the end-time label and binds the player
 * to its view. Player progress drives the 0–100 seek bar and the start label, and user drags on
 * the bar seek the player back. The playing flag is shared by play, pause and the end-of-playback
 * handler, and is saved before seeks and lifecycle pauses so playback can resume. Export pauses
 * the preview, then runExport blocks until the editor's callback finishes.
 */
package com.galsato.linevideo.ui

import VideoHandle.EpEditor
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.google.android.exoplayer2.ui.PlayerView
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
import com.galsato.linevideo.model.SpeedItem
import com.galsato.linevideo.ui.adapter.AspectRatioAdapter
import com.galsato.linevideo.util.TimeUtils
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Acts as its own listener for seek bar changes, player progress, export results and speed
 * selection, so each callback below reads and writes this screen's fields directly.
 */
class VideoSpeedActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener,
  LineVideoPlayer.ProgressListener, ExportCallback, AspectRatioAdapter.AspectSelectListener {
  companion object {
    // Entry points for the listeners that drive playback from outside this class
    @JvmStatic
    fun playActivity(activity: VideoSpeedActivity) {
      activity.play()
    }

    @JvmStatic
    fun pauseActivity(activity: VideoSpeedActivity) {
      activity.pause()
    }
  }

  lateinit var toolbar: Toolbar
  lateinit var titleView: TextView
  lateinit var previewContainer: RelativeLayout
  lateinit var playerView: PlayerView
  lateinit var videoPlayer: LineVideoPlayer
  lateinit var playButton: Button
  lateinit var seekBar: SeekBar
  lateinit var startTimeView: TextView
  lateinit var endTimeView: TextView
  lateinit var recyclerView: RecyclerView
  lateinit var adapter: AspectRatioAdapter
  lateinit var asset: AssetInfo
  /**
   * Target size computed from a one-item list holding the loaded asset.
   */
  lateinit var renderSize: Pair<Int, Int>
  /**
   * Taken from the asset's clipEnd and used both for the end label and for mapping seek bar
   * percentages to milliseconds.
   */
  private var duration = 0L
  /**
   * Mirrors the play button's selected state; only play, pause and onPlaybackEnded change it.
   */
  private var playing: kotlin.Boolean = false
  // Whether playback should continue once the user releases the seek bar
  private var resumeAfterSeek: kotlin.Boolean = false
  // Whether playback should continue once the screen comes back to the foreground
  private var resumeOnReturn: kotlin.Boolean = false
  /**
   * Stays null until showProgressDialog runs, so the export callbacks use safe calls and do
   * nothing before then.
   */
  private var progressDialog: ProgressDialog? = null
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video_speed)
    initViews()
    loadAsset()
  }

  private fun initViews() {
    this.toolbar = this.findViewById(R.id.toolbar)
    this.toolbar.setBackgroundColor(Color.TRANSPARENT)
    this.toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
    this.toolbar.setTitleTextColor(
        ContextCompat.getColor(this, android.R.color.white)
    )
    this.toolbar.setNavigationOnClickListener(
        VideoSpeedBackListener(this)
    )
    this.toolbar.inflateMenu(R.menu.toolbar_publish)
    this.toolbar.setOnMenuItemClickListener(
        VideoSpeedMenuListener(this)
    )
    StatusBarUtils.clearLightStatusBar(this.window)
    this.titleView = this.findViewById(R.id.tv_title)
    // Falls back to the video_preview string when the extra is missing or empty.
    var title: CharSequence? = this.getIntent().getStringExtra("title")
    if (title.isNullOrEmpty()) {
      title = this.getString(R.string.video_preview)
    }
    this.titleView.setText(title)
    this.recyclerView = this.findViewById(R.id.recycler_view)
    val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
    this.recyclerView.setLayoutManager(layoutManager)
    this.adapter = AspectRatioAdapter(this.recyclerView, SpeedItem.createSpeedItems())
    this.adapter.setAspectSelectListener(this)
    // Preselects the third entry of the speed list built by createSpeedItems.
    this.adapter.selectedPosition = 2
    this.recyclerView.setAdapter(this.adapter)
    this.playButton = this.findViewById(R.id.bt_play)
    this.seekBar = this.findViewById(R.id.sb_preview)
    this.startTimeView = this.findViewById(R.id.tv_time_start)
    this.endTimeView = this.findViewById(R.id.tv_time_end)
    this.previewContainer = this.findViewById(R.id.rl_preview_container)
    // Sets the preview height to the screen width, so the preview area is square.
    this.previewContainer.setLayoutParams(
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            this.getResources().getDisplayMetrics().widthPixels)
    )
    this.playerView = this.findViewById(R.id.player_view)
    // A maximum of 100 makes progress a percentage, which onProgressUpdate and onProgressChanged
    // both rely on.
    this.seekBar.setMax(100)
    this.seekBar.setOnSeekBarChangeListener(this)
    this.playButton.setOnClickListener(
        VideoSpeedToggleListener(this)
    )
    this.findViewById<Button>(R.id.bt_save).setOnClickListener(
        VideoSpeedClickListener(this)
    )
  }

  private fun loadAsset() {
    this.asset = this.getIntent().getParcelableExtra("asset")
    this.renderSize = AssetInfo.CREATOR.computeTargetSize(arrayListOf(this.asset))
    val width: Int = this.getResources().getDisplayMetrics().widthPixels
    // Aspect ratio of the render size; the result is not used
    if (this.renderSize.first > this.renderSize.second) {
      this.renderSize.first.toFloat() / this.renderSize.second.toFloat()
    } else if (this.renderSize.first < this.renderSize.second) {
      this.renderSize.second.toFloat() / this.renderSize.first.toFloat()
    }
    this.duration = this.asset.clipEnd
    this.endTimeView.setText(TimeUtils.formatDuration(this.duration))
    // Playback starts as soon as the player is created and its listener is attached.
    this.videoPlayer = LineVideoPlayer.createPlayer(this, this.asset.path, this.playerView)
    this.videoPlayer.setProgressListener(this)
    this.play()
  }

  private fun play() {
    this.videoPlayer.setPlayWhenReady(true)
    this.playButton.setSelected(true)
    this.playing = true
  }

  private fun pause() {
    this.videoPlayer.setPlayWhenReady(false)
    this.playButton.setSelected(false)
    this.playing = false
  }

  /**
   * Updates the start label right away instead of waiting for the next progress callback.
   */
  private fun seekTo(
    positionMs: Long,
    updateLabel: kotlin.Boolean = true,
  ) {
    this.videoPlayer.seekWithTolerance(positionMs)
    if (updateLabel) {
      this.startTimeView.setText(TimeUtils.formatDuration(positionMs))
    }
  }

  /**
   * Pauses first so the preview is not playing while the export runs.
   */
  fun exportVideo() {
    this.pause()
    val launcher: ExportLauncher<AssetInfo> = ExportLauncher(this, this)
    launcher.execute(this.asset)
  }

  /**
   * The success flag is held in a Ref so the callback can set it. The latch lets this method wait
   * for the asynchronous editor call. It returns the output path on success and an empty string
   * otherwise.
   */
  public override fun runExport(task: ExportTask, outputPath: String): String {
    val success: Ref.BooleanRef = Ref.BooleanRef()
    success.element = false
    val latch: CountDownLatch = CountDownLatch(1)
    // Reads the speed from whichever item is selected at export time.
    val selectedSpeed: Float = (this.adapter.getSelectedItem() as SpeedItem).getSpeed()
    EpEditor.changePTS(this.asset.path, outputPath, selectedSpeed, EpEditor.PTS.ALL, LatchCallback(latch, success, task))
    // Blocks the calling thread until LatchCallback counts the latch down. If it never does, this
    // call never returns.
    latch.await()
    return if (success.element) outputPath else ""
  }

  public override fun onExportProgress(percent: Int) {
    this.progressDialog?.setProgress(percent)
  }

  public override fun onExportSucceeded(outputPath: String) {
    this.progressDialog?.dismiss()
    val toast: Toast
    // Picks the toast text based on whether the gallery insert succeeded. The publish screen opens
    // in both cases.
    if (MediaLibraryHelper.insertVideoToGallery(this, outputPath)) {
      toast = ToastUtils.makeToast(this, this.getString(R.string.save_to_album))
    } else {
      toast = ToastUtils.makeToast(this, String.format(this.getString(R.string.save_to_), outputPath))
    }
    toast.show()
    PublishActivity.launch(this, outputPath)
  }

  public override fun onExportFailed(errorMsg: String) {
    this.progressDialog?.dismiss()
    ToastUtils.makeToast(this, this.getString(R.string.export_failed)).show()
  }

  /**
   * Changing speed restarts playback from the beginning at the new rate.
   */
  public override fun onItemClick(itemView: View, position: Int) {
    this.pause()
    val item: SpeedItem = this.adapter.getItem(position) as SpeedItem
    this.videoPlayer.setSpeed(item.getSpeed())
    this.videoPlayer.seekTo(0L)
    this.play()
  }

  /**
   * Rewinds and resets the controls to the paused state by setting the same fields that pause
   * sets.
   */
  public override fun onPlaybackEnded(player: LineVideoPlayer) {
    this.seekTo(0L)
    this.videoPlayer.setPlayWhenReady(false)
    this.seekBar.setProgress(0)
    this.playButton.setSelected(false)
    this.playing = false
  }

  public override fun onProgressUpdate(player: LineVideoPlayer, currentMs: Long, totalMs: Long) {
    // Multiplies before dividing in Long arithmetic, so 1500 ms of 6000 ms gives 150000 / 6000 =
    // 25. Dividing first would give 0.
    val progress: Int = (100 * currentMs / totalMs).toInt()
    this.seekBar.setProgress(progress)
    this.startTimeView.setText(TimeUtils.formatDuration(currentMs))
  }

  public override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: kotlin.Boolean) {
    if (fromUser) {
      // Maps a percentage back to milliseconds using the asset's duration. For example, 25 with a
      // duration of 6000 gives 0.25 × 6000 = 1500 ms.
      this.seekTo(
          (progress / 100.0 * this.duration).toLong()
      )
    }
  }

  public override fun onStartTrackingTouch(seekBar: SeekBar) {
    // Must be read before pause, which clears playing.
    this.resumeAfterSeek = this.playing
    this.pause()
  }

  public override fun onStopTrackingTouch(seekBar: SeekBar) {
    // Resumes only if the video was playing when the drag began.
    if (this.resumeAfterSeek) {
      this.play()
    }
  }

  override fun onResume() {
    super.onResume()
    if (this.resumeOnReturn) {
      this.play()
    }
  }

  override fun onPause() {
    super.onPause()
    // Must be read before pause, which clears playing.
    this.resumeOnReturn = this.playing
    this.pause()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Frees the player when the activity is destroyed.
    this.videoPlayer.release()
  }

  public override fun showProgressDialog() {
    // Uses a determinate dialog with a maximum of 100 to match the percent values passed to
    // onExportProgress.
    this.progressDialog = ProgressDialog.create(this, ProgressDialog.Style.PIE_DETERMINATE,
        "")
    this.progressDialog?.setAutoDismiss(true)
    this.progressDialog?.setMaxProgress(100)
  }

}
