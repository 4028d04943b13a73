/*
 * Handles the camera toolbar menu for a CameraxActivity, cycling its flash mode and switching the
 * camera face through the activity's binding.
 */
package com.galsato.linevideo.ui

import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.galsato.linevideo.R

class CameraxMenuListener(private val activity: CameraxActivity) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_flash -> {
                // Cycles 2 -> 0 -> 1 -> 2, keeping activity.flashMode, the camera view and the
                // menu icon in step. Any value outside 0..2 matches no branch, so nothing changes.
                when (activity.flashMode) {
                    2 -> {
                        activity.binding.cameraView.setFlashMode(0)
                        activity.flashMode = 0
                        item.setIcon(R.mipmap.bt_camera_flash_on)
                    }
                    0 -> {
                        activity.binding.cameraView.setFlashMode(1)
                        activity.flashMode = 1
                        item.setIcon(R.mipmap.bt_camera_flash_off)
                    }
                    1 -> {
                        activity.binding.cameraView.setFlashMode(2)
                        activity.flashMode = 2
                        item.setIcon(R.mipmap.bt_camera_flash_auto)
                    }
                }
            }

            R.id.action_switch -> {
                // Toggle between camera face 1 and camera face 0
                activity.binding.cameraView.switchCamera(
                    if (activity.binding.cameraView.cameraFace != 1)
                        1
                    else
                        0)
            }
        }
        // Returning true marks every click as handled, including items that match no branch above.
        return true

    }

}
