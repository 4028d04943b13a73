/*
 * A video trim range slider that stacks a frame strip, a progress line, two translucent shades and
 * two thumb buttons inside a FrameLayout. Every touch goes to a GestureDetector. onDown picks
 * which thumb is grabbed, and onScroll moves that thumb within bounds, lays it out again and
 * reports the left and right fractions to the listener. A setDataSource call that finds a non-zero
 * duration sets dataReady, and only then do drags take effect. onLayout puts the thumbs back at
 * full range whenever the size changes, and the children are added only in onFinishInflate, which
 * runs after XML inflation.
 */
package com.galsato.linevideo.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.galsato.linevideo.R
import java.io.File

/**
 * 时间线控件
 *
 */
class LYVideoRangeSlider @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {
    /**
     * Last laid-out size; onLayout compares the new bounds against these to detect a resize.
     */
    private var width: Int = 0
    private var height: Int = 0

    private lateinit var frameView: LYVideoFrameView
    private lateinit var progressIndicator: ImageView

    /** 进度指示器位置  */
    private var progressX: Int = 0
    private var progressWidth: Int = 2
    /** 进度（取值0-1）  */
    private var progress: Float = 0.0f

    private lateinit var leftShadow: ImageView
    private lateinit var rightShadow: ImageView
    private lateinit var leftThumb: Button
    private lateinit var rightThumb: Button
    /** 左边位置 */
    private var leftX: Int = 0
    /** 右边位置 */
    private var rightX: Int = 0
    /** 滑块宽  */
    private var thumbWidth: Int = 20
    /** 滑块偏移量  */
    private var thumbOffset: Int = 0

    private lateinit var gestureDetector: GestureDetector

    /** 最小截取时长 */
    private var minimumMillisecond = 500
    /** 最小截取长度 */
    private var minDeltaPx = 30

    /** input工作完成  */
    private var dataReady: Boolean = false
    private var density = 1.0f

    private var listener: OnTrimPositionListener? = null

    private var leftDragging: Boolean = false
    private var rightDragging: Boolean = false
    /**
     * Fixed at -1, so when both thumbs are hit, onDown always takes the first branch and picks the
     * left thumb.
     */
    private val touchMode = -1

    init {
        setup(context)
    }

    /**
     * 计算最小宽度
     */
    private fun calcMinimumWidth(): Int {
        // Converts minimumMillisecond into pixels of the strip width. Example with width 1080,
        // thumbOffset 30, 500 ms, 10000 ms and density 3: 1020*500/10000 = 51 by integer division,
        // plus 3.0, gives 54. A zero duration falls back to 30.
        val durationMillis = frameView.videoDuration
        return if (durationMillis != 0) {
            ((this.width - this.thumbOffset * 2) * this.minimumMillisecond / durationMillis + 1 * density).toInt()
        } else {
            30
        }
    }

    /**
     * 是否选择区
     */
    private fun isOnLeftThumb(x: Float): Boolean {
        return x >= leftThumb.left && x <= leftThumb.right
    }

    /**
     * 是否选择区
     */
    private fun isOnRightThumb(x: Float): Boolean {
        return x >= rightThumb.left && x <= rightThumb.right
    }

    /**
     * Distance between the two thumb centres: the left centre is at leftX+thumbOffset and the
     * right centre is at rightX+thumbWidth-thumbOffset.
     */
    private fun getAvailableDelta(): Int {
        return rightX - leftX + thumbWidth - thumbOffset * 2
    }

    private fun getProgressX(): Int {
        return (getAvailableDelta() * progress).toInt() + leftX + thumbOffset - progressWidth / 2
    }


    private fun setup(context: Context) {
        this.density = this.resources.displayMetrics.density
        // The thumb and line sizes are given in dp and scaled to px here; thumbOffset has to be
        // derived after this scaling so that it stays half the thumb width in pixels.
        thumbWidth = (thumbWidth * density).toInt()
        thumbOffset = thumbWidth / 2
        progressWidth = (progressWidth * density).toInt()

        frameView = LYVideoFrameView(context)
        frameView.requestDisallowInterceptTouchEvent(false)


        leftThumb = Button(context)
        rightThumb = Button(context)
        leftThumb.setBackgroundResource(R.drawable.con_trim_left)
        rightThumb.setBackgroundResource(R.drawable.con_trim_right)

        leftShadow = ImageView(context)
        rightShadow = ImageView(context)
        // Translucent shade placed over the frames outside the selected range.
        val shadowColor = Color.parseColor("#99000000")
        leftShadow.setBackgroundColor(shadowColor)
        rightShadow.setBackgroundColor(shadowColor)

        progressIndicator = ImageView(context)
        progressIndicator.setBackgroundColor(Color.WHITE)

        gestureDetector = GestureDetector(context, this)
    }

