/*
 * Handles three ImagePickerActivity toolbar actions: confirm, open file and scan. Confirm reads
 * the storyboard's selected assets and warns when there are none. When the launching intent's
 * extra_action is "video edit", it forwards the assets to VideoEditActivity. Open file shows a
 * system chooser for video content with request code 100, and the result comes back through the
 * activity's onActivityResult. Scan shows a wait dialog and starts an external-storage scan,
 * passing this listener to its MediaScanListener.
 */
package com.galsato.linevideo.ui

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.kongzue.dialog.v2.WaitDialog
import com.galsato.linevideo.R
import com.galsato.linevideo.feedback.ToastUtils
import com.galsato.linevideo.media2.MediaLibraryHelper

class ImagePickerMenuListener(val activity: ImagePickerActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_right -> {
                val assets = activity.storyboardView?.getAssets()
                // A missing storyboard view is treated the same as an empty selection.
                if (assets == null || assets.isEmpty())
                    ToastUtils.showWarning(activity, activity.getString(R.string.select_one_media)).show()
                else if ("video edit" == activity.intent.getStringExtra("extra_action"))
                    Intent(activity, VideoEditActivity::class.java)
                            .apply {
                                putParcelableArrayListExtra("assets", assets)
                            }.let {
                                activity.startActivity(it)
                            }
            }
            R.id.action_open_file -> {
                try {
                    val intent = Intent().apply {
                        type = "video/*"
                        action = Intent.ACTION_GET_CONTENT
                    }
                    activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_a_video)), 100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.action_scanner -> {
                WaitDialog.show(activity, activity.getString(R.string.scan_media_library))

                // filter type: 0 images, 1 videos, -1 both
                lateinit var mimeTypes: Array<String>
                // Values other than 0, 1 and -1 leave mimeTypes unassigned, and reading it then
                // throws.
                when (activity.filterType) {
                    0 -> mimeTypes = arrayOf("image/*")
                    1 -> mimeTypes = arrayOf("video/*")
                    -1 -> mimeTypes = arrayOf("video/*", "image/*")
                }
                MediaLibraryHelper.scanExternalStorage(activity, mimeTypes, MediaScanListener(this))
            }
        }
        return true
    }

}
