/*
 * Plays a media file given by path in the launching Intent through a LineVideoPlayer shown in a
 * PlayerView. It offers a seek bar mirrored by a progress bar, start and end time labels, a
 * play/pause button, and a fullscreen button that locks screen orientation. The current position
 * and whether playback should run are kept in seekPlayPosition and isPlaying, saved across
 * recreation and applied when the player is built. The player reports position through
 * ProgressListener callbacks, and user drags come back through the SeekBar listener. The toolbar
 * and play controls fade out on separate Handler timers.
 */
package com.galsato.linevideo.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.google.android.exoplayer2.ui.PlayerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.media2.getVideoDuration
import com.galsato.linevideo.util.TimeUtils

class PlayerActivityV2 : BaseActivity(), SeekBar.OnSeekBarChangeListener, LineVideoPlayer.ProgressListener {

    /**
     * The extra keys "path", "title" and "isAudio" must match the keys that initPlayer and
     * initViews read back.
     */
    companion object Launcher {
        fun start(context: Activity, filePath: String, title: String, isAudio: Boolean) {
            context.startActivity(Intent(context, PlayerActivityV2::class.java).apply {
                putExtra("path", filePath)
                putExtra("title", title)
                putExtra("isAudio", isAudio)
            })
        }
    }

    lateinit var toolbar: Toolbar //媒体工具条
    lateinit var tvTitle: TextView //媒体标题
    lateinit var previewContainer: RelativeLayout // 媒体播放区域
    lateinit var playerView: PlayerView
    lateinit var videoPlayer: LineVideoPlayer

    lateinit var mPlayControl: View // 播放控件区域
    lateinit var btPlay: Button // 播放控件
    lateinit var btPlayFullscreen: Button // 播放控件
    lateinit var seekbar: SeekBar //进度条
    lateinit var tvTimeStart: TextView // 开始时间
    lateinit var tvTimeEnd: TextView // 结束时间
    lateinit var progressBar: ProgressBar

    lateinit var videoPath: String
    /**
     * Read from the file's metadata in initPlayer, and used as the scale when a seek bar
     * percentage is turned into a position.
     */
    private var videoDuration: Long = 0L //视频时长
    /**
     * Last known position, updated by progress callbacks and user drags, saved in
     * onSaveInstanceState, and used to seek the player when it is created.
     */
    private var seekPlayPosition: Long = 0L
    /**
     * Defaults to true, so a fresh launch with no saved state starts playing on its own.
     */
    private var isPlaying = true
    // Whether playback should continue once the user releases the seek bar
    private var resumeAfterSeek: Boolean = false
    /**
     * Separate from playControlHandler so one timer can be cancelled or restarted without touching
     * the other, as the pause button does.
     */
    private val toolbarHandler = Handler()

