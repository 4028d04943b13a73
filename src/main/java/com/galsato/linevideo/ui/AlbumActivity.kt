/*
 * Lets the user pick one image or video from device storage, optionally limited by a filter type
 * passed in the launching intent. onCreate builds both lists, then either asks for storage
 * permissions or starts AlbumLoadTask, and the permission callback starts the same task once
 * everything is granted. The task queries media off the main thread, groups it into albums and
 * fills the album list. Picking an album swaps in a four-column grid of its assets, and picking an
 * asset returns it to the caller with RESULT_OK.
 */
package com.galsato.linevideo.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.kongzue.dialog.v2.WaitDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.decoration.DividerItemDecoration
import com.galsato.linevideo.decoration.SpaceItemDecoration
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.media.MediaResolver
import com.galsato.linevideo.model.AssetGroup
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.adapter.AlbumAdapter
import com.galsato.linevideo.ui.adapter.AssetAdapter
import com.galsato.linevideo.util.PermissionUtil

@Suppress("DEPRECATION")
class AlbumActivity : BaseSwipeActivity(), AlbumAdapter.AlbumSelectListener, AssetAdapter.AssetSelectListener {

    companion object {
        /**
         * The request and result codes here are compared together in onActivityResult.
         */
        private val REQUEST_PICK_ASSET = 1000
        private val RESULT_PICK_ASSET = 1001
        private val REQUEST_PREVIEW = 1002

        private val EXTRA_FILTER_TYPE = "filterType"
        private val EXTRA_ASSET = "asset"

        /**
         * These values reach AlbumLoadTask through filterType, where they are mapped to the media
         * query's type argument.
         */
        val FILTER_TYPE_ALL = -1
        val FILTER_TYPE_IMAGE = 0
        val FILTER_TYPE_VIDEO = 1

        /**
         * Gives outside code access to the private showAlbumList for a given activity instance.
         */
        fun setAlbumListVisible(activity: AlbumActivity, visible: Boolean){
            activity.showAlbumList(visible)
        }
    }

    /**
     * Stays FILTER_TYPE_ALL only when the launching intent carries no extras at all.
     */
    private var filterType = FILTER_TYPE_ALL

    lateinit var mRecyclerView:RecyclerView

