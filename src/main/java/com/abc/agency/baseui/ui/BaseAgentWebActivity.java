/*
 * Abstract activity that hosts a WebView. A subclass supplies the container, and optionally a URL
 * and a WebViewClient, then calls buildAgentWeb. That call creates the WebView with JavaScript and
 * DOM storage on, adds it to the container filling it, wraps it in AgentWeb and loads the URL.
 * Afterwards the subclass drives the page through the AgentWeb wrapper: JS bridges, JS calls, back
 * navigation, cache and lifecycle.
 */
package com.abc.agency.baseui.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;

/**
 * 内嵌网页的页面：子类给出网址、容器和 WebViewClient，调用 buildAgentWeb 后通过 mAgentWeb 操作网页。
 */
public abstract class BaseAgentWebActivity extends ActionBarActivity<BasePresenter<IBaseUIView>> {
    /**
     * Stays null until buildAgentWeb runs.
     */
    protected AgentWeb mAgentWeb;

    @Nullable
    public String getUrl() {
        return null;
    }

    @Nullable
    protected WebViewClient getWebViewClient() {
        return null;
    }

    @NonNull
    protected abstract ViewGroup getAgentWebParent();

    protected void buildAgentWeb() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewClient client = getWebViewClient();
        webView.setWebViewClient(client != null ? client : new WebViewClient());
        // The container must already exist, so buildAgentWeb has to run after the subclass's
        // layout is set.
        getAgentWebParent().addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAgentWeb = new AgentWeb(webView);
        // getUrl is called twice, for the check and for the load, so both calls should return the
        // same value.
        if (!TextUtils.isEmpty(getUrl())) {
            webView.loadUrl(getUrl());
        }
    }

    /**
     * 网页操作：JS 对象注入、调用 JS、后退、生命周期与缓存。
     */
    public static class AgentWeb {
        private final WebView mWebView;

        AgentWeb(WebView webView) {
            mWebView = webView;
        }

        /**
         * This getter and the two below return the same object, so callers can chain through any
         * of them.
         */
        public AgentWeb getJsInterfaceHolder() {
            return this;
        }

        public AgentWeb getJsAccessEntrace() {
            return this;
        }

        public AgentWeb getWebLifeCycle() {
            return this;
        }

        /**
         * Argument order is name first here, but object first in addJavascriptInterface.
         */
        public void addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
        }

        /**
         * 调用页面的 JS 方法 method()，结果交给 callback。
         */
        public void quickCallJs(String method, ValueCallback<String> callback) {
            // method is inserted into the script as written, with no escaping. The result string
            // goes to callback on the main thread.
            mWebView.evaluateJavascript(method + "()", callback);
        }

        /**
         * 调用页面的 JS 方法 method('p1','p2'...)。
         */
        public void quickCallJs(String method, String... params) {
            // Each argument becomes a single-quoted JS string, and null becomes ''. Backslashes
            // are escaped first so the later escapes are not doubled. Quotes, CR, LF, U+2028 and
            // U+2029 are escaped because each would end or break a JS string literal. Example: f
            // with "a'b" and null builds f('a\'b','').
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                js.append(i > 0 ? "," : "").append('\'')
                        .append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")).append('\'');
            }
            // The result is discarded.
            mWebView.evaluateJavascript(js.append(')').toString(), null);
        }

        /**
         * 网页能后退则后退并返回 true。
         */
        public boolean back() {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        }

        public void clearWebCache() {
            // true also deletes the disk cache files, not just the memory cache.
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }

        public void onPause() {
            mWebView.onPause();
        }

        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            // The view is detached from its parent before destroy, because the WebView is still
            // attached when this is called.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }
}
