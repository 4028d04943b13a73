/*
 * Lets the user pick a crop window over a still frame of a video, then exports the cropped video.
 * onCreate builds the views, then reads the asset from the intent, settles its target size and
 * loads a frame bitmap into the crop view. Taps in the aspect-ratio list lock or free the crop
 * box. The save button or publish menu item hands the asset to ExportLauncher with this activity
 * as callback. runExport maps the crop box from bitmap pixels to video pixels and blocks until
 * EpEditor finishes, and on success the file is added to the gallery and PublishActivity opens.
 */
package com.galsato.linevideo.ui

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.edmodo.cropper.CropImageView
import com.kongzue.dialog.v2.ProgressDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.export.ExportTask
import com.galsato.linevideo.export.control.ExportCallback
import com.galsato.linevideo.export.control.ExportLauncher
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media2.MediaLibraryHelper
import com.galsato.linevideo.model.AspectRatio
import com.galsato.linevideo.model.AssetInfo
import com.galsato.linevideo.ui.adapter.AspectRatioAdapter
import java.util.concurrent.CountDownLatch

/**
 * 视频裁剪
 */
class VideoCropActivity : BaseActivity(), ExportCallback, AspectRatioAdapter.AspectSelectListener {
    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var previewContainer: RelativeLayout
    lateinit var cropImageView: CropImageView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: AspectRatioAdapter
    lateinit var asset: AssetInfo
    /**
     * Video size as (width, height) in pixels. realCropRect scales the crop box to it, and
     * onItemClick takes the video's own ratio from it.
     */
    lateinit var renderSize: Pair<Int, Int>
    private var assetDuration: Long = 0
    private var progressDialog: ProgressDialog? = null
    /**
     * Stays null until Glide delivers the frame, and until then realCropRect treats the bitmap as
     * already being at video size.
     */
    private var frameBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_crop)

        initViews()
        loadAsset()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadAsset() {
        // The !! makes the activity fail at once if it is started without an AssetInfo under the
        // "asset" extra.
        asset = intent.getParcelableExtra("asset")!!
        // A MediaStore row may carry no size: probe the file so the crop scales to video pixels.
        asset.ensureSizeKnown()

        // realCropRect and the aspect presets both read this pair, and onCreate sets it before any
        // export or preset tap can happen.
        renderSize = AssetInfo.CREATOR.computeTargetSize(arrayListOf(asset))
        val screenWidth = resources.displayMetrics.widthPixels
        val videoWidth = renderSize.first.coerceAtLeast(renderSize.second).toFloat()
        val videoHeight = renderSize.first.coerceAtMost(renderSize.second).toFloat()

        assetDuration = asset.clipEnd

        // The loaded bitmap is the frame the user crops over. Its pixel size may differ from
        // renderSize, which realCropRect corrects for.
        Glide.with(this).
                asBitmap().load(asset.path)
                .listener(BitmapLoadListener())
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        frameBitmap = resource
                        cropImageView.setImageBitmap(resource)
                    }
                })
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(VideoCropBackListener())
        toolbar.inflateMenu(R.menu.toolbar_publish)
        toolbar.setOnMenuItemClickListener(VideoCropMenuListener())
        StatusBarUtils.clearLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        // Falls back to the preview string when the title extra is missing or empty.
        tvTitle.text = intent.getStringExtra("title")?.takeIf { !it.isNullOrEmpty() } ?: getString(R.string.video_preview)

        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation =LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = layoutManager
        mAdapter = AspectRatioAdapter(mRecyclerView, AspectRatio.getPresets())
        // Registers this activity as listener, so taps on a preset arrive in onItemClick.
        mAdapter.setAspectSelectListener(this)
        mRecyclerView.adapter = mAdapter

        previewContainer = findViewById(R.id.rl_preview_container)
        val screenWidth = resources.displayMetrics.widthPixels
        // Height equals screen width, giving a square preview area whatever the video's shape.
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth)
        previewContainer.layoutParams = lp

        cropImageView = findViewById(R.id.cropImageView)

        findViewById<Button>(R.id.bt_save).setOnClickListener(VideoCropStartListener())
    }

    /**
     * 导出视频
     */
    override fun runExport(exportTask: ExportTask, outputPath: String): String {
        val cropRect = realCropRect()
        Log.i(tag, "导出区域： ${cropRect.left}  ${cropRect.top}  ${cropRect.width()}  ${cropRect.height()}")
        var exportSuccess = false
        // A latch of one lets this method wait for EpEditor's listener. await blocks the calling
        // thread until onSuccess or onFailure counts it down, and the latch also makes the write
        // to exportSuccess visible once await returns.
        val latch = CountDownLatch(1)
        EpEditor.exec(EpVideo(asset.path).apply {
            // Passes width and height first, then the left and top offset, all in video pixels.
            crop(cropRect.width().toFloat(), cropRect.height().toFloat(), cropRect.left.toFloat(), cropRect.top.toFloat())
        }, EpEditor.OutputOption(outputPath), object: OnEditorListener{
            override fun onSuccess() {
                exportSuccess = true
                latch.countDown()
            }

            override fun onFailure() {
                exportSuccess = false
                latch.countDown()
            }

            override fun onProgress(progress: Float) {
                // Forwards each EpEditor progress value to the export task unchanged.
                exportTask.reportProgress(progress)
            }
        })

        // 等待导出结束
        latch.await()
        // The caller gets the output path only when EpEditor reported success.
        return if(exportSuccess) outputPath else ""
    }

    /**
     * The crop window in video pixels: the frame bitmap may be downsampled, and x264 needs even sizes.
     */
    private fun realCropRect(): Rect {
        val crop = cropImageView.actualCropRect
        // Bitmap-to-video scale. With no bitmap yet, the divisor is renderSize itself, giving a
        // scale of 1.
        val scaleX = renderSize.first.toFloat() / (frameBitmap?.width ?: renderSize.first)
        val scaleY = renderSize.second.toFloat() / (frameBitmap?.height ?: renderSize.second)
        // and 1.inv() clears the lowest bit, rounding down to an even number. Take a 960×540
        // bitmap of a 1920×1080 video: the scale is 2, so a crop width of 250.75 becomes 501.5,
        // then 501, then 500.
        val width = (crop.width() * scaleX).toInt() and 1.inv()
        val height = (crop.height() * scaleY).toInt() and 1.inv()
        // Left and top are scaled the same way but are not forced even.
        val left = (crop.left * scaleX).toInt()
        val top = (crop.top * scaleY).toInt()
        return Rect(left, top, left + width, top + height)
    }

    override fun onExportProgress(progress: Int) {
        // The dialog's maximum is 100, set in showProgressDialog, so progress is read on a 0 to
        // 100 scale.
        progressDialog?.setProgress(progress)
    }

    inner class VideoCropMenuListener : Toolbar.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem?): Boolean {
            when(item?.itemId) {
                // Publishing and the save button both end in requestRender.
                R.id.action_publish -> requestRender()
            }
            return false
        }
    }

    /**
     * 请求渲染
     */
    fun requestRender() {
        // Builds a new ExportLauncher for each request. This activity is passed for both
        // constructor arguments, because it is the ExportCallback whose methods below show the
        // dialog, progress and result.
        ExportLauncher<AssetInfo>(this, this).execute(asset)
    }

    inner class VideoCropBackListener : View.OnClickListener {
        override fun onClick(view: View?) {
            finish()
        }
    }

    inner class VideoCropStartListener : View.OnClickListener {
        override fun onClick(view: View?) {
            requestRender()
        }
    }

    /**
     * Both callbacks return false, so Glide still hands the bitmap to the target on success and
     * handles failure in its usual way.
     */
    class BitmapLoadListener: RequestListener<Bitmap> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
            return false
        }

        override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            return false
        }

    }

    override fun onItemClick(view: View, position: Int) {
        // Position 0 leaves the crop box free, and every other position locks it to a ratio. These
        // positions must match the order of AspectRatio.getPresets() given to the adapter.
        cropImageView.setFixedAspectRatio(position != 0)
        when(position) {
            // Uses the video's own proportions. For example, a 1920×1080 video gives 1920:1080.
            0 -> cropImageView.apply {
                setAspectRatio(renderSize.first, renderSize.second)
            }
            // Like position 0, this uses the video's proportions, but here the box is locked to
            // them.
            1 -> cropImageView.apply {
                setAspectRatio(renderSize.first, renderSize.second)
            }
            2 -> cropImageView.setAspectRatio(1, 1)
            3 -> cropImageView.setAspectRatio(16, 9)
            4 -> cropImageView.setAspectRatio(9, 16)
            5 -> cropImageView.setAspectRatio(4, 3)
            6 -> cropImageView.setAspectRatio(3, 4)
            7 -> cropImageView.setAspectRatio(3, 2)
            8 -> cropImageView.setAspectRatio(2, 3)
        }
    }

    override fun onExportFailed(message: String) {
        // The failure message is not shown, so the user sees only the generic export-failed text.
        progressDialog?.dismiss()
        ToastUtils.makeToast(this, getString(R.string.export_failed)).show()
    }

    override fun onExportSucceeded(filePath: String) {
        progressDialog?.dismiss()

        // The toast names the album when the insert succeeds; otherwise it puts the file path into
        // the save_to_ string.
        val saved: Boolean = MediaLibraryHelper.insertVideoToGallery(this, filePath)
        val message = if (saved) {
            getString(R.string.save_to_album)
        } else {
            String.format(getString(R.string.save_to_), filePath)
        }
        ToastUtils.makeToast(this, message).show()

        // Opens the publish screen with the exported file whether or not the gallery insert
        // worked.
        PublishActivity.launch(this, filePath)
    }

    override fun showProgressDialog() {
        // Creates a new dialog each time an export starts. PIE_DETERMINATE shows progress against
        // the maximum of 100 set below, and auto-dismiss is on while the result callbacks also
        // dismiss it.
        progressDialog = ProgressDialog.create(this, ProgressDialog.Style.PIE_DETERMINATE, "")
        progressDialog?.apply {
            setAutoDismiss(true)
            setMaxProgress(100)
        }
    }
}
