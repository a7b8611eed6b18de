/*
 * Gives fragments a shared shell: a title bar above a container that holds the subclass's content
 * view, plus lazily inflated overlays for an empty state and a content loading state, and a
 * loading dialog. onCreateView builds the shell and asks initView for the content.
 * onActivityCreated then runs initData followed by initListener. Subclasses configure the empty
 * state through the setEmpty methods before showEmpty draws it, and onSuccess or onError hide the
 * content loading overlay. The title bar helpers work only after onCreateView has set mTitleBar.
 */
package com.abc.agency.baseui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBasePresenter;
import com.abc.agency.baseui.ui.widget.TitleBarLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

public abstract class ActionBarFragment<P extends IBasePresenter> extends BaseFragment<P> {
    protected FrameLayout mFlContainer;
    protected TitleBarLayout mTitleBar;

    /**
     * Views of the empty layout. They stay null until showEmpty first inflates viewStubStatus.
     */
    protected TextView mEmptyTextView, mEmptyBtnView;
    protected ViewStub viewStubStatus, viewStubLoadingMain;
    protected String emptyContent, emptyBtnText;
    protected ImageView mEmptyImageView;
    protected LinearLayout mLoadingMain;
    protected KProgressHUD mLoadingProgressBar;
    protected View.OnClickListener emptyListener;
    protected @DrawableRes
    int emptyRes;


    /**
     * 初始化视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root's own layout params from the XML are not applied
        // against container.
        View view = inflater.inflate(R.layout.fragment_titlefragment, null);
        mFlContainer = (FrameLayout) view.findViewById(R.id.fl_container);
        mTitleBar = (TitleBarLayout) view.findViewById(R.id.title_bar);


        viewStubStatus = view.findViewById(R.id.view_stub_status);
        viewStubLoadingMain = view.findViewById(R.id.view_stub_loading_main);

        View contentView = initView();
        // Index 0 puts the content below every child already in the container, so those children
        // draw over it.
        mFlContainer.addView(contentView, 0);
        return view;
    }


    protected void showContentLoading() {
        // A ViewStub can be inflated only once, so the inflated layout is kept and reused on later
        // calls.
        if (mLoadingMain == null) {
            mLoadingMain = (LinearLayout) viewStubLoadingMain.inflate();
        }
        mLoadingMain.setVisibility(View.VISIBLE);
    }

    protected void hideContentLoading() {
        // Does nothing if the loading layout was never shown.
        if (mLoadingMain != null) {
            mLoadingMain.setVisibility(View.GONE);
        }
    }

    /**
     * 为fragment加载数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before initListener, and both run after the content view exists.
        initData();

        initListener();
    }

    /**
     * 初始化view
     */
    protected abstract View initView();

    /**
     * 空布局按钮事件监听
     */
    protected void setEmpty(@DrawableRes int emptyRes, View.OnClickListener emptyListener) {
        // Stores the empty-state settings that showEmpty reads. emptyContent and emptyBtnText keep
        // whatever earlier calls set.
        this.emptyRes = emptyRes;
        this.emptyListener = emptyListener;
    }

    /**
     * 设置空布局文字
     */
    protected void setEmpty(@DrawableRes int emptyRes, String emptyContent, View.OnClickListener emptyListener) {
        this.emptyRes = emptyRes;
        this.emptyListener = emptyListener;
        this.emptyContent = emptyContent;
    }

    /**
     * 设置空布局按钮文字
     */
    protected void setEmptyWithBtn(@DrawableRes int emptyRes, String emptyBtnText, View.OnClickListener emptyListener) {
        this.emptyRes = emptyRes;
        this.emptyListener = emptyListener;
        this.emptyBtnText = emptyBtnText;
    }

    /**
     * 加载空布局
     */
    @Override
    public void showEmpty(Object... args) {
        super.showEmpty(args);
        // mEmptyImageView doubles as the flag for whether the status stub has been inflated.
        if (mEmptyImageView == null) {
            View view = viewStubStatus.inflate();
            mEmptyImageView = (ImageView) view.findViewById(R.id.iv_empty);
            mEmptyTextView = (TextView) view.findViewById(R.id.tv_content);
            mEmptyBtnView = (TextView) view.findViewById(R.id.btn_text);
        }
        // After inflation, setting the stub's visibility applies to the layout it inflated.
        viewStubStatus.setVisibility(View.VISIBLE);
        // An emptyRes of 0 skips the image and its listener. A null listener is replaced by an
        // empty lambda.
        if (emptyRes != 0) {
            mEmptyImageView.setImageResource(emptyRes);
            mEmptyImageView.setOnClickListener(emptyListener == null ? v -> {
            } : emptyListener);
        }
        // The button and the text are only ever shown here, never hidden, so once set they stay
        // visible on later calls.
        if (!TextUtils.isEmpty(emptyBtnText)) {
            mEmptyBtnView.setText(emptyBtnText);
            mEmptyBtnView.setVisibility(View.VISIBLE);
            mEmptyBtnView.setOnClickListener(emptyListener == null ? v -> {
            } : emptyListener);
        }
        if (!TextUtils.isEmpty(emptyContent)) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(emptyContent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BaseFragment's onDestroy runs first, cancelling requests and detaching the presenter,
        // before the title bar is released.
        mTitleBar.destroyPen();
    }

    protected void initListener() {

    }

    protected abstract void initData();


    /**
     * 在标题栏添加自定义视图。
     */
    public void addTitleView(View view) {
        mTitleBar.addTitleView(view);

    }

    /**
     * 显示TitleView
     */
    public void showTitleView() {
        mTitleBar.showTitleView();
    }

    /**
     * 设置标题并隐藏TitleView
     */
    public void hideTitleView(String title) {
        mTitleBar.setTitle(title);
        mTitleBar.hideTitleView();
    }

    /**
     * 字体颜色
     */
    public void setTitleColor(@ColorInt int color) {
        mTitleBar.setTitleColor(color);
    }

    @Override
    public void hideLoading(Object... args) {
        super.hideLoading(args);
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.dismiss();
        }
    }


    @Override
    public void showLoading(Object... args) {
        super.showLoading(args);
        // The dialog is created once and reused. A second call while it is showing returns early
        // instead of showing it again.
        if (mLoadingProgressBar == null) {
            mLoadingProgressBar = ABCLiveSDK.getDefaultLoadingDialog(getContext(), true, "");
        } else {
            if (mLoadingProgressBar.isShowing()) {
                return;
            }
        }
        mLoadingProgressBar.show();
    }

    @Override
    public void onSuccess(Object... args) {
        hideContentLoading();
    }

    @Override
    public void onError(Object... args) {
        hideContentLoading();
    }
}
