/*
 * Splash screen that opens the home screen through SplashNavigator after a 500 ms delay. On API 23
 * and later it goes through requestStoragePermissions first, which requests permissions only if
 * its list holds any. The permission result callback opens home as well, once it receives any
 * grant results.
 */
package com.galsato.linevideo.ui

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import com.galsato.linevideo.R
import com.galsato.linevideo.util.PermissionUtil

class SplashActivity : BaseSwipeActivity() {

    /**
     * 2 shl 9 is 1024. The result callback compares against it to recognize its own request.
     */
    private val requestCode = 2 shl 9

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestStoragePermissions() {
        val needPermissions = mutableListOf<String>()
        if (needPermissions.size == 0) {
            openHome()
        } else {
            requestPermissions(needPermissions.toTypedArray(), requestCode)
        }
    }

    private fun openHome() {
        // Posting on the content view delays navigation by 500 ms, so the splash layout stays
        // visible.
        findViewById<View>(android.R.id.content).postDelayed(SplashNavigator(this), 500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions()
        } else {
            openHome()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with other request codes are ignored. An empty grantResults array only logs and
        // does not navigate. Otherwise the results go to PermissionUtil and home opens whatever
        // they contain.
        if (requestCode == this@SplashActivity.requestCode) {
            if (grantResults.isEmpty()) {
                Log.i(tag, "Permission request...")
            } else {
                PermissionUtil.instance.handleResults(grantResults)
                openHome()
            }
        }
    }

    companion object SplashCompanion
}
