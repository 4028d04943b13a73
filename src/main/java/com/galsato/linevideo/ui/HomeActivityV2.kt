/*
 * Builds the home screen: a transparent toolbar over a RecyclerView whose VirtualLayoutManager and
 * DelegateAdapter stack seven sub-adapters, in order a banner header, an edit grid, a toolbox
 * header, a tool card grid, a studio header, a row of studio previews and a usage poster. Taps in
 * the grids reach onShortcutSelected, which opens a picker or other screen for the tapped type;
 * the camera type first checks runtime permissions, with the answer handled in
 * onRequestPermissionsResult. A "studio_changed" broadcast rebuilds every sub-adapter and refills
 * the banner. The banner view is created inside refreshAdapters, so loadBannerData must always run
 * after it. Back presses either show a rating dialog or need a second press within two seconds to
 * exit, tracked by exitArmed.
 */
package com.galsato.linevideo.ui

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.galsato.linevideo.R
import com.galsato.linevideo.app.AppContext
import com.galsato.linevideo.app.GlideImageLoader
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.model.AppSettings
import com.galsato.linevideo.model.ToolMenuItem
import com.galsato.linevideo.model.PagerViewModel
import com.galsato.linevideo.model.Product
import com.galsato.linevideo.prefs.AppPrefs
import com.galsato.linevideo.receiver.BroadcastEventReceiver
import com.galsato.linevideo.util.PermissionUtil
import com.galsato.linevideo.util.SystemUtil
import com.galsato.linevideo.util.TimeUtils
import com.galsato.linevideo.feedback.ToastUtils

/**
 * 首页
 */
class HomeActivityV2: BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener, BroadcastEventReceiver.EventListener {
    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView

    lateinit var recyclerView: RecyclerView
    lateinit var delegateAdapter: DelegateAdapter
    lateinit var adapters: MutableList<DelegateAdapter.Adapter<*>>

    lateinit var viewPool: RecyclerView.RecycledViewPool

    var toolbarState = 0
    /**
     * Set true on a back press that only showed the exit toast, and reset by a delayed post 2000
     * ms later; while true, the next back press leaves the screen.
     */
    private var exitArmed = false
    // Read once the saved language is applied in onCreate, so the titles follow it.
    private val editItems by lazy { ToolMenuItem.getHomeItems(AppContext.context) }
    /**
     * Like editItems, computed once on first use in refreshAdapters and reused by every later
     * rebuild, so rebuilding after a "studio_changed" broadcast does not reload these lists.
     */
    private val cardItems by lazy { ToolMenuItem.getToolItems(AppContext.context) }
    /**
     * Created with the activity on the main thread; it only carries the delayed reset of
     * exitArmed.
     */
    private val mHandler = Handler()

    /**
     * Replaced by a new instance on every refreshAdapters call, so it is null until the first
     * call; loadBannerData and onGlobalLayout dereference it and must run after that call.
     */
    var banner: BGABanner? = null
        private set
    lateinit var bannerData: MutableList<PagerViewModel>
    private var receiver: BroadcastEventReceiver? = null

    /**
     * Stays -1 until the first global layout pass records the banner's measured height.
     */
    var bannerHeight = -1

