/*
 * Shows the home screen, with a toolbar, a three-column grid of section ids and a banner header
 * above the grid. Back presses first offer the evaluate dialog, then follow a press-twice-to-exit
 * scheme kept in exitPending. The banner is created in createBannerHeader, then filled by
 * loadBannerData and measured once by onGlobalLayout, so it must exist before those run. The
 * companion exposes exitPending and the plain super back action to helper classes outside the
 * activity.
 */
package com.galsato.linevideo.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter

import com.galsato.linevideo.R
import com.galsato.linevideo.app.AppContext
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.model.ToolMenuItem
import com.galsato.linevideo.model.PagerViewModel
import com.galsato.linevideo.prefs.AppPrefs
import com.galsato.linevideo.util.SystemUtil

import java.util.ArrayList
import java.util.Arrays

class HomeActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRecyclerContentAdapter: BGARecyclerViewAdapter<String>
    /** Section ids: each is a string name and, as ic_<id>_p, a mipmap name. */
    internal var items: List<String>? = ToolMenuItem.getToolItems(AppContext.context).map { it.getIdentifier().replace(' ', '_') }
    var toolbarState: Int = 0
    /**
     * Set true after any back press that passes the evaluate check, so a second press while it
     * stays true exits. setExitArmed can rewrite it from outside.
     */
    private var exitPending = false
    var banner: BGABanner? = null
    lateinit var bannerData: MutableList<PagerViewModel>
    private val mHandler = Handler()

    /**
     * Stays -1 until the first global layout stores the banner's measured height.
     */
    var bannerHeight = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initViews()

        SystemUtil.isFirstRun(this)
        SystemUtil.saveAppVersion(this)
    }

    override fun onResume() {
        super.onResume()
        // A language change or a restore sets this flag, so resuming here with it set reopens
        // SettingActivity.
        if (LocaleOption.isUpdated()) {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * While canShowEvaluateDialog returns true, every back press shows the dialog and returns
     * early, leaving exitPending unchanged.
     */
    override fun onBackPressed() {
        if (AppPrefs.canShowEvaluateDialog()) {
            showEvaluateDialog()
            return
        }
        if (exitPending) {
            super.onBackPressed()
        } else {
            ToastUtils.info(this@HomeActivity, getString(R.string.exit_again)).show()
            // Posted on mHandler to run 2000 ms after the first press.
            mHandler.postDelayed(HomeDelayedRunnable(this), 2000)
        }
        // Runs on both branches, so the first press arms the exit and later presses call super.
        exitPending = true
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.run {
            setBackgroundColor(Color.TRANSPARENT)
            setNavigationIcon(R.mipmap.bt_back_arrow_translucent)
            setTitleTextColor(ContextCompat.getColor(this@HomeActivity, android.R.color.white))
            // The navigation icon routes through onBackPressed, so it gets the same dialog and
            // double-press handling as the system back key.
            setNavigationOnClickListener({
                onBackPressed()
            })
            // The menu must be inflated before updateToolbarIcons below, which reads items 0 and 1
            // and so needs at least two items.
            inflateMenu(R.menu.toolbar_editing_home)
            setOnMenuItemClickListener(HomeMenuClickListener(this@HomeActivity))
        }
        updateToolbarIcons(true)

        StatusBarUtils.addStatusBarPadding(this, toolbar)
        StatusBarUtils.setLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle.run {
            setText(R.string.app_name)
            // The title text is set but starts transparent, so it is not visible.
            setTextColor(Color.TRANSPARENT)
        }


        mRecyclerView = findViewById(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(this, 3)
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.addOnScrollListener(HomeScrollListener(this))
        mRecyclerContentAdapter = HomeSectionAdapter(this, mRecyclerView, R.layout.adapter_home_card).apply {
            setOnRVItemClickListener(HomeItemClickListener(this@HomeActivity))
            // createBannerHeader assigns banner, which loadBannerData and onGlobalLayout later
            // dereference with !!.
            addHeaderView(createBannerHeader())
            setData(items)
        }
        // The RecyclerView gets the header-and-footer wrapper rather than the adapter itself, so
        // the banner header is shown above the grid.
        mRecyclerView.adapter = mRecyclerContentAdapter.getHeaderAndFooterAdapter()
        registerLayoutListener()

        loadBannerData()
    }

    /**
     * true picks the translucent icon set and false the opaque set, for the navigation icon and
     * menu items 0 and 1 alike.
     */
    internal fun updateToolbarIcons(statusbarTranslucent: Boolean) {
        if (statusbarTranslucent) {
            toolbar.setNavigationIcon(R.mipmap.bt_back_arrow_translucent)
            toolbar.menu.run {
                this.getItem(0).setIcon(R.mipmap.bt_social_shared_translucent)
                this.getItem(1).setIcon(R.mipmap.bt_editing_translucent)
            }
        } else {
            toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
            toolbar.menu.run {
                this.getItem(0).setIcon(R.mipmap.bt_social_shared)
                this.getItem(1).setIcon(R.mipmap.bt_editing)
            }
        }

    }

    /**
     * Starts SettingActivity with a scene transition animation bundle built from this activity.
     */
    internal fun openSettings(title: String) {
        ContextCompat.startActivity(this, Intent(this, SettingActivity::class.java),
                ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle())
    }

    private fun showEvaluateDialog() {
        val builder = AlertDialog.Builder(this)
        builder.run {
            setTitle(R.string.tips)
            setMessage(R.string.evaluate_message)
            setNegativeButton(R.string.evaluate_cancel, HomeDialogConfirmListener(this@HomeActivity))
            setPositiveButton(R.string.evaluate_ok, EvaluateOkListener(this@HomeActivity))
            show()
        }
    }

    private fun createBannerHeader(): View {
        // The header is inflated with no parent and attached through addHeaderView.
        val headerView = View.inflate(this, R.layout.layout_banner_header, null)
        banner = headerView.findViewById(R.id.banner)
        banner!!.setAutoPlayAble(true)
        banner!!.setAdapter(BannerImageLoader(this))
        banner!!.setDelegate(UsageHelpBannerDelegate.instance)
        return headerView
    }

    /**
     * Builds a one-item list. The tips list passed alongside it holds that model's title, so both
     * lists have size 1.
     */
    private fun loadBannerData() {
        bannerData = ArrayList<PagerViewModel>()
        val model = PagerViewModel("img_poster_edit", getString(R.string.video_edit), false, "video edit")
        bannerData.add(model)
        banner!!.setAutoPlayAble(true)
        banner!!.setData(R.layout.layout_banner_item, bannerData,
                Arrays.asList(model.title))
    }

    /**
     * The listener removes itself on its first call, so bannerHeight is recorded once, after the
     * banner has been laid out.
     */
    override fun onGlobalLayout() {
        bannerHeight = banner!!.height
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(this@HomeActivity)
    }

    private fun registerLayoutListener() {
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * super.onBackPressed cannot be called from the companion, so this wrapper lets
     * superOnBackPressed skip the dialog and double-press checks.
     */
    private fun superBack() = super.onBackPressed()

    companion object {
        @JvmStatic
        fun setExitArmed(activity: HomeActivity, armed: Boolean) {
            activity.exitPending = armed
        }

        @JvmStatic
        fun superOnBackPressed(activity: HomeActivity) = activity.superBack()
    }
}
