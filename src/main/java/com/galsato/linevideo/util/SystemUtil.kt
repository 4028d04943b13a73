/*
 * Reads package, process and display facts for the running app through PackageManager,
 * ActivityManager and Resources, all as companion functions. Failed package lookups print their
 * stack trace and turn into empty strings rather than exceptions. The version name also drives a
 * first-run check: isFirstRun compares it with the value saveAppVersion stores in AppPrefs, so
 * callers should save only after the first-run work is done.
 */
package com.galsato.linevideo.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.util.Log
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.prefs.AppPrefs

class SystemUtil {
    companion object AppInfo {
        private var TAG: String = "SystemUtil"

        fun getTag(): String {
            return TAG
        }

        /**
         * 获取当前APP名字
         *
         * @param context Context
         * @return String
         */
        fun getAppName(context: Context): String {
            // Stays empty if the package can't be found.
            var appName: String = ""
            try {
                val packageManager = context.applicationContext.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // Reads a label given as a resource or as a literal string.
                appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()
                Log.d(getTag(), "appName: $appName")
            } catch (e: NameNotFoundException) {
                e.printStackTrace()
            }
            return appName
        }

        /**
         * 判断是否是主进程
         *
         * @param context Context
         * @return Boolean
         */
        fun isMainProcess(context: Context): Boolean {
            // The default process takes the package name, so any other process name, or the empty
            // name from getProcessName, gives false.
            val packageName: String? = context.applicationContext.packageName
            val mainProcess = getProcessName(context)
            return packageName == mainProcess
        }


        /**
         * 获取当前进程名
         *
         * @param context Context
         * @return String
         */
        fun getProcessName(context: Context): String {
            val pid = android.os.Process.myPid()
            val activityManager: ActivityManager =
                context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // runningAppProcesses may be null; then, or when no entry has this pid, the loop falls
            // through to the empty name.
            activityManager.runningAppProcesses?.forEach { processInfo ->
                if (processInfo.pid == pid) {
                    // Because forEach is inline, this return leaves getProcessName itself, not
                    // just the lambda.
                    return processInfo.processName
                }
            }
            return ""
        }

        /**
         * 获取友盟App ID
         */
        fun getUmengAppKey(context: Context): String? {
            try {
                val metaData = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
                // Gives null when there is no meta-data or it has no UMENG_APPKEY entry, and "" when
                // the package lookup fails.
                return metaData?.getString("UMENG_APPKEY")
            } catch (e: NameNotFoundException) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * 获取当前APP版本号
         *
         * @param context Context
         * @return String
         */
        fun getVersionName(context: Context): String {
            var versionName: String = ""
            try {
                val packageManager = context.applicationContext.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionName = packageInfo.versionName
                Log.d(getTag(), "versionName: $versionName")
            } catch (e: NameNotFoundException) {
                e.printStackTrace()
            }
            return versionName
        }

        /**
         * Pref key under which saveAppVersion records the version that isFirstRun compares
         * against.
         */
        private const val KEY_APP_VERSION = "app_version"

        /**
         * The screen size in pixels, width then height.
         */
        fun getResolveScreen(activity: Activity): IntArray {
            val metrics = activity.resources.displayMetrics
            return intArrayOf(metrics.widthPixels, metrics.heightPixels)
        }

        /**
         * Applies the saved app language to the activity's and the application's resources.
         */
        fun changeAppLanguage(activity: Activity) {
            val locale = LocaleOption.getSavedLocale()
            // Both sets are updated so strings loaded through the application context follow the
            // same locale as the activity.
            for (resources in listOf(activity.resources, activity.applicationContext.resources)) {
                val config = resources.configuration
                config.setLocale(locale)
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }

        /**
         * True until [saveAppVersion] has stored the running version.
         */
        fun isFirstRun(context: Context): Boolean = AppPrefs.getPref(KEY_APP_VERSION) != getVersionName(context)

        /**
         * After this call isFirstRun is false until the version name changes; an update from 1.2
         * to 1.3 makes it true again.
         */
        fun saveAppVersion(context: Context) {
            AppPrefs.putPref(KEY_APP_VERSION, getVersionName(context))
        }
    }
}
