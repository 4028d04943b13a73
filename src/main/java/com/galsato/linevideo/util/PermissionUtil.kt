/*
 * Holds permission helpers behind a single instance, since the constructor is private. The result
 * checks reduce a grant-result array to one boolean. The dialog helpers show a tips dialog whose
 * positive button uses DialogContextListener, and openAppSettings opens the app's details page in
 * system settings.
 */
package com.galsato.linevideo.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import com.galsato.linevideo.R

/**
 * Checks permission results and explains how to grant a refused permission.
 */
class PermissionUtil private constructor() {

    /** True when every result is granted. */
    fun checkPermissions(grantResults: IntArray): Boolean =
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /**
     * Gives the same result as checkPermissions. An empty array counts as granted, because all is
     * true when there are no elements.
     */
    fun isAllGranted(grantResults: IntArray): Boolean = checkPermissions(grantResults)

    fun handleResults(grantResults: IntArray): Boolean = checkPermissions(grantResults)

    /** Shows the tips; its positive button opens this app's system settings page. */
    fun showChooseTips(activity: Activity, tips: String) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(tips)
                .setNegativeButton(R.string.cancel, NoOpDialogListener.instance)
                .setPositiveButton(R.string.setting, DialogContextListener(this, activity))
                .show()
    }

    fun showPermissionTips(activity: Activity, tips: String) = showChooseTips(activity, tips)

    fun showPermissionDialog(activity: Activity, tips: String) = showChooseTips(activity, tips)

    fun openAppSettings(context: Context) {
        // The package URI names this app's own package, so the details page shown is this app's.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Created once, when the companion is first initialised.
         */
        val instance = PermissionUtil()
    }
}
