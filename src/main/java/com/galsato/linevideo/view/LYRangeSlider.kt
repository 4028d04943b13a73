/*
 * Draws a trim range selector: a background track, a filled span between two draggable thumbs, and
 * a thin progress marker inside that span. Touches go through a GestureDetector. onDown picks the
 * thumb, onScroll moves it while keeping it inside the view and at least minSelectionWidth from
 * the other thumb, and onTouchEvent reports the release. Thumb positions are stored as left-edge
 * pixels leftX and rightX, and every child is laid out from them. Drags are ignored until
 * setMediaDuration receives a positive value, which also turns minimumMillis into a pixel span.
 */
package com.galsato.linevideo.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

class LYRangeSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    companion object {
        private val TAG = LYRangeSlider::class.java.simpleName
        /**
         * These values are passed as the mode argument of onTrimChanged: 0 for a left-thumb drag
         * and 1 for a right-thumb drag.
         */
        private var MODE_NONE = -1
        private val MODE_LEFT = 0
        private var MODE_RIGHT = 1
    }

    interface OnRangeListener{
        fun onTrimStart()
        fun onTrimChanged(mediaDuration: Long, leftPercent: Float, rightPercent: Float, mode: Int)
        fun onTrimEnd()
    }

    /**
     * This is never reassigned in this class, so the overlap check in onDown always sees
     * MODE_NONE.
     */
    private val mode = MODE_NONE                    // 当前操作
    private var isReady = false                     // 是否准备就绪（是否设置了MediaDuration）
    private var mediaDuration = 0                   // 多媒体源时长
    private var listener: OnRangeListener? = null   // 选择范围监听者
    private var leftPressed = false                 // 是否按下左按钮
    private var rightPressed = false                // 是否按下右按钮
    private var density = 0f                        // 设备密度

    private lateinit var gestureDetector: GestureDetector

    private var viewWidth = 0                       // 控件宽度，px
    private var viewHeight = 0                      // 控件高度，px
    private var minSelectionWidth = 30              // 最小范围宽度, px
    private var minimumMillis = 500                 // 最小范围时间, ms
    private var marginPercent = 0.7f                // 控件高度比例，从上到下，0.7为70%，激活区域的高度
    private var trackTop = 0                        // 组件和边界的边距, px
    private var trackHeight = 2                     // 组件的高度, px
    private var halfThumbWidth = 0                  // 游标一半宽度，px
    private var touchPadding = 10                   // 扩展的触摸范围，单位dp

    private lateinit var trackBackground: ImageView     // 背景线
    private var trackTintColor = Color.parseColor("#ff8a8a8a")    // 背景色
    private lateinit var trackFill: ImageView           // 范围线
    private var trackFillTintColor = Color.parseColor("#fffc6621")// 范围色
    private lateinit var progressMarker: ImageView      // 进度框
    private var progressX = 0                           // 进度框位置X
    private var progressWidth = 2                       // 进度框宽度
    private var progress = 0f                           // 当前进度


    private lateinit var leftThumb: Button              // 左游标
    private lateinit var rightThumb: Button             // 右游标
    private var thumbWidth = 10                         // 游标宽度，单位dp
    /**
     * Both positions are the left edge of each thumb, in px relative to this view. The filled
     * track runs between the two thumb centres.
     */
    private var leftX = 0                               // 左游标位置
    private var rightX = 0                              // 右游标位置

    init {
        setup(context)
    }

    /**
     * 初始化设置
     */
    private fun setup(context: Context) {
        density = resources.displayMetrics.density
        // With density 2, the 10dp thumb becomes 20px and halfThumbWidth becomes 10.
        // halfThumbWidth must be computed after this conversion, or it would stay in dp.
        thumbWidth = (thumbWidth * density).toInt()
        touchPadding = (touchPadding * density).toInt()
        halfThumbWidth = thumbWidth / 2
        progressWidth = (progressWidth * density).toInt()
        // trackHeight and progressWidth start in dp, despite the px note on their fields, and are
        // converted here.
        trackHeight = (trackHeight * density).toInt()
        trackBackground = ImageView(context)
        trackBackground.setBackgroundColor(trackTintColor)
        trackFill = ImageView(context)
        trackFill.setBackgroundColor(trackFillTintColor)
        leftThumb = Button(context)
        rightThumb = Button(context)
        val bg = Color.parseColor("#88ff0000")
        leftThumb.setBackgroundColor(bg)
        rightThumb.setBackgroundColor(bg)
        progressMarker = ImageView(context)
        progressMarker.setBackgroundColor(Color.WHITE)
        gestureDetector = GestureDetector(context, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The children are attached in this order, so the thumbs are drawn above the track, the
        // fill and the marker.
        addView(trackBackground)
        addView(trackFill)
        addView(progressMarker)
        addView(leftThumb)
        addView(rightThumb)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // On a size change the thumbs go back to the full range, so any earlier selection is
        // dropped. A move at the same size keeps it.
        if (right - left != viewWidth || bottom - top != viewHeight) {
            viewWidth = right - left
            viewHeight = bottom - top
            leftX = 0
            // The thumbs are placed at the two ends, so the selection covers the whole width. With
            // viewWidth 1000 and a 20px thumb, rightX is 980.
            rightX = viewWidth - thumbWidth
            // The track is centred on marginPercent of the height. For a height of 100, 0.7 and a
            // 4px track, trackTop is 70 - 2 = 68.
            trackTop = (viewHeight * marginPercent).toInt() - trackHeight / 2

            if(mediaDuration != 0){
                // This matches computeMinWidth but without its extra density term. For 500ms of
                // 10000ms over 980px, it gives 49.
                minSelectionWidth = (minimumMillis * (viewWidth - halfThumbWidth*2) / mediaDuration)
            }

            setProgress(0f)
        }

        // 底色
        trackBackground.layout(halfThumbWidth, trackTop, viewWidth - halfThumbWidth, trackHeight + trackTop)
        // 进度框
        progressMarker.layout(progressX, trackTop, progressX + progressWidth, trackHeight + trackTop)
        // 左游标
        leftThumb.layout(leftX, 0, leftX + thumbWidth, viewHeight)
        // 右游标
        rightThumb.layout(rightX, 0, rightX + thumbWidth, viewHeight)
        // 激活底色
        trackFill.layout(leftX + halfThumbWidth, trackTop, rightX + (thumbWidth - halfThumbWidth), trackHeight + trackTop)

    }

    /**
     * 设置多媒体时长
     * 可以是音频或者视频时长
     */
    fun setMediaDuration(mediaDuration: Int) {
        // A zero or negative duration is only logged. The stored duration and isReady stay as they
        // were.
        if(mediaDuration <= 0){
            Log.i(TAG, "error: mediaDuration <= 0")
            return
        }
        this.mediaDuration = mediaDuration
        // Before the first layout, viewWidth is 0. The pixel minimum is then computed in onLayout
        // or onWindowFocusChanged.
        if(viewWidth != 0){
            minSelectionWidth = computeMinWidth()
        }
        isReady = true
    }

    /**
     * 获取多媒体时长
     */
    fun getMediaDuration(): Int{
        return mediaDuration
    }

    /**
     * 设置最短裁剪毫秒数
     */
    fun setMinimumMillisecond(millis: Int) {
        this.minimumMillis = millis
        if(mediaDuration != 0){
            minSelectionWidth = computeMinWidth()
        }
    }

    /**
     * 返回左游标在组件的百分比位置
     */
    fun getLeftTrimPercent(): Float {
        // The percentage is taken over the width between the outer thumb centres. For viewWidth
        // 1000 and halfThumbWidth 10, leftX 490 gives 490 / 980 = 0.5.
        val percent = (leftX * 1.0f) / (viewWidth - halfThumbWidth*2)
        return if (percent < 0) 0f else percent
    }

    /**
     * 返回右游标在组件的百分比位置
     */
    fun getRightTrimPercent(): Float {
        // The numerator reduces to rightX when thumbWidth is even. So the rightmost position 980
        // gives 980 / 980 = 1.0, and values above 1 are capped.
        val percent = (rightX + (thumbWidth - halfThumbWidth) - halfThumbWidth) * 1.0f / (viewWidth - halfThumbWidth*2)
        return if (percent > 1.0f) 1.0f else percent
    }

    /**
     * 设置范围变更的接口
     */
    fun setOnRangeListener(listener: OnRangeListener) {
        this.listener = listener
    }

    /**
     * 设置应用后的高度
     */
    fun setMarginPercent(marginPercent: Float) {
        this.marginPercent = marginPercent
        // Only trackTop is updated here. The children move to it the next time they are laid out.
        if(viewHeight != 0){
            trackTop = (viewHeight * marginPercent).toInt() - trackHeight / 2
        }
    }

    /**
     * 计算最小范围宽度
     */
    private fun computeMinWidth(): Int{
        // The result is minimumMillis scaled to the usable pixels, plus one dp. 500ms of 10000ms
        // over 980px gives 49 + 2 = 51 at density 2. Integer division happens before the density
        // is added.
        return if(mediaDuration != 0) ((minimumMillis * (viewWidth - halfThumbWidth*2) / mediaDuration) + 1 * density).toInt() else 30
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Float){
        this.progress = progress
        // 播放完成或者停止
        if(progress >= 1.0 || progress <= 0.0){
            // 隐藏进度指示框
            progressMarker.visibility = View.INVISIBLE
            return
        }
        // 显示进度指示框
        if(progressMarker.visibility != View.VISIBLE){
            progressMarker.visibility = View.VISIBLE
        }
        progressX = getProgressX()
        progressMarker.layout(progressX, trackTop, progressX + progressWidth, trackHeight + trackTop)
    }

    /**
     * 获取进度指示器的X轴位置
     */
    private fun getProgressX(): Int {
        // Progress runs from the left thumb centre to the right thumb centre, and the marker is
        // centred on that point. With leftX 0, a delta of 980, progress 0.5 and a 4px marker, this
        // gives 490 + 0 + 10 - 2 = 498.
        return (getAvailableDelta() * progress).toInt() + leftX + halfThumbWidth - progressWidth / 2
    }

    /**
     * 可活动区域
     */
    private fun getAvailableDelta(): Int {
        // This is the pixel distance between the two thumb centres, which equals the selected
        // span. With leftX 0 and rightX 980, it is 980. onScroll compares it with
        // minSelectionWidth.
        return rightX - leftX + thumbWidth - halfThumbWidth * 2
    }

    /**
     * 设置游标
     */
    fun setThumbs(left: Int, right: Int) {
        // Both arguments are drawable resource ids. They replace the colour backgrounds set in
        // setup.
        leftThumb.setBackgroundResource(left)
        rightThumb.setBackgroundResource(right)
    }

    /**
     * 设置背景线颜色
     */
    fun setTrackTintColor(color: Int) {
        this.trackTintColor = color
        trackBackground.setBackgroundColor(color)
    }

    /**
     * 设置播放线颜色
     */
    fun setTrackFillTintColor(color: Int) {
        this.trackFillTintColor = color
        trackFill.setBackgroundColor(color)
    }

    /**
     * 重置
     */
    fun reset(){
        // This does what a size change in onLayout does, but keeps the current minSelectionWidth.
        leftX = 0
        rightX = viewWidth - thumbWidth
        leftThumb.layout(leftX, 0, leftX + thumbWidth, viewHeight)
        rightThumb.layout(rightX, 0, rightX + thumbWidth, viewHeight)
        trackFill.layout(leftX + halfThumbWidth, trackTop, rightX + (thumbWidth - halfThumbWidth), trackHeight + trackTop)
        setProgress(0f)
    }

    /**
     * 设置左游标位置
     */
    fun setLeftTrimPercent(percent: Float){
        // This is the inverse of getLeftTrimPercent. A value of 0.5 over 980 usable px puts leftX
        // at 490. The value is not checked against the right thumb or minSelectionWidth.
        leftX = ((viewWidth - halfThumbWidth*2) * percent).toInt()
        leftThumb.layout(leftX, 0, leftX + thumbWidth, viewHeight)
        trackFill.layout(leftX + halfThumbWidth, trackTop, rightX + (thumbWidth - halfThumbWidth), trackHeight + trackTop)
        setProgress(0f)
    }

    /**
     * 设置右游标位置
     */
    fun setRightTrimPercent(percent: Float){
        // This is the inverse of getRightTrimPercent. A value of 1.0 gives 980 + 20 - 20 = 980,
        // which is viewWidth - thumbWidth.
        rightX = ((viewWidth - halfThumbWidth*2) * percent).toInt() + halfThumbWidth*2 - thumbWidth
        rightThumb.layout(rightX, 0, rightX + thumbWidth, viewHeight)
        trackFill.layout(leftX + halfThumbWidth, trackTop, rightX + (thumbWidth - halfThumbWidth), trackHeight + trackTop)
        setProgress(0f)
    }

    /**
     * 设置布局大小后值变化
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // This recomputes the pixel minimum once the window has focus. It covers a duration that
        // was set before the view had a width.
        if(hasWindowFocus && mediaDuration != 0) {
            minSelectionWidth = computeMinWidth()
        }
    }

    /*
     * 游标区域点击
     */
    private fun isTouchingLeftThumb(x: Float): Boolean {
        // Only x is tested. Each thumb's hit area is widened by touchPadding on both sides, so a
        // thumb at 0..20 with 20px padding accepts x from -20 to 40.
        return x >= leftThumb.left - touchPadding && x <= leftThumb.right + touchPadding
    }
    private fun isTouchingRightThumb(x: Float): Boolean {
        return x >= rightThumb.left - touchPadding && x <= rightThumb.right + touchPadding
    }

    /*
     * 触摸事件需要通过GestureDetector分发
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // super.dispatchTouchEvent is never called, so the child buttons never receive touches
        // themselves. Returning true keeps the whole gesture coming to this view, even when onDown
        // declines it.
        if(gestureDetector.onTouchEvent(event)){
            return true
        }
        onTouchEvent(event)
        return true
    }


    /*
     * 触摸事件重写
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // GestureDetector reaches this case because onSingleTapUp returns false. The press
                // flags are not cleared here, so they stay set until the next onDown recomputes
                // them.
                if(listener != null){
                    if(leftPressed || rightPressed){
                        listener!!.onTrimEnd()
                        return true
                    }
                }
            }
            else -> {
                return super.onTouchEvent(event)
            }
        }
        return true
    }

    /*
     * 按下
     */
    override fun onDown(e: MotionEvent): Boolean {
        if(!isReady){
            return true
        }

        if(progressMarker.visibility == View.VISIBLE){
            progressMarker.visibility = View.INVISIBLE
        }

        val x = e.x
        // When the thumbs are close, their padded hit areas can both contain x, and the branch
        // below then keeps only one thumb.
        leftPressed = isTouchingLeftThumb(x)
        rightPressed = isTouchingRightThumb(x)
        if (leftPressed && rightPressed) { // dealing with thumb overlap.
            if (mode == MODE_NONE || mode == MODE_LEFT) {
                leftPressed = true
                rightPressed = false
            } else if (mode == MODE_RIGHT) {
                leftPressed = false
                rightPressed = true
            }
        }
        leftThumb.isSelected = leftPressed
        rightThumb.isSelected = rightPressed

        val pressed = (leftPressed || rightPressed)
        if(listener != null && pressed){
            listener!!.onTrimStart()
        }
        // The result is true only when a thumb was hit. onScroll acts solely on the flags set
        // here.
        return pressed
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Not consumed, so onTouchEvent still reports the end of a tap on a thumb.
        return false
    }

    /*
     * 滑动
     */
    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if(!isReady){
            return true
        }

        if (leftPressed) {
            // Positions are re-read from the laid-out thumbs. distanceX is the previous x minus
            // the current x, so subtracting it makes the thumb follow the finger.
            rightX = rightThumb.left
            leftX = (leftThumb.left - distanceX).toInt()
            if (leftX < 0) {
                leftX = 0
            } else if (getAvailableDelta()<minSelectionWidth) {
                // This places the thumb exactly minSelectionWidth to the left of the other centre.
                // For rightX 500, a 51px minimum and a 20px thumb, leftX becomes 500 + 20 - 51 -
                // 20 = 449, giving a delta of 51.
                leftX = rightX + thumbWidth - minSelectionWidth - halfThumbWidth*2
            }
            setProgress(0f)
            leftThumb.layout(leftX, 0, leftX + thumbWidth, viewHeight)
            trackFill.layout(leftX + halfThumbWidth, trackTop, rightX + (thumbWidth - halfThumbWidth), trackHeight + trackTop)
            if(listener != null){
                val leftPercent = getLeftTrimPercent()
                val rightPercent = getRightTrimPercent()
                listener!!.onTrimChanged(mediaDuration.toLong(), leftPercent, rightPercent, MODE_LEFT)
            }
            return true
        } else if (rightPressed) {
            leftX = leftThumb.left
            rightX = (rightThumb.left - distanceX).toInt()
            // The right thumb is kept inside the view's right edge.
            if (rightX + thumbWidth > viewWidth) {
                rightX = viewWidth - thumbWidth
            } else if (getAvailableDelta()<minSelectionWidth) {
                // This mirrors the left case. For leftX 100, a 51px minimum and a 20px thumb,
                // rightX becomes 100 + 51 + 20 - 20 = 151.
                rightX = leftX + minSelectionWidth + halfThumbWidth*2 - thumbWidth
            }
            setProgress(0f)
            rightThumb.layout(rightX, 0, rightX + thumbWidth, viewHeight)
            trackFill.layout(leftX + halfThumbWidth, trackTop, rightX + (thumbWidth - halfThumbWidth), trackHeight + trackTop)
            if(listener != null){
                val leftPercent = getLeftTrimPercent()
                val rightPercent = getRightTrimPercent()
                listener!!.onTrimChanged(mediaDuration.toLong(), leftPercent, rightPercent, MODE_RIGHT)
            }
            return true
        }
        // Nothing moves unless onDown marked a thumb as pressed.
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }
}