    private val playControlHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player_v2)
        // Restoring before initPlayer lets the new player seek to the saved position and decide
        // whether to autoplay.
        seekPlayPosition = savedInstanceState?.getLong("seekPlayPosition") ?: 0L
        isPlaying = savedInstanceState?.getBoolean("isPlaying") ?: true

        // initViews must run first, because initPlayer writes tvTimeEnd and startPlayback selects
        // btPlay; lateinit fields used before assignment throw.
        initViews()
        initPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending hide timers would otherwise run on this destroyed screen's views.
        toolbarHandler.removeCallbacksAndMessages(null)
        playControlHandler.removeCallbacksAndMessages(null)
        releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        // Only stops the player. isPlaying and the play button are left as they are, so the saved
        // state still records whether playback was running, and onResume starts it again.
        pausePlayback()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // 仅在用户拖动进度条时跳转到对应位置
        if (fromUser) {
            // The seek bar runs from 0 to 100, so progress 25 with videoDuration 200000 gives
            // position 50000.
            seekPlayPosition = (progress / 100.0 * videoDuration).toLong()
            progressBar.progress = seekbar.progress
            seekTo(seekPlayPosition)
        }
    }

    /**
     * Android calls this only when there is saved state, after onCreate has already built and
     * seeked the player, so these values affect only later steps such as onResume.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        seekPlayPosition = savedInstanceState?.getLong("seekPlayPosition") ?: 0L
        isPlaying = savedInstanceState?.getBoolean("isPlaying") ?: false
    }

    override fun onResume() {
        super.onResume()
        // After onPause stopped the player without clearing isPlaying, this resumes playback that
        // was running before.
        if (isPlaying) startPlayback()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Written before super so the values are in the bundle the framework stores.
        outState?.putLong("seekPlayPosition", seekPlayPosition)
        outState?.putBoolean("isPlaying", isPlaying)
        super.onSaveInstanceState(outState)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Remembers the state before the drag, so that releasing the bar restarts only playback
        // that was already running.
        resumeAfterSeek = isPlaying
        pausePlayback(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (resumeAfterSeek)
            startPlayback()
    }

    private fun seekTo(playPosition: Long, updateLabel: Boolean = true) {
        videoPlayer.seekWithTolerance(playPosition)
        if (updateLabel) {
            tvTimeStart.text = TimeUtils.formatDuration(playPosition)
        }
    }

    /**
     * With update false only the player stops, as in onPause, and the saved intent to play is
     * kept; with true the pause is also recorded in isPlaying and the button.
     */
    private fun pausePlayback(update: Boolean = false) {
        videoPlayer.playWhenReady = false
        if (update) {
            btPlay.isSelected = false
            isPlaying = false
        }
    }

    private fun startPlayback() {
        videoPlayer.playWhenReady = true
        btPlay.isSelected = true
        isPlaying = true
    }

    fun hideControlsAfter(delay: Long = 0) {
        hideToolbarAfter(delay)
        hidePlayControlAfter(delay)
    }

    private fun hidePlayControlAfter(delay: Long) {
        // Clearing pending callbacks first makes each call restart the countdown instead of
        // queueing another hide.
        playControlHandler.removeCallbacksAndMessages(null)
        playControlHandler.postDelayed(object : Runnable {
            override fun run() {
                animatePlayControl(false)
            }
        }, delay)
    }

    fun hideToolbarAfter(delay: Long) {
        toolbarHandler.removeCallbacksAndMessages(null)
        toolbarHandler.postDelayed({
            animateToolbar(false)
        }, delay)
    }

    private fun animatePlayControl(toShow: Boolean) {
        // Fades alpha from 0 to 1 to show or from 1 to 0 to hide, over 200 ms. The view becomes
        // VISIBLE at the start so the fade-in can be seen, and GONE only at the end so the
        // fade-out can be seen.
        val animator = ObjectAnimator.ofFloat(mPlayControl, "alpha", if (toShow) 0f else 1f, if (toShow) 1f else 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                if (toShow)
                    mPlayControl.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (!toShow)
                    mPlayControl.visibility = View.GONE
            }
        })
        animator.duration = 200
        animator.start()
    }

    fun animateToolbar(toShow: Boolean) {
        // Same fade and visibility timing as animatePlayControl, applied to the toolbar.
        val animator = ObjectAnimator.ofFloat(toolbar, "alpha", if (toShow) 0f else 1f, if (toShow) 1f else 0f)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                if (toShow)
                    toolbar.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (!toShow)
                    toolbar.visibility = View.GONE
            }
        })
        animator.duration = 200
        animator.start()

    }

    private fun initPlayer() {

        videoPath = intent.getStringExtra("path")
        val isAudio = intent.getBooleanExtra("isAudio", false)

        val mediaMetadataRetriever = MediaMetadataRetriever()
        // This metadata duration sets the end label and the seek mapping. onProgressUpdate uses
        // the duration the player reports instead.
        videoDuration = mediaMetadataRetriever.getVideoDuration(videoPath)
        tvTimeEnd.text = TimeUtils.formatDuration(videoDuration)

        // Registers this activity for progress callbacks and positions the new player at the
        // restored seekPlayPosition.
        videoPlayer = LineVideoPlayer.createPlayer(this, videoPath, playerView).apply {
            setProgressListener(this@PlayerActivityV2)
            seekTo(seekPlayPosition)
        }

        // Autoplay also schedules both the toolbar and the controls to fade out after 10000.
        if (isPlaying) {
            startPlayback()
            hideControlsAfter(10000)
        }

    }

    override fun onProgressUpdate(mediaPlayer: LineVideoPlayer, playPosition: Long, videoDuration: Long) {
        seekPlayPosition = playPosition
        // Long arithmetic multiplies before dividing so short positions do not truncate to 0:
        // position 30000 of 120000 gives 100*30000/120000 = 25.
        val progress = 100 * playPosition / videoDuration
        // Setting progress in code reaches onProgressChanged with fromUser false, so it does not
        // trigger another seek.
        seekbar.progress = progress.toInt()
        progressBar.progress = seekbar.progress
        tvTimeStart.text = TimeUtils.formatDuration(playPosition)
    }

    /**
     * Rewinds to the start and leaves the activity paused: state, button and both bars are reset,
     * and the controls fade out.
     */
    override fun onPlaybackEnded(mediaPlayer: LineVideoPlayer) {
        seekPlayPosition = 0L
        seekTo(0)
        videoPlayer.playWhenReady = false
        seekbar.progress = 0
        progressBar.progress = seekbar.progress
        btPlay.isSelected = false
        isPlaying = false
        setControlsVisible(false)
    }

    private fun releasePlayer() {
        videoPlayer.release()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtils.clearLightStatusBar(window)
        StatusBarUtils.addStatusBarPadding(this, toolbar)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = intent.getStringExtra("title") ?: ""

        mPlayControl = findViewById(R.id.ln_play_control)
        progressBar = findViewById(R.id.progressBar)
        btPlay = findViewById(R.id.bt_play)
        btPlayFullscreen = findViewById(R.id.bt_fullscreen)
        seekbar = findViewById(R.id.sb_preview)
        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)

        previewContainer = findViewById(R.id.rl_preview_container)
        playerView = findViewById(R.id.player_view)

        // A tap hides the controls if the play controls are visible. Otherwise it shows them and
        // schedules a hide after 14000. During a fade-out the controls stay VISIBLE until the
        // animation ends.
        previewContainer.setOnClickListener {
            if (mPlayControl.visibility == View.VISIBLE) {
                setControlsVisible(false)
            } else {
                setControlsVisible(true)
                hideControlsAfter(14000)
            }
        }

        // 以下代码，是为了初始化按钮的状态
        val orientation = resources.configuration.orientation
        // Sets the button's initial selected state from the orientation in effect when the views
        // are built.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            btPlayFullscreen.isSelected = true // 横屏
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            btPlayFullscreen.isSelected = false // 竖屏
        }

        seekbar.max = 100
        seekbar.setOnSeekBarChangeListener(this)

        btPlay.setOnClickListener {
            // The button's selected state stands for "playing", as set by startPlayback and
            // pausePlayback(true).
            if (btPlay.isSelected) {
                pausePlayback(true)
                // Pausing hides only the toolbar, so the play controls stay visible for resuming:
                // the hide timer that the last play set is cancelled.
                playControlHandler.removeCallbacksAndMessages(null)
                hideToolbarAfter(0)
            } else {
                startPlayback()
                hideControlsAfter(10000)
            }
        }

        btPlayFullscreen.setOnClickListener {
            // 对当前屏幕方向进行判断，与当前状态不同时才切换
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {

                // 视频播放器状态已切换到全屏播放
                btPlayFullscreen.isSelected = true

                // 锁定为横屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

                // 视频播放器状态已切换到非全屏播放
                btPlayFullscreen.isSelected = false

                // 锁定为竖屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            // 状态栏处理
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                StatusBarUtils.setLightStatusBar(window)
            } else if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                StatusBarUtils.clearLightStatusBar(window)
            }
        }

    }

    /**
     * 设置工具条是否可见
     * @param visible Boolean 是否可见
     */
    fun setControlsVisible(visible: Boolean = true) {
        // Pending hide timers are not cancelled here, so a timer scheduled earlier can still fade
        // out controls shown by this call.
        animateToolbar(visible)
        animatePlayControl(visible)
    }

}
