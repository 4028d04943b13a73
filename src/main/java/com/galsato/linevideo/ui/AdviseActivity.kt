/*
 * Sends the user's typed feedback to a server and reports the outcome. onCreate wires the toolbar,
 * the send button and a StringViewModel whose live data is watched by AdviseThanksObserver.
 * onClick checks the text, builds the request URL and hands it, with the view model and
 * requestListener, to HttpTask. requestListener switches the send button off and on around the
 * request. The handler is reachable from other classes through getHandler, and onDestroy clears it
 * so nothing posted to it runs after the screen is gone.
 */
package com.galsato.linevideo.ui

import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.export.HttpTask
import com.galsato.linevideo.export.HttpRequestListener
import com.galsato.linevideo.feedback.DialogHelper
import com.galsato.linevideo.model.viewmodel.StringViewModel
import com.galsato.linevideo.util.SystemUtil
import com.galsato.linevideo.util.UrlUtils
import java.net.URLEncoder

/**
 * The user's feedback goes to the feedback server (R.string.advise_url) as a signed GET. A
 * non-empty answer shows the thanks dialog (AdviseThanksObserver) and the screen closes 1 s later.
 */
class AdviseActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built on the thread that creates the activity, which is the main thread. Other classes get
     * it through getHandler.
     */
    private val handler = Handler()
    lateinit var etAdvise: EditText
    lateinit var btSend: Button
    lateinit var viewModel: StringViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advise)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.bt_back_selector)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationOnClickListener(AdviseBackListener(this))
        findViewById<TextView>(R.id.tv_title).setText(R.string.setting_feedback)

        etAdvise = findViewById(R.id.et_advise)
        btSend = findViewById(R.id.bt_send)
        btSend.setOnClickListener(this)

        // NewInstanceFactory builds the view model with its no-argument constructor. The provider
        // keyed on this activity returns the same instance for as long as the activity's store
        // lives.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(StringViewModel::class.java)
        // The observer is bound to this activity's lifecycle, so it is only called while the
        // activity is started and is removed on destroy.
        viewModel.getStringLiveData().observe(this, AdviseThanksObserver(this))
    }

    /**
     * Empty or whitespace-only feedback shows an error and sends nothing.
     */
    override fun onClick(v: View?) {
        val content = etAdvise.text.toString().trim()
        if (content.isEmpty()) {
            DialogHelper.error(this, getString(R.string.advise_empty_tips)).show()
            return
        }
        // Both values are URL-encoded as UTF-8, so spaces, '&' and non-ASCII text cannot break the
        // query string; for example "a b&c" becomes "a+b%26c".
        val url = getString(R.string.advise_url) + "?content=" + URLEncoder.encode(content, "UTF-8") +
                "&version=" + URLEncoder.encode(SystemUtil.getVersionName(this), "UTF-8")
        // The complete URL, query included, goes through UrlUtils.buildSignedUrl with the key from
        // R.string.advise_sign_key. HttpTask fetches whatever that returns.
        HttpTask<String>(viewModel, requestListener).execute(UrlUtils.buildSignedUrl(url, getString(R.string.advise_sign_key)))
    }

    /** The send button stays off while a request is out, and comes back when it fails. */
    private val requestListener = object : HttpRequestListener {
        override fun onStart() {
            btSend.isEnabled = false
        }

        // The button is left disabled, so the same feedback cannot be sent again after a success.
        override fun onSuccess() {
        }

        override fun onError() {
            btSend.isEnabled = true
            DialogHelper.error(this@AdviseActivity, getString(R.string.advise_failed)).show()
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, including
        // delayed ones.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getHandler(activity: AdviseActivity): Handler = activity.handler
    }
}
