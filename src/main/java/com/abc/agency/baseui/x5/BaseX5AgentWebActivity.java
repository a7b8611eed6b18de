/*
 * Base activity that embeds a Tencent X5 WebView filling the container a subclass supplies and
 * ties that view to the activity lifecycle. A subclass calls buildAgentWeb to create the view,
 * optionally with its own client and starting URL, then uses the AgentWeb wrapper to inject
 * JavaScript objects or step back. The pause, resume and destroy overrides check mAgentWeb for
 * null, so they do nothing before the view is built.
 */
package com.abc.agency.baseui.x5;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 用腾讯 X5 内核内嵌网页的页面；网页随页面暂停、恢复和销毁。
 */
public abstract class BaseX5AgentWebActivity extends ActionBarActivity<BasePresenter<IBaseUIView>> {
    protected AgentWeb mAgentWeb;

    /**
     * Returning null or an empty string makes buildAgentWeb create the view without loading any
     * page.
     */
    @Nullable
    public String getUrl() {
        return null;
    }

    @Nullable
    public WebViewClient getWebClient() {
        return null;
    }

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    protected void buildAgentWeb() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewClient client = getWebClient();
        // A null client is replaced with a plain WebViewClient, so the view has a client either
        // way.
        webView.setWebViewClient(client != null ? client : new WebViewClient());
        getAgentWebParent().addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAgentWeb = new AgentWeb(webView);
        if (!TextUtils.isEmpty(getUrl())) {
            webView.loadUrl(getUrl());
        }
    }

    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * X5 网页操作：JS 对象注入与后退。
     */
    public static class AgentWeb {
        private final WebView mWebView;

        AgentWeb(WebView webView) {
            mWebView = webView;
        }

        /**
         * Returns the wrapper itself, so addJavaObject is reached through this holder call.
         */
        public AgentWeb getJsInterfaceHolder() {
            return this;
        }

        public void addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
        }

        /**
         * Returns true when it stepped back in history and false when there is no earlier page, so
         * the caller can handle the back press itself.
         */
        public boolean back() {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        }
    }
}
