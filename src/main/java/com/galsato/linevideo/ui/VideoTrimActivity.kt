/*
 * Previews a video asset and lets the user pick a trim range on a two-thumb slider, then exports
 * that range. onCreate binds the views before loadAsset, which reads the AssetInfo from the
 * intent, feeds its path to the slider and player, and starts playback. Slider moves update
 * startPosition, endPosition and duration and seek the player. Progress callbacks turn the play
 * position into a fraction of that range and rewind once it reaches the end. startExport writes
 * the range into the asset and passes it to ExportLauncher with this activity as callback, whose
 * hooks drive the dialog, gallery insert and publish screen.
 */
package com.galsato.linevideo.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.hw.videoprocessor.VideoProcessor
import com.kongzue.dialog.v2.ProgressDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.app.AppContext
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.export.ExportTask
import com.galsato.linevideo.export.control.ExportCallback
import com.galsato.linevideo.export.control.ExportLauncher
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media.LineVideoPlayer
import com.galsato.linevideo.media2.MediaLibraryHelper
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.util.TimeUtils
import com.galsato.linevideo.view.LYVideoRangeSlider

class VideoTrimActivity : BaseActivity(), LYVideoRangeSlider.OnTrimPositionListener, LineVideoPlayer.ProgressListener, ExportCallback {
    lateinit var toolbar: Toolbar
    // 顶部工具栏
    lateinit var tvTitle: TextView
    // 顶部标题文案
    lateinit var previewContainer: RelativeLayout
    // 预览容器尺寸由这个布局控制
    lateinit var playerView: PlayerView
    // ExoPlayer 的播放器视图
    lateinit var videoPlayer: LineVideoPlayer
    // 预览播放器
    lateinit var rangeSlider: LYVideoRangeSlider
    // 双滑块裁剪控件
    lateinit var btPlay: android.widget.Button

    // 播放/暂停入口按钮
    lateinit var tvTimeStart: TextView

    // 显示裁剪起点时间
    lateinit var tvTimeEnd: TextView

    // 显示裁剪终点时间
    lateinit var tvTimeDuration: TextView

    // 显示当前裁剪区间时长
    private var startPosition: Long = 0
    // 记录当前裁剪起点
    private var endPosition: Long = 0
    // 记录当前裁剪终点
    lateinit var asset: AssetInfo
    // 当前裁剪的素材对象
    lateinit var path: String
    // 原始视频文件路径
    private var playing: Boolean = false
    // 标记当前是否正在播放
    private var resumeOnReturn: Boolean = false
    // 回到前台时是否继续播放
    private var duration: Long = 0
    // 当前裁剪区间时长
    private var progressDialog: ProgressDialog? = null
    // 导出阶段的进度弹窗

