/*
 * Shows a preview of an output file and saves it with a user comment as a Product record. launch
 * passes the path as the "path" extra, and onCreate stores it in outputPath before initViews loads
 * the preview from it. Tapping save checks the comment, reads the video duration, writes a frame
 * as the cover image, saves the Product, shows a success dialog and broadcasts "studio_changed".
 */
package com.galsato.linevideo.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.app.GlideImageLoader
import com.galsato.linevideo.display.StatusBarUtils
import com.galsato.linevideo.feedback.DialogHelper
import com.galsato.linevideo.media2.captureScaledFrame
import com.galsato.linevideo.media2.getVideoDuration
import com.galsato.linevideo.model.Product
import com.galsato.linevideo.util.FileUtils
import com.galsato.linevideo.util.StorageDirs
import java.io.File

class PublishActivity : BaseActivity(), View.OnClickListener {

    lateinit var toolbar: Toolbar
    lateinit var tvTitle: TextView
    lateinit var imgPreview: ImageView
    lateinit var etContent: EditText
    lateinit var btSave: Button

    /**
     * Set from the "path" extra in onCreate. It must be assigned before initViews, which reads it.
     */
    lateinit var outputPath: String

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.mipmap.bt_back_arrow)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(PublishBackListener(this))
        toolbar.inflateMenu(R.menu.toolbar_back_home)
        toolbar.setOnMenuItemClickListener(PublishMenuListener(this))

        StatusBarUtils.clearLightStatusBar(window)

        tvTitle = findViewById(R.id.tv_title)
        tvTitle.text = getString(R.string.export_info)

        imgPreview = findViewById(R.id.ic_cover)
        etContent = findViewById(R.id.et_content)
        btSave = findViewById(R.id.bt_save)

        imgPreview.setOnClickListener(PublishPlayListener(this))
        btSave.setOnClickListener(this)

        GlideImageLoader.loadImage(this, outputPath, imgPreview)
    }

    /**
     * btSave is the only view registered with this listener. A comment that is empty after
     * trimming shows an error and saves nothing.
     */
    override fun onClick(v: View?) {
        val comment = etContent.text.toString().trim()
        if (comment.isEmpty()) {
            DialogHelper.error(this, getString(R.string.input_is_empty)).show()
            return
        }

        val videoPath = outputPath

        val retriever = MediaMetadataRetriever()
        val duration = retriever.getVideoDuration(videoPath)

        val frameRetriever = MediaMetadataRetriever()
        // The frame from captureScaledFrame is written into StorageDirs.coverDir, and the value
        // saveBitmap returns becomes the record's cover.
        val bitmap = frameRetriever.captureScaledFrame(videoPath, 0, 200, 200)
        val videoCover = FileUtils.saveBitmap(bitmap, StorageDirs.coverDir)
        // The title is the bare file name, extension included.
        val title = File(videoPath).name

        Product(0, videoCover, title, comment, videoPath, duration, 0).save()
        DialogHelper.success(this, getString(R.string.save_to_studio)).show()

        // Receivers registered for the "studio_changed" action are notified that a record was
        // added.
        this.sendBroadcast(Intent("studio_changed"))
    }

    companion object PublishLauncher {
        /**
         * isAudio is put into the extras, but onCreate reads only "path".
         */
        fun launch(context: Activity, filePath: String, isAudio: Boolean = false) {
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra("path", filePath)
            intent.putExtra("isAudio", isAudio)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        outputPath = intent.getStringExtra("path")
        initViews()
    }
}
