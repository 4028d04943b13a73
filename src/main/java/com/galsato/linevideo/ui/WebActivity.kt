/*
 * Hosts a WebView that loads a fixed home page, with a toolbar, a progress bar and an error view
 * driven by its own clients. When the page asks for a file, onFilePathSelected stores the callback
 * and shows an Album or Camera dialog. The chosen source returns through onActivityResult, which
 * turns the result into a Uri with ImageIntentHelper and answers the stored callback once.
 * Cancellation, a failed result or an exception go through resetUploadState, which answers pending
 * callbacks with null. The companion gives helper listeners access to the pending intent, the
 * reset and the request codes.
 */
package com.galsato.linevideo.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.web.FileChooserChromeClient
import com.galsato.linevideo.media.ImageIntentHelper
import com.galsato.linevideo.util.WebViewConfigurer

class WebActivity : BaseActivity(), FileChooserChromeClient.FileChooserCallback {
    private val homeUrl = "http://www.app-home.example/index.html"
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Held between onFilePathSelected and the answer in onActivityResult or resetUploadState, and
     * set to null once answered so it is not answered twice.
     */
    private var uploadCallbackArray: ValueCallback<Array<Uri>>? = null
    /**
     * Set and read only through the companion accessors, and passed with the result intent to
     * ImageIntentHelper when resolving the chosen file.
     */
    private var pendingIntent: Intent? = null

    lateinit var webView: WebView
    // 内嵌网页承载主内容

    lateinit var progressBar: ProgressBar
    // 顶部加载进度条

    lateinit var errorView: View
    // 网页异常时显示的占位视图

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initToolbar()
        // 先把顶部返回和标题挂上
        progressBar = findViewById(R.id.pb_web)
        errorView = findViewById(R.id.load_error_layout)
        webView = findViewById(R.id.webview)
        WebViewConfigurer.configure(webView, null)
        // 再把网页容器交给统一配置器处理
        webView.webChromeClient = WebProgressClient(this, this)
        // Chrome 客户端负责进度和文件选择
        webView.webViewClient = WebErrorClient(this)
        // 页面加载错误时切换到占位视图
        webView.loadUrl(homeUrl)
        // 默认加载首页
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_back_selector)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(WebBackListener(this))
        findViewById<TextView>(R.id.tv_title).setText(R.string.app_name)
    }

    companion object {
        /**
         * Album requests use code 0 and camera requests code 1; the getters below let other
         * classes start activities with codes that onActivityResult accepts.
         */
        private var REQUEST_CAMERA = 1
        private const val REQUEST_ALBUM = 0

        /**
         * Exposes the private resetUploadState so listeners built around this activity can answer
         * pending callbacks with null.
         */
        @JvmStatic
        fun resetUploadStateOf(activity: WebActivity) {
            activity.resetUploadState()
        }

        @JvmStatic
        fun setPendingIntent(activity: WebActivity, value: Intent?) {
            activity.pendingIntent = value
        }

        @JvmStatic
        fun getPendingIntent(activity: WebActivity): Intent? {
            return activity.pendingIntent
        }

        @JvmStatic
        fun getCameraRequestCode(): Int {
            return REQUEST_CAMERA
        }

        @JvmStatic
        fun getAlbumRequestCode(): Int {
            return REQUEST_ALBUM
        }
    }

    override fun onFilePathSelected(callback: ValueCallback<Array<Uri>>?, acceptType: String?) {
        uploadCallbackArray = callback
        // 保存文件选择回调
        showFileChooser()
        // 转到弹框选择文件来源
    }

    fun showFileChooser() {
        val dialog = AlertDialog.Builder(this)
        dialog.setOnCancelListener(WebCancelListener(this))
        // 取消弹框时也要处理挂起的回调
        dialog.setTitle("select a file")
        // The item listener receives index 0 for Album and 1 for Camera.
        dialog.setItems(arrayOf("Album", "Camera"), WebPickerDialogListener(this))
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result other than RESULT_OK, for any request code, answers the pending callbacks
        // with null.
        if (resultCode != Activity.RESULT_OK) {
            resetUploadState()
            return
        }
        // An OK result with an unrelated request code returns without touching the pending
        // callbacks.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return
        }
        try {
            // With no callback waiting there is nothing to answer, so the result is dropped.
            if (uploadCallback == null && uploadCallbackArray == null) return
            val result = ImageIntentHelper.retrieveUri(this, pendingIntent, intent)
            // 相机和相册都统一回到这里解析成 Uri
            if (result == null) {
                // A result that resolves to no Uri is answered with null, like a cancellation.
                resetUploadState()
                return
            }
            ImageIntentHelper.retrievePath(this, pendingIntent, intent)
            if (uploadCallback != null) {
                uploadCallback?.onReceiveValue(result)
                // 老版本只吃单个 Uri
                uploadCallback = null
            }
            if (uploadCallbackArray != null) {
                uploadCallbackArray?.onReceiveValue(arrayOf(result))
                // 新版本协议吃多个 Uri，这里补成单元素数组
                uploadCallbackArray = null
            }
            if (requestCode == REQUEST_CAMERA) {
                // 拍照时通知系统媒体库扫描新文件
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed lookup still answers the pending callbacks, with null.
            resetUploadState()
        }
    }

    private fun resetUploadState() {
        // Each callback gets null once and is then cleared, so later calls with nothing pending do
        // nothing.
        uploadCallback?.onReceiveValue(null)
        uploadCallback = null
        uploadCallbackArray?.onReceiveValue(null)
        uploadCallbackArray = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // 网页历史优先回退，避免直接退出页面
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
        // 否则交回父类继续走系统返回逻辑
    }
}
