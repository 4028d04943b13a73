package com.galsato.linevideo.util

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import java.io.File

@SuppressLint("SetJavaScriptEnabled")
object WebViewConfigurer {
    /**
     * A non-null cacheDir serves as the database path. Null uses the app's private "database"
     * dir, which is created on demand.
     */
    fun configure(webView: WebView, cacheDir: String?) {
        val settings = webView.settings
        settings.useWideViewPort = true // 将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true // 缩放至屏幕的大小
        // 渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // 缓存模式
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // DOM Storage
        settings.domStorageEnabled = true
        if (cacheDir != null) {
            // 数据库开启
            settings.databaseEnabled = true
            settings.databasePath = cacheDir
        } else {
            // 数据库开启
            settings.databaseEnabled = true
            val dir =
                webView.context.applicationContext.getDir("database", Context.MODE_PRIVATE)
            // 数据库缓存路径
            settings.databasePath = dir.path
        }
        // 设置 Webview 的排版方式
        settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // 支持 Javascript
        settings.javaScriptEnabled = true
        // 是否允许在默认的浏览器中打开新开启的window
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 自动加载图片
        settings.loadsImagesAutomatically = true
        // 不显示缩放控件
        settings.displayZoomControls = false
        // 允许访问文件
        settings.allowFileAccess = true
        // 是否使用内置的缩放机制，如果设置为false则Webview不能使用
        settings.builtInZoomControls = false
        // 是否支持缩放，设置为false则Webview不可缩放
        settings.setSupportZoom(false)
        // Replaces any clients set earlier, so attach custom ones after this call.
        webView.webViewClient = LoadUrlWebViewClient()
        webView.webChromeClient = SimpleWebChromeClient()
    }
}