    private fun seekToPosition(positionMs: Long, updateLabel: Boolean = true) {
        videoPlayer.seekWithTolerance(positionMs)
        // Only the start label follows the seek; calls for the end thumb pass false because
        // onTrimPositionChanged sets the end label itself.
        if (updateLabel) tvTimeStart.text = TimeUtils.formatDuration(positionMs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        // loadAsset touches rangeSlider, playerView, the time labels and btPlay, so running it
        // before initViews would hit uninitialized lateinit properties.
        initViews()
        // 先把所有交互入口挂好
        loadAsset()
        // 再把素材和播放器接起来
    }

    private fun loadAsset() {
        // startPosition stays 0 and clipEnd is read as the initial range length, the same field
        // startExport later fills with the chosen length.
        asset = intent.getParcelableExtra("asset")
        // 取出上一页传入的素材对象
        path = asset.path
        rangeSlider.setDataSource(path)
        // 把视频路径交给裁剪控件
        duration = asset.clipEnd
        // 初始裁剪区间直接取素材已有时长
        endPosition = duration
        // 初始终点也先设到最大值
        tvTimeEnd.text = TimeUtils.formatDuration(endPosition)
        // 更新终点文案
        tvTimeDuration.text = TimeUtils.formatDuration(duration)
        // 更新总时长文案
        videoPlayer = LineVideoPlayer.createPlayer(this, asset.path, playerView)
        // 创建预览播放器
        videoPlayer.setProgressListener(this)
        // 监听播放进度和结束事件
        startPlayer()
        // 页面打开后直接进入预览播放
    }

    private fun pausePlayer() {
        // Clears playWhenReady, the button's selected state and the playing flag together;
        // startPlayer sets the same three.
        videoPlayer.playWhenReady = false
        btPlay.isSelected = false
        playing = false
    }

    private fun releasePlayer() = videoPlayer.release()
    // 页面销毁时统一释放播放器资源

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        // 绑定顶部工具栏
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        // 工具栏背景透明
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        // 显示统一的返回箭头
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        // 标题文字用白色
        toolbar.setNavigationOnClickListener(VideoTrimBackListener(this))
        StatusBarUtils.clearLightStatusBar(window)
        tvTitle = findViewById(R.id.tv_title)
        // 绑定页面标题
        val title = intent.getStringExtra("title")
        // 标题优先吃入口传进来的文案
        tvTitle.text = if (title.isNullOrEmpty()) getString(R.string.video_preview) else title
        btPlay = findViewById(R.id.bt_play)
        // 绑定播放页主按钮
        tvTimeStart = findViewById(R.id.tv_time_start)
        // 绑定起点时间标签
        tvTimeEnd = findViewById(R.id.tv_time_end)
        // 绑定终点时间标签
        tvTimeDuration = findViewById(R.id.tv_time_duration)
        // 绑定裁剪总时长标签
        rangeSlider = findViewById(R.id.range_slider)
        // 绑定双滑块裁剪条
        previewContainer = findViewById(R.id.rl_preview_container)
        // 绑定预览容器
        val screenParams = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            resources.displayMetrics.widthPixels)
        // 预览区宽度铺满，高度取屏幕宽度
        previewContainer.layoutParams = screenParams
        // 应用预览区尺寸
        playerView = findViewById(R.id.player_view)
        // 绑定播放视图
        rangeSlider.setOnTrimPositionListener(this)
        // 接收裁剪滑块变化
        btPlay.setOnClickListener(VideoTrimClickListener(this))
        // 点击播放页主按钮时切换播放暂停
        var save: android.widget.Button = findViewById(R.id.bt_save)
        save.setOnClickListener(VideoTrimStartListener(this))
        // 点击保存按钮导出当前裁剪区间
    }

    private fun startPlayer() {
        videoPlayer.playWhenReady = true
        btPlay.isSelected = true
        playing = true
    }

    override fun runExport(exportTask: ExportTask, outputPath: String): String {
        // Cuts the source file into outputPath from the asset's clipStart and clipSpan, both
        // narrowed from Long to Int, and forwards cut progress to exportTask through
        // TrimProgressForwarder; the method then returns the same outputPath it was given.
        VideoProcessor.cutVideo(
            this,
            asset.path,
            outputPath,
            asset.clipStart.toInt(),
            asset.clipSpan.toInt(),
            TrimProgressForwarder(exportTask))
        return outputPath
    }

    override fun onExportProgress(progress: Int) {
        // Does nothing until showProgressDialog has created the dialog.
        progressDialog?.setProgress(progress)
    }

    override fun onDurationReady(durationMs: Long) = Unit
    // 当前预览逻辑不需要额外响应时长回调

    override fun onTrimPositionChanged(totalDuration: Long, startFraction: Float, endFraction: Float, thumb: Int) {
        // Thumb 0 is the start thumb and any other value is the end thumb. Only the moved one is
        // recomputed from its fraction of totalDuration, e.g. 60000 with startFraction 0.25 gives
        // startPosition 15000, while the other keeps its stored value.
        if (thumb == 0) {
            startPosition = (totalDuration * startFraction).toLong()
            seekToPosition(startPosition)
        } else {
            endPosition = (totalDuration * endFraction).toLong()
            // The end seek leaves the start label alone, since it still shows startPosition.
            seekToPosition(endPosition, false)
        }
        // With start 15000 and end 45000 the range length is 30000; onProgressUpdate divides by
        // this value and startExport stores it as clipEnd.
        duration = endPosition - startPosition
        // 同步更新标签
        tvTimeEnd.text = TimeUtils.formatDuration(endPosition)
        // 更新终点文案
        tvTimeDuration.text = TimeUtils.formatDuration(duration)
        // 更新裁剪区间总时长
    }

    override fun onPlaybackEnded(player: LineVideoPlayer) {
        // Matches the end-of-range branch of onProgressUpdate, so the next play begins at
        // startPosition rather than at the file's end.
        videoPlayer.playWhenReady = false
        // 播放结束后直接暂停
        videoPlayer.seekTo(startPosition)
        // 回到当前裁剪起点
        btPlay.isSelected = false
        // 按钮恢复到暂停态
        rangeSlider.setProgress(0f)
        // 裁剪条进度归零
    }

    override fun onProgressUpdate(player: LineVideoPlayer, position: Long, total: Long) {
        // Progress is the fraction of the trim range already played: start 15000, duration 30000
        // and position 30000 give 0.5.
        var progress = (position - startPosition) * 1f / duration
        // Reaching endPosition puts the slider back to 0 rather than 1, matching the rewind to
        // startPosition.
        if (position >= endPosition) {
            videoPlayer.playWhenReady = false
            // 播放超过裁剪终点时强制停住
            videoPlayer.seekTo(startPosition)
            // 并把播放位置拉回起点
            btPlay.isSelected = false
            // 按钮恢复到暂停态
            rangeSlider.setProgress(0f)
            // 裁剪条进度归零
        } else {
            rangeSlider.setProgress(progress)
            // 正常播放时同步更新裁剪条进度
        }
    }

    override fun onExportFailed(msg: String) {
        progressDialog?.dismiss()
        // 出错时优先关闭进度弹窗
        ToastUtils.makeToast(this, getString(R.string.export_failed)).show()
        // 再给出统一失败提示
    }

    override fun onExportSucceeded(filePath: String) {
        progressDialog?.dismiss()
        // 导出完成后先关闭进度弹窗
        var msg = if (MediaLibraryHelper.insertVideoToGallery(this, filePath)) {
            getString(R.string.save_to_album)
        } else {
            String.format(getString(R.string.save_to_), filePath)
        }
        ToastUtils.makeToast(this, msg).show()
        PublishActivity.launch(this, filePath)
        // 成功后把成品路径交给发布页
    }

    override fun showProgressDialog() {
        // The pie dialog has an empty title and a maximum of 100, so onExportProgress values are
        // read on a 0 to 100 scale.
        progressDialog = ProgressDialog.create(this, ProgressDialog.Style.PIE_DETERMINATE, "")
        progressDialog?.setAutoDismiss(true)
        progressDialog?.setMaxProgress(100)
    }

    override fun onPause() {
        super.onPause()
        // Read from the button, which the toggle reads too: reaching the end clears it but not
        // playing.
        resumeOnReturn = btPlay.isSelected
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts only if the button was selected when the screen was paused.
        if (resumeOnReturn) startPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player once super.onDestroy has run.
        releasePlayer()
    }

    fun startExport() {
        // Pausing first clears the button state. Then the current range goes into the asset: a
        // range from 15000 to 45000 stores clipStart 15000 and clipEnd 30000.
        pausePlayer()
        // 开始导出前先把预览暂停
        asset.clipStart = startPosition
        // 把当前预览起点同步回素材对象
        asset.clipEnd = duration
        // 把当前预览时长同步回素材对象
        ExportLauncher<AssetInfo>(AppContext.getInstance(), this).execute(asset)
        // 把当前裁剪区间打进导出任务
    }

    /**
     * These static wrappers let code outside the class call the private pausePlayer and
     * startPlayer on a given activity.
     */
    companion object {
        @JvmStatic
        fun pausePlayerOf(activity: VideoTrimActivity) {
            activity.pausePlayer()
        }

        @JvmStatic
        fun startPlayerOf(activity: VideoTrimActivity) {
            activity.startPlayer()
        }
    }
}
