/*
 * Previews a video clip in a square player and lets the user trim it with a range slider, keeping
 * the start, end and trimmed-length labels in step. onCreate builds the views, then initData reads
 * the AssetInfo extra, sets up the slider and creates a LineVideoPlayer that reports progress back
 * to this screen. Slider moves update startPosition, endPosition and duration and seek the player,
 * while progress callbacks move the slider and stop playback at endPosition, seeking back to
 * startPosition. startPlayback and pausePlayer set the play button's selected state together with
 * isPlaying, and onPause and onResume use that state to pause and later restore playback.
 */
package com.galsato.linevideo.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.TimeUtils
import com.galsato.linevideo.view.LYVideoRangeSlider

@SuppressLint("SetTextI18n")
class VideoPrepareActivity : BaseActivity(), LYVideoRangeSlider.OnTrimPositionListener, LineVideoPlayer.ProgressListener {
    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var previewContainer: RelativeLayout
    lateinit var mPlayerView: PlayerView
    lateinit var videoPlayer: LineVideoPlayer
    lateinit var mRangeSlider: LYVideoRangeSlider

    // 播放按钮
    lateinit var btPlay: Button

    // 开始时间
    lateinit var tvTimeStart: TextView

    // 结束时间
    lateinit var tvTimeEnd: TextView

    // 裁剪时长
    lateinit var tvTimeDuration: TextView

    // 视频信息
    lateinit var asset: AssetInfo

    // 视频路径
    lateinit var mPath: String

    // 是否正在播放
    private var isPlaying = false

    // Whether playback should go on once the screen comes back to the foreground
    private var resumeOnReturn = false

    // 视频起始位置
    var startPosition = 0L
        private set

    // 视频结束位置
    private var endPosition = 0L

    // 裁剪时长
    var duration = 0L
        private set

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(VideoPrepareBackListener(this))
        toolbar.inflateMenu(R.menu.toolbar_right_menu)
        toolbar.setOnMenuItemClickListener(VideoPrepareMenuListener(this))
        StatusBarUtils.clearLightStatusBar(window)

        // title
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.video_preview)

        // play
        btPlay = findViewById(R.id.bt_play)
        // time
        tvTimeStart = findViewById(R.id.tv_time_start)
        tvTimeEnd = findViewById(R.id.tv_time_end)
        tvTimeDuration = findViewById(R.id.tv_time_duration)
        // range slider
        mRangeSlider = findViewById(R.id.range_slider)
        // preview container
        previewContainer = findViewById(R.id.rl_preview_container)
        // 设置高度为屏幕宽度
        val screenWidth = resources.displayMetrics.widthPixels
        // The preview container is made square, full width and as tall as the screen is wide in
        // pixels, so a 1080-pixel-wide screen gives a 1080 by 1080 preview.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth)
        previewContainer.layoutParams = layoutParams

        // video player
        mPlayerView = findViewById(R.id.player_view)

        mRangeSlider.setOnTrimPositionListener(this)
        btPlay.setOnClickListener(VideoPrepareToggleListener(this))
    }

    private fun initData() {
        asset = intent.getParcelableExtra("asset")
        mPath = asset.path
        mRangeSlider.setDataSource(mPath)

        // Before any trim the selection runs from 0 to the asset's clipEnd, so duration and
        // endPosition start out equal and both labels show that length.
        duration = asset.clipEnd
        endPosition = duration
        tvTimeEnd.text = TimeUtils.formatDuration(endPosition)
        tvTimeDuration.text = TimeUtils.formatDuration(duration)

        // 创建播放器，并注册progressListener
        videoPlayer = LineVideoPlayer.createPlayer(this, asset.path, mPlayerView)
        videoPlayer.setProgressListener(this)
        startPlayback()
    }

    /**
     * 暂停播放
     */
    fun pausePlayer() {
        videoPlayer.setPlayWhenReady(false)
        btPlay.isSelected = false
        isPlaying = false
    }

    /**
     * 开始播放
     */
    fun startPlayback() {
        videoPlayer.setPlayWhenReady(true)
        btPlay.isSelected = true
        isPlaying = true
    }

    private fun releasePlayer() {
        videoPlayer.release()
    }

    /**
     * updateLabel is false for the end thumb because onTrimPositionChanged writes the end label
     * itself, so only the start label is ever written here.
     */
    private fun seekPlayer(position: Long, updateLabel: Boolean = true) {
        videoPlayer.seekWithTolerance(position)
        // 只更新LabelTime，startTime
        if (updateLabel) {
            tvTimeStart.text = TimeUtils.formatDuration(position)
        }
    }

    /**
     * Left empty: the trimmed length comes from asset.clipEnd in initData instead.
     */
    override fun onDurationReady(durationMs: Long) {
    }

    /**
     * The duration parameter is the slider's full length and shadows the field, hence
     * this.duration below. Example: with duration 10000, moving the start thumb to 0.2 gives
     * startPosition 2000, moving the end thumb to 0.8 gives endPosition 8000, and the trimmed
     * length becomes 6000.
     */
    override fun onTrimPositionChanged(duration: Long, startFraction: Float, endFraction: Float, thumb: Int) {
        // 0: 起始滑块
        if (thumb == 0) {
            startPosition = (duration * startFraction).toLong()
            seekPlayer(startPosition)
        } else {
            endPosition = (duration * endFraction).toLong()
            seekPlayer(endPosition, updateLabel = false)
        }
        this.duration = endPosition - startPosition
        tvTimeEnd.text = TimeUtils.formatDuration(endPosition)
        tvTimeDuration.text = TimeUtils.formatDuration(this.duration)
    }

    /**
     * Same reset as reaching endPosition in onProgressUpdate: stop, return to the trim start, and
     * clear both the button and the slider progress.
     */
    override fun onPlaybackEnded(player: LineVideoPlayer) {
        videoPlayer.setPlayWhenReady(false)
        videoPlayer.seekTo(startPosition)
        btPlay.isSelected = false
        mRangeSlider.setProgress(0f)
    }

    override fun onProgressUpdate(player: LineVideoPlayer, position: Long, durationMs: Long) {
        // Progress is measured against the trimmed range, so with startPosition 2000, endPosition
        // 8000 and duration 6000, a position of 5000 gives 0.5.
        val progress = 1f * (position - startPosition) / duration
        // 达到裁切结束位置时，暂停并回到开始位置
        if (position >= endPosition) {
            videoPlayer.setPlayWhenReady(false)
            videoPlayer.seekTo(startPosition)
            btPlay.isSelected = false
            mRangeSlider.setProgress(0f)
        } else {
            mRangeSlider.setProgress(progress)
        }
    }

    /**
     * initViews must run before initData, because initData uses the slider, labels and player view
     * that initViews looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_prepare)
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only here, so the same player lives on across pause and resume.
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts only if the play button was selected when the screen was paused.
        if (resumeOnReturn) startPlayback()
    }

    override fun onPause() {
        super.onPause()
        // Read from the button, which the toggle reads too: reaching the end clears it but not
        // isPlaying.
        resumeOnReturn = btPlay.isSelected
        pausePlayer()
    }

    companion object
}