    /**
     * Swaps both the navigation icon and the first menu item's icon between the translucent and
     * the opaque variants; the menu must already be inflated, which initViews does before its
     * first call.
     */
    private fun updateToolbarIcons(translucent: Boolean){
        if (translucent) {
            toolbar.setNavigationIcon(R.mipmap.bt_setting_translucent)
            toolbar.menu.getItem(0).setIcon(R.mipmap.bt_social_shared_translucent)
        } else {
            toolbar.setNavigationIcon(R.mipmap.bt_setting)
            toolbar.menu.getItem(0).setIcon(R.mipmap.bt_social_shared)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 点击选中栏目
     */
    private fun onShortcutSelected(type: String) {
        // Each type string picks a target screen; a type not listed here does nothing. The video
        // tools all call ImagePickerActivity.start with false and 1, "video edit" with true and 1,
        // and "image edit" and "mv" with true and 0.
        when (type) {
            "video crop", "video trim", "video speed", "video to gif", "video compress", "video capture", "video reverse", "pic in pic", "audio extract" -> ImagePickerActivity.start(this, false, 1, type)
            "video edit" -> ImagePickerActivity.start(this, true, 1, type)
            "image edit" -> ImagePickerActivity.start(this, true, 0, type)
            "camera" -> checkCameraPermissions()
            "studio" -> startActivity(Intent(this, StudioActivity::class.java))
            "mv" -> ImagePickerActivity.start(this, true, 0, type)
            "album" -> startActivity(Intent(this, AlbumActivity::class.java))
            "music picker" -> startActivity(Intent(this, MusicPickerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved language is applied before the layout inflates its texts.
        SystemUtil.changeAppLanguage(this)
        setContentView(R.layout.activity_home)

        // initViews reads the inflated views, so it must follow setContentView.
        initViews()

        SystemUtil.getResolveScreen(this)
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_setting_translucent)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener{
            startActivity(Intent(this, SettingActivity::class.java))
        }
        // The menu is inflated before updateToolbarIcons at the end of this setup, because that
        // method reads menu item 0.
        toolbar.inflateMenu(R.menu.toolbar_shared)
        // The clicked item is not checked: any menu item opens the system share chooser with the
        // app's share text as plain text.
        toolbar.setOnMenuItemClickListener{
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text))
            intent.type = "text/plain"
            startActivity(Intent.createChooser(intent, getString(R.string.share)))
            return@setOnMenuItemClickListener true
        }
        updateToolbarIcons(true)
        StatusBarUtils.addStatusBarPadding(this, toolbar)
        StatusBarUtils.setLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle.setText(R.string.app_name)

        // The title starts fully transparent while the toolbar sits over the banner.
        tvTitle.setTextColor(Color.TRANSPARENT)

        recyclerView = findViewById(R.id.recycler_view)
        val vlm = VirtualLayoutManager(this)
        vlm.setRecycleOffset(100)
        vlm.setPerformanceMonitor(LoggingPerformanceMonitor())
        recyclerView.layoutManager = vlm

        attachScrollListener()

        // The limits are keyed by the fixed view types the sub-adapters return: 1, 3 and 5 are the
        // single-view headers, 2 the edit grid, 4 the tool cards, 6 the studio previews and 7 the
        // usage poster.
        viewPool = RecyclerView.RecycledViewPool()
        viewPool.setMaxRecycledViews(1, 1)
        viewPool.setMaxRecycledViews(2, 2)
        viewPool.setMaxRecycledViews(3, 1)
        viewPool.setMaxRecycledViews(4, 8)
        viewPool.setMaxRecycledViews(5, 1)
        viewPool.setMaxRecycledViews(6, 3)
        viewPool.setMaxRecycledViews(7, 1)
        recyclerView.setRecycledViewPool(viewPool)

        // With true, the DelegateAdapter uses each sub-adapter's view type as it stands, so the
        // sub-adapters share one type space; that is why each one returns a distinct fixed number
        // and why the pool limits above use those numbers.
        delegateAdapter = DelegateAdapter(recyclerView.layoutManager as VirtualLayoutManager, true)
        recyclerView.adapter = delegateAdapter

        // Broadcasts with the "studio_changed" action come back through onAction.
        receiver = BroadcastEventReceiver.register(this, listOf("studio_changed"))

        adapters = ArrayList()
        // refreshAdapters creates the banner view that loadBannerData fills, so this order must be
        // kept.
        refreshAdapters()
        registerLayoutListener()
        loadBannerData()
    }

    /**
     * 注册布局监听
     */
    private fun registerLayoutListener() {
        // Listens on the content view so the banner height can be read once its first layout has
        // run; onGlobalLayout removes the listener again.
        val view = window.decorView.findViewById<View>(android.R.id.content)
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * 初始化Banner
     */
    private fun createBannerHeader(): View {
        // Inflated without a parent; HeaderAdapter later hands this same view to the RecyclerView
        // as its only item.
        val bannerView = View.inflate(this, R.layout.layout_banner_header, null)
        banner = bannerView.findViewById(R.id.banner)
        banner!!.setAutoPlayAble(true)
        // HomeBannerLoader and HomeBannerClickListener get this activity so they can draw pages
        // and react to taps on them.
        banner!!.setAdapter(HomeBannerLoader(this))
        banner!!.setDelegate(HomeBannerClickListener(this))
        return bannerView
    }

    /**
     * 加载Banner数据
     */
    private fun loadBannerData() {
        // Rebuilt from scratch on each call, so pages from an earlier call never pile up.
        bannerData = ArrayList()
        val model = PagerViewModel("img_poster_edit", getString(R.string.video_edit), false, "video edit")
        bannerData.add(model)
        // Auto play only makes sense with more than one page; with the single page added here it
        // is turned off again after createBannerHeader turned it on.
        banner!!.setAutoPlayAble(bannerData.size > 1)
        // The title list is built from model only, so it must be extended whenever more pages are
        // added to bannerData.
        banner!!.setData(R.layout.layout_banner_item, bannerData, listOf(model.title))
    }

    fun attachScrollListener(){
        recyclerView.addOnScrollListener(HomeV2ScrollListener(this))
    }

    /**
     * 设置Adapter的数据
     */
    fun refreshAdapters(){
        // Clearing first and building fresh adapters, including a new banner, lets a studio change
        // rebuild the whole page in one step.
        adapters.clear()

        // The numbers passed to each HeaderAdapter become its view type; they must stay distinct
        // from one another and from the fixed types the other adapters return.
        val headerAdapter = HeaderAdapter(this, createBannerHeader(), 1)
        adapters.add(headerAdapter)

        val editAdapter = EditAdapter(this, editItems, HomeSectionSelectListener(this))
        adapters.add(editAdapter)

        val toolboxHeaderAdapter = HeaderAdapter(this, createToolboxHeader(), 3)
        adapters.add(toolboxHeaderAdapter)

        val cardAdapter = CardAdapter(this, cardItems, HomeSectionTapListener(this))
        adapters.add(cardAdapter)

        val studioHeaderAdapter = HeaderAdapter(this, createStudioHeader(), 5)
        adapters.add(studioHeaderAdapter)

        // The adapter shows a placeholder when this list is empty and at most three previews
        // otherwise.
        val studioAdapter = StudioAdapter(this, Product.findPage(3, 0))
        adapters.add(studioAdapter)

        val usageAdapter = UsageViewAdapter(this)
        adapters.add(usageAdapter)

        delegateAdapter.setAdapters(adapters)
        // notifyDataSetChanged makes the RecyclerView lay out the new adapter list instead of the
        // old holders.
        delegateAdapter.notifyDataSetChanged()
    }

    fun createStudioHeader(): View {
        val sectionView = View.inflate(this, R.layout.layout_section_adapter, null)
        val tvTitle = sectionView.findViewById<TextView>(R.id.tv_title)
        val tvMore = sectionView.findViewById<TextView>(R.id.tv_more)
        tvTitle.text = getString(R.string.studio)
        tvMore.text = getString(R.string.more)
        // Only the studio header shows its "more" link; the toolbox header hides it.
        tvMore.setOnClickListener(HomeStudioClickListener(this))
        return sectionView
    }

    fun createToolboxHeader(): View{
        val sectionView = View.inflate(this, R.layout.layout_section_adapter, null)
        val tvTitle = sectionView.findViewById<TextView>(R.id.tv_title)
        val tvMore = sectionView.findViewById<TextView>(R.id.tv_more)
        tvTitle.text = getString(R.string.toolbox)
        // INVISIBLE, not GONE, so the hidden link still takes up space and this header lines up
        // with the studio header built from the same layout.
        tvMore.visibility = View.INVISIBLE
        return sectionView
    }

    override fun onGlobalLayout() {
        // Removing the listener right away keeps the banner height from being overwritten on later
        // layout passes, so it is read only once.
        bannerHeight = banner!!.height
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * Trace with the rating prompt off: the first press finds exitArmed false, shows the toast,
     * posts a reset at 2000 ms and sets exitArmed true; a second press within two seconds calls
     * the base handler. The rating branch returns early, so it leaves exitArmed unchanged.
     */
    override fun onBackPressed() {
        if (AppPrefs.shouldShowEvaluate()) {
            showEvaluateDialog()
            return
        } else if (exitArmed) {
            super.onBackPressed()
        } else {
            ToastUtils.makeToast(this, getString(R.string.exit_again)).show()
            mHandler.postDelayed({ exitArmed = false }, 2000)
        }
        exitArmed = true
    }

    /**
     * 打开相机
     */
    fun openCamera() {
        startActivity(Intent(this, CameraxActivity::class.java))
    }

    override fun onResume() {
        super.onResume()

        // Checked on every return to this screen, so the settings screen opens again whenever
        // AppSettings asks for it.
        if (AppSettings.shouldReopenSetting()) {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Rebuilding the adapters replaces the banner, so loadBannerData must follow to fill the new
     * one.
     */
    override fun onAction(action: String) {
        if (action == "studio_changed") {
            refreshAdapters()
            loadBannerData()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 is the one used in checkCameraPermissions.
        when (requestCode) {
            // An empty result array means the request was interrupted before the user answered; it
            // is logged and the camera stays closed.
            1 -> if (grantResults.isEmpty()) {
                Log.i(tag, "Permission request...")
            } else {
                // The camera opens only when PermissionUtil accepts all the results; otherwise a
                // tip about enabling the camera permission is shown.
                if (PermissionUtil.instance.checkPermissions(grantResults)) {
                    openCamera()
                } else {
                    PermissionUtil.instance.showChooseTips(this, getString(R.string.open_camera_permission_tips))
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkCameraPermissions() {
        // Below Android M permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openCamera()
            return
        }
        // Storage, camera and audio permissions are checked one by one, and only the missing ones
        // are requested; if none are missing, no request is made.
        val permissionDenied = ArrayList<String>()
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionDenied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionDenied.add(Manifest.permission.CAMERA)
        }
        if(checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
            permissionDenied.add(Manifest.permission.RECORD_AUDIO)
        }

        if (permissionDenied.size == 0) {
            openCamera()
        } else {
            // requestPermissions takes an array, so the list is copied into one of the same size.
            val permissions = arrayOfNulls<String>(permissionDenied.size)
            permissionDenied.toArray(permissions)
            requestPermissions(permissions, 1)
        }
    }

    private fun showEvaluateDialog() {
        // Both buttons finish the back press through the base handler, bypassing the double-press
        // check; the positive button also calls finish.
        val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.tips)
                .setMessage(R.string.evaluate_message)
                .setNegativeButton(R.string.evaluate_cancel) { _, _ -> super.onBackPressed() }
                .setPositiveButton(R.string.evaluate_ok) { _, _ ->
                    super.onBackPressed()
                    finish()
                }
        dialog.show()
    }

    /**
     * Lets the companion reach the base back handler, which is otherwise out of reach from outside
     * this class.
     */
    private fun superBack() = super.onBackPressed()

    /**
     * The accessors here expose private members and base methods of the activity and its adapters
     * to code outside those classes.
     */
    companion object {
        fun handleShortcut(activity: HomeActivityV2, type: String) = activity.onShortcutSelected(type)

        fun applyToolbarIcons(activity: HomeActivityV2, translucent: Boolean) = activity.updateToolbarIcons(translucent)

        @JvmStatic
        fun setExitArmed(activity: HomeActivityV2, armed: Boolean) {
            activity.exitArmed = armed
        }

        @JvmStatic
        fun superOnBackPressed(activity: HomeActivityV2) = activity.superBack()

        fun launch(context: Activity) {
            val intent = Intent(context, HomeActivityV2::class.java)
            // With CLEAR_TOP, an instance of this screen already in the task is brought forward
            // and every activity above it is closed.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        interface ItemClickListener {
            fun onItemClick(item: ToolMenuItem, position: Int)
        }

        // Wraps one prebuilt view as a single item. Because onCreateViewHolder always returns the
        // same view and onBindViewHolder does nothing, each instance needs its own view type, so a
        // recycled holder from one header is never shown in another header's slot.
        class HeaderAdapter(
                private val context: Context,
                private val header: View,
                private val type: Int
        ) : DelegateAdapter.Adapter<EmptyViewHolder>() {
            private val layoutHelper = SingleLayoutHelper()
            override fun onCreateLayoutHelper(): LayoutHelper = layoutHelper

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): EmptyViewHolder = EmptyViewHolder(header)

            override fun onBindViewHolder(holder: EmptyViewHolder, position: Int) {}
            override fun getItemCount(): Int = 1
            override fun getItemViewType(position: Int): Int {
                return type
            }
        }

        // Grid of two columns; every cell gets the same fixed height computed from the screen
        // width. Disabled items show an empty cell that still forwards clicks.
        class EditAdapter(
            private val context: Context,
            private val items: ArrayList<ToolMenuItem>,
            private val listener: ItemClickListener
        ) : DelegateAdapter.Adapter<SectionHolder>() {
            private val layoutHelper: GridLayoutHelper

            private val resources: Resources = context.resources

            private val layoutParam: VirtualLayoutManager.LayoutParams

            init {
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    resources.displayMetrics
                ).toInt()
                // Worked example on a 1080 px wide screen at density 3: margin is 24 px, so column
                // is (1080 - 72) / 2 = 504 px; gap is 36 px and height is 504 * 9 / 16 = 283 after
                // integer division, plus 36, giving 319 px.
                val column = ((resources.displayMetrics.widthPixels - margin * 3) / 2)
                val gap = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    resources.displayMetrics
                ).toInt()
                val height = column * 9 / 16 + gap

                layoutHelper = GridLayoutHelper(2, 1)
                layoutHelper.setMargin(margin, margin, margin, margin)
                layoutParam = VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            }

            override fun onCreateLayoutHelper(): LayoutHelper {
                return layoutHelper
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SectionHolder {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.adapter_home_main, viewGroup, false)
                // Each view gets its own copy of the shared parameters so that changes to one
                // cell's parameters cannot affect the others.
                view.layoutParams = VirtualLayoutManager.LayoutParams(layoutParam)
                return SectionHolder(view)
            }

            override fun onBindViewHolder(holder: SectionHolder, position: Int) {
                // The first cell gets the camera background and every other cell the edit
                // background, no matter which item sits there.
                if (position == 0) {
                    holder.rootLayout.setBackgroundResource(R.drawable.shape_camera_selector)
                } else {
                    holder.rootLayout.setBackgroundResource(R.drawable.shape_edit_selector)
                }
                val item = items[position]
                if (item.isEnabled()) {
                    // The icon is looked up by name among the app's mipmaps; getIdentifier returns
                    // 0 when no resource has that name.
                    val resId = resources.getIdentifier(
                        item.getIcon(),
                        "mipmap",
                        context.packageName
                    )
                    holder.sectionIcon.setImageResource(resId)
                    holder.titleText.text = item.getTitle()
                } else {
                    holder.sectionIcon.setImageBitmap(null)
                    holder.titleText.text = ""
                }
                // The listener is set for disabled items too, so a blank cell still reports its
                // item and position.
                holder.itemView.setOnClickListener { listener.onItemClick(item, position) }
            }

            override fun getItemCount(): Int {
                return items.size
            }

            override fun getItemViewType(position: Int): Int {
                return 2
            }

            companion object {
                @JvmStatic
                fun getListener(adapter: EditAdapter): ItemClickListener = adapter.listener
            }

        }

        // Four-column grid of tool cards with 4 dp above and below and no side margins; cell sizes
        // come from the card layout itself rather than from computed parameters.
        class CardAdapter(
            private val context: Context,
            private val items: ArrayList<ToolMenuItem>,
            private val listener: ItemClickListener
        ) : DelegateAdapter.Adapter<SectionHolder>() {
            private val layoutHelper: GridLayoutHelper

            private val resources: Resources = context.resources

            init {
                val space = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    resources.displayMetrics
                ).toInt()

                // GridLayoutHelper(4, 2) gives the grid its four columns; the DelegateAdapter
                // supplies the real item count when it lays out the section.
                layoutHelper = GridLayoutHelper(4, 2)

                layoutHelper.setMargin(0, space, 0, space)
            }

            override fun onCreateLayoutHelper(): LayoutHelper {
                return layoutHelper
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SectionHolder {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.adapter_home_card, viewGroup, false)
                return SectionHolder(view)
            }

            override fun onBindViewHolder(holder: SectionHolder, position: Int) {
                val item = items[position]
                if (item.isEnabled()) {
                    val resId = resources.getIdentifier(
                        item.getIcon(),
                        "mipmap",
                        context.packageName
                    )
                    holder.sectionIcon.setImageResource(resId)
                    holder.titleText.text = item.getTitle()
                } else {
                    holder.sectionIcon.setImageBitmap(null)
                    holder.titleText.text = ""
                }
                holder.itemView.setOnClickListener { listener.onItemClick(item, position) }
            }

            override fun getItemCount(): Int {
                return items.size
            }

            override fun getItemViewType(position: Int): Int {
                return 4
            }

            companion object {
                @JvmStatic
                fun getListener(adapter: CardAdapter): ItemClickListener = adapter.listener
            }

        }

        // Shared by the edit and card grids, so each layout inflated into it must provide ln_root,
        // iv_section and tv_title.
        class SectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rootLayout: LinearLayout
            val sectionIcon: ImageView
            val titleText: TextView


            init {
                rootLayout = itemView.findViewById(R.id.ln_root)
                sectionIcon = itemView.findViewById(R.id.iv_section)
                titleText = itemView.findViewById(R.id.tv_title)
            }
        }

        // Shows either one placeholder cell or up to three product previews in weighted columns;
        // the list is taken once in the constructor.
        class StudioAdapter : DelegateAdapter.Adapter<VideoHolder> {
            private val layoutHelper: ColumnLayoutHelper
            private var products: List<Product>
            private val activity: Activity
            private val layoutParams: VirtualLayoutManager.LayoutParams

            constructor(activity: Activity, data: List<Product>) {
                this.activity = activity
                this.products = data
                val resources = activity.resources
                val offset = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    resources.displayMetrics
                ).toInt()
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    resources.displayMetrics
                ).toInt()
                layoutHelper = ColumnLayoutHelper()
                // One full-width column for the placeholder, otherwise three equal columns even
                // when fewer than three products exist.
                if (data.isEmpty()) {
                    layoutHelper.setWeights(floatArrayOf(100f))
                } else {
                    layoutHelper.setWeights(floatArrayOf(100f / 3, 100f / 3, 100f / 3))
                }
                layoutHelper.setMargin(offset, margin, offset, margin)

                // Worked example at 1080 px and density 3: offset is 48 px, so width is (1080 -
                // 192) / 3 = 296 px and height 296 * 3 / 4 = 222 px.
                val widthPixels = (resources.displayMetrics.widthPixels - offset * 4) / 3
                val heightPixels = widthPixels * 3 / 4
                layoutParams = VirtualLayoutManager.LayoutParams(widthPixels, heightPixels)
            }

            override fun onCreateLayoutHelper(): LayoutHelper {
                return layoutHelper
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoHolder {
                val inflater = LayoutInflater.from(activity)
                val view = inflater.inflate(R.layout.layout_video_studio, viewGroup, false)
                view.layoutParams = VirtualLayoutManager.LayoutParams(layoutParams)
                return VideoHolder(view)
            }

            override fun onBindViewHolder(holder: VideoHolder, position: Int) {
                // An empty list always yields the single placeholder item counted in getItemCount,
                // so products is indexed only when it has entries.
                if (products.isEmpty()) {
                    holder.placeholderLayout.visibility = View.VISIBLE
                    holder.contentLayout.visibility = View.INVISIBLE
                } else {
                    holder.placeholderLayout.visibility = View.INVISIBLE
                    holder.contentLayout.visibility = View.VISIBLE
                    val product = products[position]
                    // Only media type 0 shows a formatted duration; other types hide the duration
                    // text.
                    if (product.mediaType == 0) {
                        holder.durationText.visibility = View.VISIBLE
                        holder.durationText.text = TimeUtils.formatDuration(product.duration)
                    } else {
                        holder.durationText.visibility = View.INVISIBLE
                    }
                    GlideImageLoader.loadImage(activity, product.cover, holder.previewImage)
                    // The click listener gets this adapter and the product, and reaches the
                    // activity through getContext in the companion below.
                    holder.itemView.setOnClickListener(HomeProductClickListener(this, product))
                }
            }

            override fun getItemCount(): Int {
                // Empty list gives 1 placeholder item; five products give 3; two products give 2.
                return if (products.isEmpty()) {
                    1
                } else {
                    if (products.size > 3) 3 else products.size
                }
            }

            override fun getItemViewType(position: Int): Int {
                return 6
            }

            companion object {
                @JvmStatic
                fun getContext(adapter: StudioAdapter): Activity = adapter.activity
            }

        }

        // Each inflated preview layout must contain the content and placeholder containers, the
        // preview image and the duration text.
        class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val contentLayout: RelativeLayout
            val previewImage: ImageView
            val durationText: TextView
            val placeholderLayout: RelativeLayout


            init {
                contentLayout = itemView.findViewById(R.id.rl_content)
                previewImage = itemView.findViewById(R.id.img_preview)
                durationText = itemView.findViewById(R.id.tv_duration)
                placeholderLayout = itemView.findViewById(R.id.rl_placeholder)
            }
        }

        class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        // Single full-width poster with 16 dp side margins and 8 dp above and below; the poster
        // image depends on the language.
        class UsageViewAdapter(private val context: Context) : DelegateAdapter.Adapter<UsageHelpHolder>() {
            private val layoutHelper: GridLayoutHelper


            init {
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    context.resources.displayMetrics
                ).toInt()
                val offset = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    context.resources.displayMetrics
                ).toInt()
                layoutHelper = GridLayoutHelper(1, 1)

                layoutHelper.setMargin(margin, offset, margin, offset)
            }

            override fun onCreateLayoutHelper(): LayoutHelper {
                return layoutHelper
            }

            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): UsageHelpHolder {
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.layout_usage_help, viewGroup, false)
                return UsageHelpHolder(view)
            }

            @RequiresApi(Build.VERSION_CODES.N)
            override fun onBindViewHolder(holder: UsageHelpHolder, position: Int) {
                // The Chinese poster is shown only when AppSettings reports Chinese; every other
                // language gets the English one.
                if(AppSettings.isChinese(context)){
                    holder.image.setImageResource(R.mipmap.poster_usage_help)
                }else{
                    holder.image.setImageResource(R.mipmap.poster_usage_help_en)
                }

                // The listener receives this adapter and can reach its context through getContext
                // in the companion.
                holder.itemView.setOnClickListener(UsageClickListener(this))

            }

            override fun getItemCount(): Int {
                return 1
            }

            override fun getItemViewType(position: Int): Int {
                return 7
            }

            companion object {
                @JvmStatic
                fun getContext(adapter: UsageViewAdapter): Context = adapter.context
            }

        }

        class UsageHelpHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image: ImageView

            init {
                image = itemView.findViewById(R.id.img_usage_help)
            }
        }
    }
}
