/*
 * Wraps an empty-or-error page view: it finds the image, title, content text and reload button
 * inside a given root and offers setters for them. A root that is a ViewGroup with no children
 * first receives the view_search_empty layout with the no_content image, so a bare container can
 * serve as an empty view. Each setter that touches one of these child views skips it when it was
 * not found.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 空页面/异常页：包装一个已加载的布局（图片 iv_empty、标题 tv_title、说明 tv_content、按钮 btn_text）；空容器先装入该布局。
 */
public class UnusualView {
    private final Context mContext;
    private final View mRoot;
    private final ImageView mIvContent;
    private final TextView mTvTitle, mTvContent, mBtnReload;

    public UnusualView(Context context, View root) {
        mContext = context;
        mRoot = root;
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() == 0) { // a bare container (a list's empty view) gets the block
            View.inflate(context, R.layout.view_search_empty, (ViewGroup) root);
            ((ImageView) root.findViewById(R.id.iv_empty)).setImageResource(R.drawable.no_content);
        }
        // Any of these lookups may return null when the root's layout lacks that id, which is why
        // the setters below check for null.
        mIvContent = root.findViewById(R.id.iv_empty);
        mTvTitle = root.findViewById(R.id.tv_title);
        mTvContent = root.findViewById(R.id.tv_content);
        mBtnReload = root.findViewById(R.id.btn_text);
    }

    public void setVisibility(int visibility) {
        mRoot.setVisibility(visibility);
    }

    public void setTitle(String title) {
        setText(mTvTitle, title);
    }

    public void setContent(String content) {
        setText(mTvContent, content);
    }

    /**
     * Shows the view only when the text is non-empty, so null or "" both sets the text and hides
     * the view; e.g. setTitle("") collapses the title with GONE.
     */
    private void setText(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setIvContent(int resId) {
        if (mIvContent != null) {
            mIvContent.setImageResource(resId);
        }
    }

    public void setReloadButton(View.OnClickListener listener) {
        // The default label comes from the player_again string resource.
        setReloadButton(listener, mContext.getString(R.string.player_again));
    }

    /**
     * Also makes the button visible, so a button hidden by hideReloadButton reappears with the new
     * text and listener.
     */
    public void setReloadButton(View.OnClickListener listener, String text) {
        if (mBtnReload != null) {
            mBtnReload.setText(text);
            mBtnReload.setOnClickListener(listener);
            mBtnReload.setVisibility(View.VISIBLE);
        }
    }

    public void hideReloadButton() {
        if (mBtnReload != null) {
            mBtnReload.setVisibility(View.GONE);
        }
    }
}
