/*
 * Base for screens with a shared title bar. onCreate installs the ac_base frame, and both
 * setContentView overloads are redirected so a subclass's layout lands inside the fm_content
 * container under the title bar. Empty, loading-overlay and progress-dialog states sit on top of
 * the presenter base class through view stubs that inflate only on first use. The setEmpty methods
 * store what the empty view shows, and showEmpty applies it. Subclasses must call super.onCreate
 * before setContentView, because the container and stubs are looked up there. Title-bar setters
 * forward to TitleBarLayout.
 */
package com.abc.agency.baseui.ui.activity;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.umeng.socialize.UMShareAPI;

import org.norletia.common.util.util.KeyboardUtils;

public abstract class ActionBarActivity<P extends IBasePresenter> extends BaseActivity<P> {
    protected TitleBarLayout titleBar;

    protected ViewStub viewStubStatus;
    protected ViewStub viewStubRecyclerView;
    protected ViewStub viewStubLoadingMain;
    protected ImageView mEmptyImageView;
    protected TextView mEmptyTextView;
    protected TextView mEmptyBtnView;
    protected View.OnClickListener emptyListener;
    protected String emptyContent;
    protected String emptyBtnText;
    protected int emptyRes;
    protected LinearLayout mLoadingMain;

    protected FrameLayout fmContent;
    protected KProgressHUD mLoadingProgressBar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is required: the overridden setContentView would inflate into fm_content, which
        // does not exist until ac_base is set.
        super.setContentView(R.layout.ac_base);
        titleBar = findViewById(R.id.title_bar);
        fmContent = findViewById(R.id.fm_content);
        viewStubStatus = findViewById(R.id.view_stub_status);
        viewStubRecyclerView = findViewById(R.id.view_stub_recycler_view);
        viewStubLoadingMain = findViewById(R.id.view_stub_loading_main);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // Attaches the layout as a child of fm_content. Called before onCreate, the lookup finds
        // no container and the inflated layout stays unattached.
        inflater.inflate(layoutResID, findViewById(R.id.fm_content));
    }

    @Override
    public void setContentView(View view) {
        // The added view fills the whole content container.
        fmContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each setEmpty variant overwrites only the fields it takes, so values from an earlier call,
     * such as emptyContent or emptyBtnText, stay in effect.
     */
    protected void setEmpty(@DrawableRes int imgRes, View.OnClickListener listener) {
        emptyRes = imgRes;
        emptyListener = listener;
    }

    protected void setEmpty(@DrawableRes int imgRes, String content, View.OnClickListener listener) {
        emptyRes = imgRes;
        emptyListener = listener;
        emptyContent = content;
    }

    protected void setEmptyWithBtn(@DrawableRes int imgRes, String text, View.OnClickListener listener) {
        emptyRes = imgRes;
        emptyListener = listener;
        emptyBtnText = text;
    }

    @Override
    public void showEmpty(Object... o) {
        super.showEmpty(o);

        // A ViewStub can be inflated only once, so a null mEmptyImageView serves as the "not yet
        // inflated" marker; later calls reuse the views found here.
        if (null == mEmptyImageView) {
            View emptyView = viewStubStatus.inflate();
            mEmptyImageView = emptyView.findViewById(R.id.iv_empty);
            mEmptyTextView = emptyView.findViewById(R.id.tv_content);
            mEmptyBtnView = emptyView.findViewById(R.id.btn_text);
        }
        // After inflation, the stub's visibility call is applied to the inflated view.
        viewStubStatus.setVisibility(View.VISIBLE);
        // An emptyRes of 0 leaves the image untouched. A null listener becomes a no-op, which
        // still replaces any earlier click handler.
        if (emptyRes != 0) {
            mEmptyImageView.setImageResource(emptyRes);
            mEmptyImageView.setOnClickListener(emptyListener == null ? (view) -> {
            } : emptyListener);
        }
        // The button and text are only ever made visible here; an empty value leaves them as they
        // were rather than hiding them.
        if (!TextUtils.isEmpty(emptyBtnText)) {
            mEmptyBtnView.setText(emptyBtnText);
            mEmptyBtnView.setVisibility(View.VISIBLE);
            mEmptyBtnView.setOnClickListener(emptyListener == null ? (view) -> {
            } : emptyListener);
        }
        if (!TextUtils.isEmpty(emptyContent)) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(emptyContent);
        }
    }

    /**
     * Inflates the loading layout on the first call and only toggles its visibility afterward.
     */
    protected void showContentLoading() {
        if (null == mLoadingMain) {
            mLoadingMain = (LinearLayout) viewStubLoadingMain.inflate();
        }
        mLoadingMain.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the loading layout was never inflated.
     */
    protected void hideContentLoading() {
        if (null != mLoadingMain) {
            mLoadingMain.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmpty(Object... o) {
        super.hideEmpty(o);
        hideContentLoading();
        // Before the first showEmpty the stub is not inflated; setting it GONE just hides the stub
        // and does not inflate it.
        viewStubStatus.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading(Object... o) {
        super.hideLoading(o);
        // Dismissal is skipped while finishing; onDestroy dismisses the dialog in any case.
        if (!isFinishing() && mLoadingProgressBar != null) {
            mLoadingProgressBar.dismiss();
        }
    }

    /**
     * Creates the progress dialog through ABCLiveSDK on the first call. A dialog that is already
     * showing is left alone, and nothing is shown once the activity is finishing.
     */
    @Override
    public void showLoading(Object... o) {
        super.showLoading(o);
        if (!isFinishing()) {
            if (null == mLoadingProgressBar) {
                mLoadingProgressBar = ABCLiveSDK.getDefaultLoadingDialog(this, true, "");
            }else if (mLoadingProgressBar.isShowing()) {
                return;
            }
            mLoadingProgressBar.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases title-bar and share resources, then dismisses and drops the progress dialog so
        // it is not held past this activity.
        titleBar.destroyPen();
        UMShareAPI.get(this).release();
        if (null != mLoadingProgressBar) {
            mLoadingProgressBar.dismiss();
        }
        mLoadingProgressBar = null;
    }

    /**
     * Presenter results only remove the content loading overlay; the empty view and progress
     * dialog stay as they are.
     */
    @Override
    public void onSuccess(Object... o) {
        hideContentLoading();
    }

    @Override
    public void onError(Object... o) {
        hideContentLoading();
    }

    /**
     * The back arrow runs normal back handling, then hides the soft keyboard.
     */
    public void showBackIcon() {
        titleBar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                KeyboardUtils.hideSoftInput(ActionBarActivity.this);
            }
        });
    }

    public void setLeftText(String text, View.OnClickListener listener) {
        titleBar.setLeftText(text, listener);
    }

    public void setLeftImg(int resId, View.OnClickListener listener) {
        titleBar.setLeftImage(resId, listener);
    }

    public void setRightText(String rightText, View.OnClickListener listener) {
        titleBar.setRightText(rightText, listener);
    }

    public void setRightText(String rightText, View.OnClickListener listener, @ColorRes int colorRes) {
        titleBar.setRightText(rightText, listener, colorRes);
    }

    public void setRightTextColorRes(@ColorRes int colorRes) {
        titleBar.setRightTextColorRes(colorRes);
    }

    /**
     * This two-argument form always enables the right image.
     */
    public void setRightImg(int resId, View.OnClickListener listener) {
        titleBar.setRightImage(resId, listener, true);
    }

    public void setRightImg(int resId, View.OnClickListener listener, boolean enable) {
        titleBar.setRightImage(resId, listener, enable);
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    /**
     * Resolves the string resource and sends it to the custom title bar instead of the platform
     * title.
     */
    @Override
    public void setTitle(@StringRes int titleId) {
        titleBar.setTitle(getString(titleId));
    }

    public void addTitleView(View view) {
        titleBar.addTitleView(view);
    }

    public void showTitleView() {
        titleBar.showTitleView();
    }

    /**
     * 设置标题并隐藏中间的标题视图
     */
    public void hideTitleView(String title) {
        titleBar.setTitle(title);
        titleBar.hideTitleView();
    }

    /**
     * Hides the whole bar, including its left and right buttons.
     */
    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    public void setRightEnabled(boolean enabled) {
        titleBar.setRightEnabled(enabled);
    }

    public TextView getRight() {
        return titleBar.getRightText();
    }
}
