/*
 * Shows the device's media in a four-column grid and routes a chosen asset either back to the
 * caller as a result or on to a tool screen picked by an action string. onCreate reads the filter
 * and multi-select extras, and initViews then builds the toolbar, the grid and, in multi-select
 * mode only, a storyboard. loadAssets either runs LoadAssetsTask at once or asks for storage
 * permissions; onRequestPermissionsResult resumes loading once they are granted. Grid taps arrive
 * in onAssetClick and picked Uris arrive in onActivityResult under request code 100. Both paths
 * end in storyboardView.addAsset when multi-selecting, or in openAsset otherwise.
 */
package com.galsato.linevideo.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.TextView
import com.kongzue.dialog.v2.WaitDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.SpaceItemDecoration
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media.MediaResolver
import com.galsato.linevideo.media.FilePathResolver
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.adapter.PickerAdapter
import com.galsato.linevideo.util.FileUtils
import com.galsato.linevideo.util.PermissionUtil
import com.galsato.linevideo.view.LYStoryboardView

class ImagePickerActivity: BaseActivity(), PickerAdapter.AssetClickListener {

    companion object {
        /**
         * Puts the three extras that onCreate and openAsset read back. An empty or absent action
         * makes openAsset hand the asset back as this activity's result instead of opening another
         * screen.
         */
        fun start(context: Activity, multi: Boolean, filterType: Int, action: String) {
            val intent = Intent(context, ImagePickerActivity::class.java)
            intent.putExtra("filterType", filterType)
            intent.putExtra("asset_multi", multi)
            intent.putExtra("extra_action", action)
            context.startActivity(intent)
        }
    }

    /**
     * Built only by initViews in multi-select mode and null otherwise, so every caller reaches it
     * through a safe call.
     */
    var storyboardView: LYStoryboardView? = null
        private set

    private lateinit var recyclerView: RecyclerView
    private lateinit var pickerAdapter: PickerAdapter
    private lateinit var gridLayoutManager: GridLayoutManager

    /**
     * -1 means no filter; onActivityResult treats 0 as images and 1 as video. onCreate overwrites
     * it from the extras, and Bundle.getInt yields 0 when extras exist but lack the key.
     */
    var filterType: Int = -1
        private set
    private var multiSelect: Boolean = false

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.run {
            setNavigationIcon(R.mipmap.bt_back_arrow)
            setTitleTextColor(ContextCompat.getColor(this@ImagePickerActivity, android.R.color.white))

            setNavigationOnClickListener(ImagePickerCancelListener(this@ImagePickerActivity))
            // The menu variant depends on multiSelect, so onCreate must read the extras before
            // calling initViews.
            inflateMenu(if (multiSelect) R.menu.toolbar_image_picker_multi else R.menu.toolbar_image_picker)
            setOnMenuItemClickListener(ImagePickerMenuListener(this@ImagePickerActivity))
        }

        StatusBarUtils.clearLightStatusBar(window)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.setText(R.string.album)

        recyclerView = findViewById(R.id.recycler_view)
        // Starts with no data; LoadAssetsTask.onPostExecute fills it through setAssets.
        pickerAdapter = PickerAdapter(this, null, multiSelect)
        pickerAdapter.setListener(this)
        recyclerView.adapter = pickerAdapter