    lateinit var mAlbumRecyclerView:RecyclerView
    lateinit var mAlbumAdapter: AlbumAdapter
    lateinit var mGridLayoutManager: GridLayoutManager
    lateinit var mAlbumDetailAdapter: AssetAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        intent?.extras?.apply {
            // Bundle.getInt returns 0 when the key is missing, so extras without this key select
            // FILTER_TYPE_IMAGE, not FILTER_TYPE_ALL.
            filterType = getInt(EXTRA_FILTER_TYPE)
        }
        initViews()
        // If either permission is missing, both are requested under code 1, and loading waits for
        // onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }else{
            AlbumLoadTask().execute(filterType)
        }
    }

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(AlbumToggleListener(this))
        toolbar.inflateMenu(R.menu.toolbar_right_menu)
        toolbar.setOnMenuItemClickListener(AlbumMenuListener(this))
        StatusBarUtils.clearLightStatusBar(window)
        val title: TextView = findViewById(R.id.tv_title)
        title.setText(R.string.album)

        mRecyclerView = findViewById(R.id.recycler_view)

        mAlbumRecyclerView = findViewById(R.id.album_recycler_view)
        mAlbumAdapter = AlbumAdapter(this)
        mAlbumAdapter.setOnAlbumSelectListener(this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(OrientationHelper.VERTICAL)

        mAlbumRecyclerView.setLayoutManager(layoutManager)
        // Converts 1dp to whole pixels for the divider height, for example 3 pixels at density
        // 3.0.
        val dp1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics).toInt()
        mAlbumRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dp1, ContextCompat.getColor(this, R.color.divider_color)))
        mAlbumRecyclerView.adapter = mAlbumAdapter

        mAlbumDetailAdapter = AssetAdapter(this)
        mAlbumDetailAdapter.setOnAssetSelectListener(this)

        // The span count of 4 here must match the 4 given to SpaceItemDecoration, or the grid
        // spacing will not line up with the columns.
        mGridLayoutManager = GridLayoutManager(this, 4)
        mRecyclerView.setLayoutManager(mGridLayoutManager)
        val space = resources.getDimensionPixelSize(R.dimen.grid_space)
        mRecyclerView.setPadding(space, space, 0, space)
        mRecyclerView.addItemDecoration(SpaceItemDecoration(space, 4))
        mRecyclerView.adapter = mAlbumDetailAdapter

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only logs the returned asset, and the non-null assertions throw if matching codes arrive
        // without data, extras or an "AssetInfo" parcelable.
        if(requestCode == REQUEST_PICK_ASSET && resultCode == RESULT_PICK_ASSET){
            val pickedBundle = data!!.extras
            val asset = pickedBundle!!.getParcelable<AssetInfo>("AssetInfo")
            Log.i(tag, asset!!.toString())
        }
    }

    /**
     * Replaces the grid's contents with the chosen album's assets, then hides the album list so
     * the grid shows.
     */
    override fun onAlbumSelected(model: AssetGroup) {
        mAlbumDetailAdapter.setAssets(model.getAssets())
        showAlbumList(false)
    }

    /**
     * Returns the chosen asset to the caller under EXTRA_ASSET and closes the activity, whatever
     * the position.
     */
    override fun onAssetSelected(model: AssetInfo, position: Int) {
        val result = Intent()
        result.putExtra(EXTRA_ASSET, model)
        setResult(android.app.Activity.RESULT_OK, result)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == 1) {
            // An empty result array means the permission request was interrupted, so nothing loads
            // and no tips are shown.
            if (grantResults.isEmpty()) {
                Log.i(tag, "Permission request...")
            } else if(PermissionUtil.instance.isAllGranted(grantResults)){
                AlbumLoadTask().execute(filterType)
            }else{
                PermissionUtil.instance.showPermissionTips(this, getString(R.string.open_storage_permission_tips))
            }
        }
    }

    /**
     * Keeps the two lists mutually exclusive, so exactly one of them is visible after any call.
     */
    private fun showAlbumList(visible: Boolean){
        if(visible){
            mAlbumRecyclerView.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        }else{
            mAlbumRecyclerView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // From the asset grid, back returns to the album list, and only back pressed on the album
        // list closes the activity.
        if(mAlbumRecyclerView.visibility == View.GONE)
            showAlbumList(true)
        else
            super.onBackPressed()
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the wait
     * dialog is shown before the query and dismissed after it.
     */
    private inner class AlbumLoadTask : AsyncTask<Int, Void, List<AssetGroup>>() {
        override fun onPreExecute() {
            WaitDialog.show(this@AlbumActivity)
        }

        override fun doInBackground(vararg params: Int?): List<AssetGroup> {

            // Media type for the query: -1 all, 0 images, 1 videos
            val filterType = when(params[0]) {
                // The three known constants map to themselves, and any other value, including
                // null, falls back to -1.
                FILTER_TYPE_IMAGE -> {
                    0
                }
                FILTER_TYPE_VIDEO -> {
                    1
                }
                else -> {
                    -1
                }
            }
            // Queries the media with the mapped type and a cap of 500, and the result is grouped
            // into AssetGroup albums for the album adapter.
            val assets = MediaResolver.queryMedia(this@AlbumActivity, filterType, 500)
            val albums = MediaResolver.groupAlbums(assets, true)
            return albums
        }

        override fun onPostExecute(result: List<AssetGroup>) {
            // Dismisses the dialog before filling the album list, even when the result is empty.
            WaitDialog.dismiss()
            mAlbumAdapter.setAlbums(result)
        }
    }
}
