/*
 * Shows a web page whose address arrives as an intent extra, with a loading indicator that stays
 * up until the page finishes. The companion starter writes the extra under the key that onCreate
 * reads. onDestroy stops the WebView, clears it and destroys it after the activity's own teardown.
 */
package com.abc.agency.baseui.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.abc.agency.baseui.R
import com.abc.agency.baseui.presenter.BasePresenter
import com.abc.agency.baseui.presenter.IBaseUIView
import com.abc.agency.baseui.ui.activity.ActionBarActivity

import kotlinx.android.synthetic.main.ac_web.*

class AboutWebActivity : ActionBarActivity<BasePresenter<IBaseUIView>>() {

    companion object {


        /**
         * Key shared by the starter and onCreate. The setter is private, so only this class can
         * change it.
         */
        var INTENT_WEB_LINK = "intent_web_link"
            private set

        fun startWebActivity(context: Context, webLink: String) {
            val intent = Intent(context, AboutWebActivity::class.java)
            intent.putExtra(INTENT_WEB_LINK, webLink)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_web)
        showBackIcon()
        showLoading()
        web_view.loadUrl(intent.getStringExtra(INTENT_WEB_LINK))
        web_view.settings?.javaScriptEnabled = true
        setTitle(R.string.bs_about)
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // A page can finish loading after the user has left, so the indicator is hidden
                // only while the activity is still live.
                if (!isFinishing)
                    hideLoading()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        web_view.stopLoading()
        web_view.removeAllViews()
        web_view.destroy()
    }
}
