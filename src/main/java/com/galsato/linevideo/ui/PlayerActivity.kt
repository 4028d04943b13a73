/*
 * Plays a media file, given by path, inside a square preview area and keeps a 0 to 100 seek bar
 * and elapsed and total time labels in step with it. onCreate must bind the views before building
 * the player, because initPlayer writes to tvTimeEnd and hands mPlayerView to the player.
 * isPlaying and the play button's selected flag record the playback state, and startPlayback,
 * pausePlayback and onPlaybackEnded change them together. Dragging the seek bar pauses playback,
 * seeks on each change, and resumes on release only if the file was playing before. Playback
 * pauses in onPause, and the player is released in onDestroy.
 */
package com.galsato.linevideo.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.media2.getVideoDuration
import com.galsato.linevideo.util.TimeUtils

/**
 * The activity is its own seek bar listener and its own player progress listener, so every UI
 * change from user input or from the player runs through the methods below.
 */
class PlayerActivity : BaseActivity(), SeekBar.OnSeekBarChangeListener, LineVideoPlayer.ProgressListener{

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView

    lateinit var previewContainer: RelativeLayout
    lateinit var mPlayerView: PlayerView

    lateinit var videoPlayer: LineVideoPlayer

    lateinit var btPlay: Button
    lateinit var mSeekbar: SeekBar

    lateinit var tvTimeStart : TextView
    lateinit var tvTimeEnd : TextView

    lateinit var videoPath: String
    /**
     * Read once from the file's metadata. Seek bar percentages are turned into player positions
     * with it.
     */
    private var duration: Long = 0
    private var isPlaying: Boolean = false
    // Whether playback should continue once the user releases the seek bar
    private var resumeAfterSeek: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        initViews()
        initPlayer()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    private fun initPlayer() {

        // Both extras are the ones that Launcher.start puts on the intent.
        videoPath = intent.getStringExtra("path")
        val isAudio: Boolean = intent.getBooleanExtra("isAudio", false)

        val mediaMetadataRetriever = MediaMetadataRetriever()
        duration = mediaMetadataRetriever.getVideoDuration(videoPath)
        tvTimeEnd.text = TimeUtils.formatDuration(duration)

        // The listener is set before playback starts, so the first progress callbacks already
        // reach this activity.
        videoPlayer = LineVideoPlayer.createPlayer(this, videoPath, mPlayerView)
        videoPlayer.setProgressListener(this)
        startPlayback()

    }

    private fun initViews() {

        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtils.clearLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.video_preview)

        btPlay = findViewById(R.id.bt_play)
        mSeekbar = findViewById(R.id.sb_preview)

        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)

        previewContainer = findViewById(R.id.rl_preview_container)

        // Square preview area as wide as the screen
        val screenWidth = resources.displayMetrics.widthPixels
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth)
        previewContainer.layoutParams = layoutParams

        mPlayerView = findViewById(R.id.player_view)

        // With a maximum of 100, progress acts as a percentage of duration.
        mSeekbar.max = 100
        mSeekbar.setOnSeekBarChangeListener(this)
        btPlay.setOnClickListener {
            if (isPlaying) pausePlayback() else startPlayback()
        }

    }

    /**
     * Unless updateText is false, the elapsed label shows the target at once instead of waiting
     * for the next progress callback.
     */
    private fun seekTo(position: Long, updateText: Boolean = true) {
        videoPlayer.seekWithTolerance(position)
        if (updateText) {
            tvTimeStart.text = TimeUtils.formatDuration(position)
        }
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Floating-point division keeps fractions: progress 25 with duration 8000 gives 0.25 ×
            // 8000 = 2000, whereas integer 25/100 would give 0.
            seekTo((progress/100.0*duration).toLong())
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
        // The state is saved before pausing, because pausePlayback clears isPlaying.
        resumeAfterSeek = isPlaying
        pausePlayback()
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        if (resumeAfterSeek) startPlayback()
    }

    fun startPlayback() {
        // The button's selected state is what shows playing or paused, so it must change together
        // with isPlaying.
        videoPlayer.setPlayWhenReady(true)
        btPlay.isSelected = true
        isPlaying = true
    }

    fun pausePlayback() {
        videoPlayer.setPlayWhenReady(false)
        btPlay.isSelected = false
        isPlaying = false
    }

    private fun releasePlayer() {
        videoPlayer.release()
    }

    /**
     * Builds the intent with the path and isAudio extras that initPlayer reads back.
     */
    companion object Launcher {

        fun start(context: Activity, filePath: String, isAudio: Boolean = false) {
            val intent = Intent(context, PlayerActivity::class.java)
            intent.putExtra("path", filePath)
            intent.putExtra("isAudio", isAudio)
            context.startActivity(intent)
        }

    }

    /**
     * Rewinds to the start and returns to the paused state, so the next press of play starts the
     * file over.
     */
    override fun onPlaybackEnded(player: LineVideoPlayer) {
        seekTo(0)
        videoPlayer.setPlayWhenReady(false)
        mSeekbar.progress = 0
        btPlay.isSelected = false
        isPlaying = false
    }

    override fun onProgressUpdate(player: LineVideoPlayer, position: Long, total: Long) {
        // Multiplying before dividing keeps precision in Long arithmetic: position 3000 of 12000
        // gives 300000 / 12000 = 25, whereas 3000 / 12000 first would be 0.
        val progress = 100 * position / total
        mSeekbar.progress = progress.toInt()
        tvTimeStart.text = TimeUtils.formatDuration(position)
    }
}
