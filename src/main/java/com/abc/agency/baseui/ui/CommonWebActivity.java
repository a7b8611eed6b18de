/*
 * Full-screen WebView page opened with a URL in an Intent extra. It shows a loading indicator
 * until the first page finishes, uses the page's title as the activity title, steps back through
 * web history before closing, and tears the WebView down when destroyed.
 */
package com.abc.agency.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;

/**
 * 通用网页：协议、官网、商城等链接，标题取网页标题，页内返回优先后退网页。
 */
public class CommonWebActivity extends ActionBarActivity<BasePresenter<IBaseUIView>> {
    private static final String INTENT_WEB_URL = "intent_web_url";
    private WebView mWebView;

    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra(INTENT_WEB_URL, url);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        showBackIcon();
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page can finish after the activity has started closing. Loading is hidden only
                // while the activity is still active.
                if (!isFinishing()) {
                    hideLoading();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        // Shown before loadUrl so the indicator covers the first load. onPageFinished above hides
        // it.
        showLoading();
        mWebView.loadUrl(getIntent().getStringExtra(INTENT_WEB_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, and the activity closes only when there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is stopped and its child views removed before destroy.
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
    }
}
