/*
 * A panel pinned to the bottom of the activity's decor view that shows assets in a four-column
 * grid. A button switches it between a collapsed and an expanded height with a 300 ms vertical
 * slide. Both heights come from the screen height at construction, and Builder can override them
 * before it attaches the view through show. The toggle reads the current layout height to decide
 * which way to go. The asset list is read and changed only through the adapter.
 */
package com.galsato.linevideo.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.SpaceItemDecoration
import com.galsato.linevideo.model.AssetInfo

/**
 * Storyboard视图
 */
class LYStoryboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val backgroundColor = Color.parseColor("#ee000000")
    private val spanCount = 4
    private val assets = ArrayList<AssetInfo>()
    /**
     * Set in initialize from the screen height: on a 2000 px screen, collapsed is 500 and expanded
     * is 1500.
     */
    private var collapsedHeight: Int = 0
    private var expandedHeight: Int = 0

    lateinit var mContentView: View
    lateinit var ic_clip_marker: ImageView
    lateinit var tv_clip_count: TextView
    lateinit var bt_expand: Button
    lateinit var mRecyclerView: RecyclerView
    lateinit var mLayoutManager: GridLayoutManager
    lateinit var mAdapter: AssetAdapter

    init {
        initialize()
    }

    /**
     * 动画
     */
    private fun createSlideAnimation(from: Int, to: Int, height: Int, isExpanded: Boolean): Animation {
        // Only the Y axis moves, in absolute pixels: a positive from value starts the panel pushed
        // down by that many pixels.
        val animation = TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, from.toFloat(), Animation.ABSOLUTE, to.toFloat())
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.duration = 300  //动画执行的时间
        // fillBefore applies the starting offset before the first frame, so an enlarged panel does
        // not flash at full height before it slides.
        animation.isFillEnabled = true
        animation.fillBefore = true

        // Expanding enlarges the layout before the slide so the new area is there to slide into;
        // collapsing waits for the animation's end.
        if (isExpanded) {
            val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            params.gravity = Gravity.BOTTOM
            layoutParams = params
        }

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {}

            override fun onAnimationRepeat(anim: Animation?) {}

            override fun onAnimationEnd(anim: Animation?) {
                // 收起时在动画结束后再缩小高度
                if (!isExpanded) {
                    val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    params.gravity = Gravity.BOTTOM
                    layoutParams = params
                }
            }
        })
        return animation
    }

    /**
     * 初始化视图内容
     */
    private fun initViews() {
        // The layout is inflated without a parent, so its layout params are set by hand after
        // addView.
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_storyboard_content, null, false)
        val wrapperParam = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(mContentView)
        mContentView.layoutParams = wrapperParam

        ic_clip_marker = mContentView.findViewById(R.id.ic_clip_marker)
        tv_clip_count = mContentView.findViewById(R.id.tv_clip_count)
        bt_expand = mContentView.findViewById(R.id.bt_expand)
        mRecyclerView = mContentView.findViewById<View>(R.id.recycler_view) as RecyclerView
        mLayoutManager = GridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager
        // 2 dp is converted to pixels for the device density before it is used as the grid
        // spacing.
        val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(SpaceItemDecoration(space, spanCount))
        mAdapter = AssetAdapter(mRecyclerView, assets)
        mRecyclerView.adapter = mAdapter

        bt_expand.setOnClickListener {
            // 在收起与展开之间切换
            val offset = expandedHeight - collapsedHeight
            // Only an exact match with collapsedHeight counts as collapsed; any other height
            // collapses. With 500 and 1500, offset is 1000: expanding slides from +1000 to 0 at
            // height 1500, and collapsing slides from 0 to +1000, then shrinks to 500.
            val animation = if (layoutParams.height == collapsedHeight) {
                createSlideAnimation(offset, 0, expandedHeight, true)
            } else {
                createSlideAnimation(0, offset, collapsedHeight, false)
            }
            startAnimation(animation)
        }
    }

    /**
     * 初始化
     */
    private fun initialize() {
        setBackgroundColor(backgroundColor)
        val defaultHeight = resources.displayMetrics.heightPixels
        // Integer division truncates, so odd screen heights lose a fraction of a pixel.
        collapsedHeight = defaultHeight / 4
        expandedHeight = defaultHeight * 3 / 4
        initViews()
    }

    /**
     * 显示
     */
    fun show() {
        // The context must be an Activity whose decor view is a FrameLayout, or the casts throw
        // ClassCastException.
        val decorView = (context as Activity).window.decorView as FrameLayout
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, collapsedHeight)
        params.gravity = Gravity.BOTTOM
        // The params are set after addView, replacing the defaults the parent assigned, and they
        // start the panel at collapsedHeight.
        decorView.addView(this)
        layoutParams = params
    }


    /**
     * 添加资源
     */
    fun addAsset(asset: AssetInfo) {
        mAdapter.addAsset(asset)
    }

    /**
     * 获取资源
     */
    fun getAssets(): ArrayList<AssetInfo> {
        // The !! throws a NullPointerException if the adapter's list is null.
        return mAdapter.assets!!
    }

    /**
     * Any parent counts as attached here, whether or not that parent is in a window.
     */
    override fun isAttachedToWindow(): Boolean {
        return (parent as ViewGroup?) != null
    }

    /**
     * 构建器
     */
    class Builder(
            private val mContext: Activity
    ) {
        private var collapsedHeight: Int = 0
        private var expandedHeight: Int = 0
        private var backgroundColor: Int = 0

        /**
         * 构建
         */
        fun build(): LYStoryboardView {
            // The constructor has already derived the heights from the screen, and only nonzero
            // builder values replace them.
            val view = LYStoryboardView(mContext)

            if(collapsedHeight!= 0) {
                view.collapsedHeight = collapsedHeight
            }
            if (expandedHeight != 0) {
                view.expandedHeight = expandedHeight
            }
            if (backgroundColor != 0) {
                view.setBackgroundColor(backgroundColor)
            }
            // build attaches the view itself, so calling show again on the result would add a view
            // that already has a parent.
            view.show()
            return view
        }
    }

    /**
     * 静态方法
     */
    companion object BuilderFactory {
        /**
         * Returns a new Builder for the given activity.
         */
        fun createBuilder(context: Activity): Builder {
            return Builder(context)
        }
    }
}
