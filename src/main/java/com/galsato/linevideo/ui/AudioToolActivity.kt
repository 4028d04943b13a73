/*
 * Previews the media asset passed in the launching intent, with a play button and a 0–100 seek bar
 * that follow the player's position. onCreate binds the views and then builds the player, which
 * starts playing at once. The player's progress callbacks move the bar and the start time label. A
 * drag on the bar pauses playback, seeks to a share of durationMs, and resumes only if playback
 * was on when the drag began. The playing flag, the play button's selected state and
 * setPlayWhenReady are changed together, so the button matches the player.
 */
package com.galsato.linevideo.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.export.Exporter
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.TimeUtils

class AudioToolActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, LineVideoPlayer.ProgressListener, Exporter.ProgressListener {

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var previewContainer: RelativeLayout
    lateinit var mPlayerView: PlayerView
    lateinit var videoPlayer: LineVideoPlayer
    lateinit var btPlay: Button
    lateinit var mSeekbar: SeekBar
    lateinit var tvTimeStart: TextView
    lateinit var tvTimeEnd: TextView
    lateinit var asset: AssetInfo
    lateinit var renderSize: Pair<Int, Int>

    /**
     * Set true only where playWhenReady is set true, and false wherever it is set false.
     */
    private var playing: Boolean = false
    // Whether playback should continue once the user releases the seek bar
    private var resumeAfterSeek: Boolean = false
    /**
     * Stays 0 until initPlayer reads the asset's clipEnd; the seek bar's percentages are scaled by
     * this value.
     */
    private var durationMs: Long = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_tool)
        initViews()
        initPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // onResume does not restart playback, so after returning the user has to press play again.
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Must run before initPlayer, which writes tvTimeEnd and, through startPlayback, btPlay;
     * reading a lateinit view before it is assigned throws.
     */
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(AudioToolBackListener(this))
        toolbar.inflateMenu(R.menu.toolbar_publish)
        toolbar.setOnMenuItemClickListener(AudioToolMenuListener(this))
        StatusBarUtils.clearLightStatusBar(window)
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.audio_extract)

        btPlay = findViewById(R.id.bt_play)
        mSeekbar = findViewById(R.id.sb_preview)
        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)

        previewContainer = findViewById(R.id.rl_preview_container)
        val widthPixels = resources.displayMetrics.widthPixels
        // The preview area is square, with its height set to the screen width.
        previewContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widthPixels)
        mPlayerView = findViewById(R.id.player_view)

        // With max 100 the progress is a percent, the scale that both onProgressChanged and
        // onProgressUpdate use.
        mSeekbar.max = 100
        mSeekbar.setOnSeekBarChangeListener(this)
        btPlay.setOnClickListener(AudioToolToggleListener(this))
        findViewById<Button>(R.id.bt_save).setOnClickListener(NoOpClickListener.instance)
    }

    private fun initPlayer() {
        asset = intent.getParcelableExtra("asset")
        val list = arrayListOf(asset)
        // The size comes from a one-item list, so it reflects this asset alone as a (width,
        // height) pair.
        renderSize = AssetInfo.CREATOR.computeTargetSize(list)
        val widthPixels = resources.displayMetrics.widthPixels
        if (renderSize.first > renderSize.second) {
            val playerHeight = widthPixels / (renderSize.first.toFloat() / renderSize.second.toFloat())
        } else if (renderSize.first < renderSize.second) {
            val playerWidth = widthPixels / (renderSize.second.toFloat() / renderSize.first.toFloat())
        }
        // clipEnd is treated as the duration, so seek targets range from 0 to clipEnd.
        durationMs = asset.clipEnd
        tvTimeEnd.text = TimeUtils.formatDuration(durationMs)
        videoPlayer = LineVideoPlayer.createPlayer(this, asset.path, mPlayerView)
        videoPlayer.setProgressListener(this)
        startPlayback()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Only drags by the user seek. The progress set in onProgressUpdate arrives with fromUser
        // false, so it does not seek back. Example: progress 25 with durationMs 80000 gives 0.25 ×
        // 80000 = 20000 ms.
        if (fromUser) {
            val percent = progress.toDouble() / 100
            val target = (percent * durationMs).toLong()
            seekTo(target)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Playback pauses while the thumb is being dragged.
        // Must be read before pausePlayback, which clears playing.
        resumeAfterSeek = playing
        pausePlayback()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Playback stays paused if it was already paused when the drag began.
        if (resumeAfterSeek) startPlayback()
    }

    // Seeks the player; when force is set, the start time label follows the new position
    private fun seekTo(positionMs: Long, force: Boolean = true) {
        videoPlayer.seekWithTolerance(positionMs)
        // Both calls in this class use the default value, so every seek updates the label,
        // including the rewind to 0 at the end.
        if (force) tvTimeStart.text = TimeUtils.formatDuration(positionMs)
    }

    private fun startPlayback() {
        videoPlayer.setPlayWhenReady(true)
        btPlay.isSelected = true
        playing = true
    }

    private fun pausePlayback() {
        videoPlayer.setPlayWhenReady(false)
        btPlay.isSelected = false
        playing = false
    }

    private fun releasePlayer() {
        videoPlayer.release()
    }

    override fun onProgressUpdate(player: LineVideoPlayer, currentPosition: Long, totalDuration: Long) {
        // Multiplying before dividing keeps the integer result: 30000 × 100 / 120000 = 25, while
        // dividing first would give 0. totalDuration has to be nonzero here.
        val percent = (currentPosition * 100 / totalDuration).toInt()
        mSeekbar.progress = percent
        tvTimeStart.text = TimeUtils.formatDuration(currentPosition)
    }

    override fun onPlaybackEnded(player: LineVideoPlayer) {
        // Rewinds and shows the paused state inline instead of calling pausePlayback, then resets
        // the bar to 0.
        seekTo(0)
        videoPlayer.setPlayWhenReady(false)
        mSeekbar.progress = 0
        btPlay.isSelected = false
        playing = false
    }

    /**
     * Valid only after initPlayer has assigned videoPlayer.
     */
    fun getPlayer() = videoPlayer
    /**
     * These let code outside the class start or pause playback through the private methods, which
     * keeps the flag and the button in step.
     */
    companion object {
        fun pauseActivity(activity: AudioToolActivity) = activity.pausePlayback()
        fun playActivity(activity: AudioToolActivity) = activity.startPlayback()
    }
}
