/*
 * Builds the about screen: it fills in the app name and a version label, removes underlines from
 * the email and website text, and opens web pages when the agreement row or the website text is
 * tapped. Other screens reach it through the companion starter, and all setup happens once in
 * onCreate after the layout is inflated.
 */
package com.abc.agency.baseui.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.widget.ImageView

import com.abc.agency.baseapi.Env
import com.abc.agency.baseapi.util.NoUnderlineSpan
import com.abc.agency.baseui.R
import com.abc.agency.baseui.presenter.BasePresenter
import com.abc.agency.baseui.presenter.IBaseUIView
import com.abc.agency.baseui.ui.activity.ActionBarActivity
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.ac_about.*

import org.norletia.common.util.util.AppUtils

class AboutActivity : ActionBarActivity<BasePresenter<IBaseUIView>>() {
    companion object {

        fun startAboutActivity(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.about_bs)
        showBackIcon()
        setContentView(R.layout.ac_about)
        (iv_icon as ImageView).setImageResource(R.drawable.about_logo)
        val underlineSpan = NoUnderlineSpan()
        // A span can only be attached when the view holds spannable text, so plain text is left as
        // it is.
        if (tv_email.text is Spannable) {
            val charSequence = tv_email.text as Spannable
            charSequence.setSpan(underlineSpan, 0, charSequence.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (tv_website.text is Spannable) {
            val charSequence = tv_website.text as Spannable
            charSequence.setSpan(underlineSpan, 0, charSequence.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        tv_app_name.text = AppUtils.getAppName()
        // The label joins the app version name with the environment suffix, so version name 2.1
        // with suffix -beta reads ( v2.1-beta ).
        val versionName = "( v" + AppUtils.getAppVersionName() + Env.getAboutVersion() + " )"
        tv_version_name.text = versionName
        rl_about.setOnClickListener {
            CommonWebActivity.startWebActivity(this, "https://www.vendor.example/agreement.html")
        }
        // The website text is shown without a scheme, so one is added before the page is opened.
        tv_website.setOnClickListener { CommonWebActivity.startWebActivity(this@AboutActivity, "http://" + tv_website.text?.toString()) }
        CrashReport.setUserSceneTag(this, 62976)
    }
}