    /**
     * Skips super, so the child buttons never see touches; this view takes every gesture and acts
     * only through the detector callbacks.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }


    override fun onDown(motionEvent: MotionEvent): Boolean {
        if (!dataReady) return true
        // The progress line is hidden while the user drags, and setProgress shows it again.
        if (progressIndicator.visibility == View.VISIBLE) {
            progressIndicator.visibility = View.INVISIBLE
        }
        val x = motionEvent.x
        leftDragging = isOnLeftThumb(x)
        rightDragging = isOnRightThumb(x)
        // Thumbs can overlap when the range is at its minimum, and then both hit tests pass.
        if (leftDragging && rightDragging) {
            when (touchMode) {
                -1, MotionEvent.ACTION_DOWN -> {
                    leftDragging = true
                    rightDragging = false
                }
                MotionEvent.ACTION_UP -> {
                    leftDragging = false
                    rightDragging = true
                }
            }
        }
        leftThumb.isSelected = leftDragging
        rightThumb.isSelected = rightDragging
        // dispatchTouchEvent ignores this result, so the drag flags alone steer the later onScroll
        // calls.
        return leftDragging || rightDragging
    }

    /**
     * The order of addView sets the z-order: frames at the bottom, thumbs on top.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(frameView)
        addView(progressIndicator)
        addView(leftShadow)
        addView(rightShadow)
        addView(leftThumb)
        addView(rightThumb)
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // A size change puts the selection back to the full width and hides the progress line, so
        // any earlier trim is lost.
        if (r - l != this.width || b - t != this.height) {
            this.width = r - l
            this.height = b - t
            this.leftX = 0
            this.rightX = this.width - this.thumbWidth
            setProgress(0.0f)
        }
        progressIndicator.layout(progressX, 0, progressX + progressWidth, height)
        leftThumb.layout(leftX, 0, leftX + thumbWidth, height)
        rightThumb.layout(rightX, 0, rightX + thumbWidth, height)
        //遮罩
        leftShadow.layout(thumbOffset, 0, leftX + thumbWidth / 2, height)
        // Each shade runs from the strip edge to a thumb centre, and the strip is inset by
        // thumbOffset on both sides so that its ends line up with the thumb centres.
        rightShadow.layout(rightX + thumbWidth / 2, 0, width - thumbOffset, height)
        Log.i(TAG, "onLayout>>>l " + thumbOffset + " - " + (leftX + thumbWidth / 2))
        Log.i(TAG, "onLayout>>>r " + (rightX + thumbWidth / 2) + " - " + (width - thumbOffset))
        //frame
        frameView.layout(thumbOffset, 0, width- thumbOffset, height)
    }

    override fun onLongPress(motionEvent: MotionEvent) {}

    /**
     * distanceX is the previous x minus the current x, so subtracting it moves the thumb with the
     * finger. The other thumb's position is read back from its view.
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!dataReady) return true
        if (leftDragging) {
            //左右滑块
            rightX = rightThumb.left
            leftX = (leftThumb.left - distanceX).toInt()
            // The span check runs only when the left bound holds. Example: rightX 500, thumb 60,
            // offset 30, minDeltaPx 54; a leftX of 470 gives a span of 30, so leftX becomes
            // 500+60-54-60 = 446.
            if (leftX < 0) {
                leftX = 0
            } else if (rightX - leftX + thumbWidth - thumbOffset * 2 < minDeltaPx) {
                leftX = rightX + thumbWidth - minDeltaPx - thumbOffset * 2
            }
            leftThumb.layout(leftX, 0, leftX + thumbWidth, height)
            //遮罩
            leftShadow.layout(thumbOffset, 0, leftX + thumbWidth / 2, height)
            listener?.run {
                val leftPercent = this@LYVideoRangeSlider.getLeftTrimPercent()
                val rightPercent = this@LYVideoRangeSlider.getRightTrimPercent()
                // The last argument is 0 for a left-thumb move and 1 for a right-thumb move.
                onTrimPositionChanged(frameView.videoDuration.toLong(), leftPercent, rightPercent, 0)
            }
            return true
        }
        if (rightDragging) {
            //左右滑块
            leftX = leftThumb.left
            rightX = (rightThumb.left - distanceX).toInt()
            // Keeps the right thumb inside the view; below that, it pushes the thumb right until
            // the span reaches minDeltaPx.
            if (rightX + thumbWidth > width) {
                rightX = width - thumbWidth
            } else if (rightX - leftX + thumbWidth - thumbOffset * 2 < minDeltaPx) {
                rightX = leftX + minDeltaPx + thumbOffset * 2 - thumbWidth
            }
            rightThumb.layout(rightX, 0, rightX + thumbWidth, height)
            //遮罩
            rightShadow.layout(rightX + thumbWidth / 2, 0, width - thumbOffset, height)
            listener?.run {
                val leftPercent = this@LYVideoRangeSlider.getLeftTrimPercent()
                val rightPercent = this@LYVideoRangeSlider.getRightTrimPercent()
                onTrimPositionChanged(frameView.videoDuration.toLong(), leftPercent, rightPercent, 1)
            }
            return true
        }
        return false
    }

    override fun onShowPress(motionEvent: MotionEvent) {}

    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Recomputes the minimum span with the laid-out width, which may still have been 0 when
        // setDataSource ran.
        if (hasWindowFocus && this.frameView.videoDuration != 0) {
            minDeltaPx = calcMinimumWidth()
        }
    }

    fun setDataSource(uri: Uri?) {
        if (uri == null) return
        this.frameView.setDataSource(uri)
        // A zero duration leaves dataReady false and fires no callback, so drags stay ignored.
        if (this.frameView.videoDuration == 0) {
            //视频异常
            return
        }
        this.minDeltaPx = calcMinimumWidth()
        this.dataReady = true
        this.listener?.onDurationReady(frameView.videoDuration.toLong())
    }

    fun setDataSource(file: File?) {
        if (file == null || !file.exists()) return
        this.frameView.setDataSource(file)
        val duration = this.frameView.videoDuration
        if (duration == 0) {
            //视频异常
            return
        }
        // Unlike calcMinimumWidth, this adds no density term and has no 30 fallback:
        // 1020*500/10000 gives 51 here.
        this.minDeltaPx = (this.width - thumbOffset * 2) * this.minimumMillisecond / duration
        this.dataReady = true
        this.listener?.onDurationReady(frameView.videoDuration.toLong())
    }

    fun setDataSource(videoPath: String) {
        this.setDataSource(File(videoPath))
    }

    fun setMinimumMillisecond(millis: Int) {
        this.minimumMillisecond = millis
        // Before data is loaded, the new value is used by the next setDataSource.
        if (dataReady && this.frameView.videoDuration != 0) {
            this.minDeltaPx = calcMinimumWidth()
        }
    }

    fun setOnTrimPositionListener(listener: OnTrimPositionListener) {
        this.listener = listener
    }

    fun getLeftTrimPercent(): Float {
        // leftX measured against the strip width: leftX 255 with width 1080 gives 255/1020 = 0.25.
        val percent = leftX * 1.0f / (width - thumbOffset * 2)
        return if (percent < 0) 0f else percent
    }

    fun getRightTrimPercent(): Float {
        // Position of the right thumb centre relative to the strip start: rightX 765 gives 0.75,
        // and the rightmost rightX of 1020 gives 1.0.
        val x = rightX + (thumbWidth - thumbOffset) - thumbOffset
        val percent = x * 1.0f / (width - thumbOffset * 2)
        return if (percent > 1) 1f else percent
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        // At 0 or 1 the line is only hidden and progressX keeps its old value.
        if (progress >= 1.0 || progress <= 0.0) {
            progressIndicator.visibility = View.INVISIBLE
        } else {
            if (progressIndicator.visibility != View.VISIBLE) {
                progressIndicator.visibility = View.VISIBLE
            }
            progressX = getProgressX()
            progressIndicator.layout(progressX, 0, progressX + progressWidth, height)
        }
    }

    fun setThumbs(leftResId: Int, rightResId: Int) {
        // Replaces the drawables set in setup.
        leftThumb.setBackgroundResource(leftResId)
        rightThumb.setBackgroundResource(rightResId)
    }

    /**
     * Listener for trimming events
     */
    interface OnTrimPositionListener {

        /**
         * 回调时长
         */
        fun onDurationReady(duration: Long)

        /**
         * 左右滑块变化
         */
        fun onTrimPositionChanged(
                duration: Long,
                leftPercent: Float,
                rightPercent: Float,
                type: Int
        )
    }

    companion object {
        private const val TAG = "LYVideoRangeSlider"
    }
}