        gridLayoutManager = GridLayoutManager(this, 4)
        recyclerView.layoutManager = gridLayoutManager
        val spaceSize = resources.getDimensionPixelSize(R.dimen.grid_space)
        recyclerView.setPadding(spaceSize, spaceSize, 0, spaceSize)
        // The span count of 4 passed to the decoration matches the grid's column count.
        recyclerView.addItemDecoration(SpaceItemDecoration(spaceSize, 4))
        if (multiSelect) {
            // The padding below grows by a quarter of the screen height, e.g. 2000 px tall gives
            // spaceSize + 500 at the bottom.
            storyboardView = LYStoryboardView.createBuilder(this).build()
            // leave room for the storyboard at the bottom
            recyclerView.setPadding(spaceSize, spaceSize, 0, spaceSize + resources.displayMetrics.heightPixels/4)
        }
    }
    
    /**
     * With no action, stores the asset under "asset" with RESULT_OK and finishes. Otherwise it
     * maps the action to an Intent for the tool screen and starts it without finishing, so Back
     * returns to the grid. Actions that map to a bare return start nothing and leave the picker
     * open.
     */
    fun openAsset(model: AssetInfo) {
        val action = intent.getStringExtra("extra_action")
        if (action.isNullOrEmpty()) {
            val resultIntent = Intent()
            resultIntent.putExtra("asset", model)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            // Several actions share VideoToolActivity and are told apart only by the
            // "option_action" extra.
            val target = when(action) {
                "video crop" -> {
                    Intent(this, VideoCropActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_crop))
                    }
                }
                "video edit" -> {
                    return
                }
                "video trim" -> {
                    Intent(this, VideoTrimActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_trim))
                    }
                }
                "image edit" -> {
                    Intent(this, VideoTrimActivity::class.java).apply {
                        putExtra("asset", model)
                    }
                }
                "video speed" -> {
                    Intent(this, VideoSpeedActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_speed))
                    }
                }
                "video to gif" -> {
                    Intent(this, VideoToolActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_to_gif))
                        putExtra("option_action", "gif")
                    }
                }
                "mv" -> {
                    Intent(this, VideoTrimActivity::class.java).apply {
                        putExtra("asset", model)
                    }
                }
                "video compress" -> {
                    Intent(this, VideoCompressActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_compress))
                    }
                }
                "video capture" -> {
                    Intent(this, VideoToolActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_capture))
                        putExtra("option_action", "capture")
                    }
                }
                "video reverse" -> {
                    Intent(this, VideoToolActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.video_reverse))
                        putExtra("option_action", "reverse")
                    }
                }
                "pic in pic" -> {
                    Intent(this, VideoTrimActivity::class.java).apply {
                        putExtra("asset", model)
                    }
                }
                "audio extract" -> {
                    Intent(this, VideoToolActivity::class.java).apply {
                        putExtra("asset", model)
                        putExtra("title", getString(R.string.audio_extract))
                        putExtra("option_action", "audio")
                    }
                }
                else -> return
            }
            startActivity(target)
        }
    }

    /**
     * The type check runs before the existence check, so an unsupported file that is also missing
     * reports only the unsupported type.
     */
    override fun onAssetClick(model: AssetInfo, position: Int) {
        if (!model.isSupportedType()) {
            ToastUtils.error(this@ImagePickerActivity, getString(R.string.unsupported_file_type)).show()
            return
        }
        if (model.fileExists()) {
            if (multiSelect) {
                storyboardView?.addAsset(model)
            } else {
                openAsset(model)
            }
        } else {
            ToastUtils.error(this@ImagePickerActivity, getString(R.string.file_lost)).show()
        }
    }

    override fun onAssetLongClick(model: AssetInfo, position: Int) {
    }

    /**
     * Loads only when both read and write are granted. If either is missing, both are requested
     * under code 1, which onRequestPermissionsResult handles.
     */
    fun loadAssets() {
        val readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        val writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            LoadAssetsTask().execute(filterType)
        } else {
            val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            ActivityCompat.requestPermissions(this, permissions, 1)
        }
    }

    /**
     * Results other than RESULT_OK are ignored, and only request code 100 is handled. Its Uri is
     * resolved to a file path, and a missing Uri or an empty path ends handling silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when(requestCode) {
            100 -> {
                val dataUri = data!!.data ?: return
                val videoPath = FilePathResolver.getFilePathFromUri(this@ImagePickerActivity, dataUri)
                if (videoPath.isNullOrEmpty()) return

                // Prefers the content resolver's type for the Uri and falls back to
                // FileUtils.getMimeType on the resolved path when that is null.
                val mimeType = contentResolver.getType(dataUri) ?: FileUtils.getMimeType(videoPath)
                var assetInfo: AssetInfo? = null
                // Filter 0 requires an image mime and loads it as type 0; filter 1 requires a
                // video mime and loads it as type 1. With -1 the same mapping applies per
                // file. Any other filter value leaves assetInfo null and ends at the null check.
                if (filterType != -1) {
                    if (filterType == 0) {
                        if (!MediaResolver.isImageMime(mimeType)) {
                            ToastUtils.error(this, getString(R.string.unsupported_file_type)).show()
                            return
                        }
                        assetInfo = MediaResolver.loadVideoInfo(videoPath, 0)
                    } else if (filterType == 1) {
                        if (!MediaResolver.isVideoMime(mimeType)) {
                            ToastUtils.error(this, getString(R.string.unsupported_file_type)).show()
                            return
                        }
                        assetInfo = MediaResolver.loadVideoInfo(videoPath, 1)
                    }
                } else if (MediaResolver.isVideoMime(mimeType) || MediaResolver.isImageMime(mimeType)) {
                    if (MediaResolver.isVideoMime(mimeType)) {
                        assetInfo = MediaResolver.loadVideoInfo(videoPath, 1)
                    } else if (MediaResolver.isImageMime(mimeType)) {
                        assetInfo = MediaResolver.loadVideoInfo(videoPath, 0)
                    }
                } else {
                    ToastUtils.error(this, getString(R.string.unsupported_file_type)).show()
                    return
                }

                // In multi-select mode the asset joins the storyboard and the picker stays open.
                // Otherwise it takes the same route as a single-select grid tap.
                if (assetInfo == null) return
                if (multiSelect) {
                    storyboardView?.addAsset(assetInfo)
                    return
                }

                openAsset(assetInfo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker)

        // Without extras, filterType stays -1 and multiSelect stays false.
        if (intent != null && intent.extras != null) {
            filterType = intent.extras!!.getInt("filterType")
            multiSelect = intent.extras!!.getBoolean("asset_multi")
        }

        initViews()

        // Must follow initViews, because the task's onPostExecute writes to the lateinit
        // pickerAdapter.
        loadAssets()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            1 -> {
                // Android delivers an empty array when the permission request is cancelled. That
                // case is only logged, and nothing is loaded until loadAssets runs again.
                if (grantResults.isEmpty()) {
                    Log.i(tag, "Permission request...")
                } else if (PermissionUtil.instance.isAllGranted(grantResults)) {
                    LoadAssetsTask().execute(filterType)
                } else {
                    PermissionUtil.instance.showPermissionDialog(this, getString(R.string.open_storage_permission_tips))
                }
            }
        }
    }

    /**
     * onPreExecute shows the wait dialog and onPostExecute hides it and fills the adapter, both on
     * the UI thread. The query runs between them on a background thread. As an inner class it
     * holds the activity until the task finishes.
     */
    private inner class LoadAssetsTask: AsyncTask<Int, Void, List<AssetInfo>>() {

        override fun onPreExecute() {
            WaitDialog.show(this@ImagePickerActivity)
        }

        override fun doInBackground(vararg filter: Int?): List<AssetInfo> {
            // Falls back to -1 (no filter) when no argument is passed. The first argument is
            // non-null asserted, so a null first element would throw.
            val filterType = if (filter.isNotEmpty()) filter[0]!! else -1
            return MediaResolver.queryMedia(this@ImagePickerActivity, filterType, 500L)
        }

        override fun onPostExecute(result: List<AssetInfo>) {
            WaitDialog.dismiss()
            pickerAdapter.setAssets(result)
        }

    }
}
