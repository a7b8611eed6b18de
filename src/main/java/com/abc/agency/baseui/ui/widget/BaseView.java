/*
 * Serves as a base for presenter-driven views. Construction inflates a base layout that holds a
 * loading ViewStub, takes the subclass content from initView, attaches a presenter (the one passed
 * in or one from createPresenter), and inserts the content at index 0 so that it is drawn beneath
 * the base layout's children. initData and initListener are posted to run after construction. The
 * IBaseUIView callbacks use a loading dialog created on first use and a loading panel inflated on
 * first use. RxJava disposables are collected so they can be disposed when the host Activity is
 * going away at detach.
 */
package com.abc.agency.baseui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseView<T extends IBasePresenter> extends FrameLayout implements IBaseUIView {
    public static final String TAG = "BaseView";
    protected T mPresenter;
    protected LinearLayout mLoadingMain;
    protected Set<Disposable> requestDisposable;
    protected KProgressHUD mLoadingProgressBar;
    ViewStub viewStubLoadingMain;

    public BaseView(Context context, T presenter) {
        // Calls the superclass directly so createView runs once, with the given presenter.
        super(context);
        createView(presenter);
    }

    public BaseView(Context context) {
        super(context);
        createView(null);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(null);
    }

    /**
     * initView runs inside the BaseView constructor, so it runs before subclass field initializers
     * and constructor bodies, and before mPresenter is set.
     */
    private void createView(T presenter) {
        inflate(getContext(), R.layout.view_base_linear_layout, this);
        viewStubLoadingMain = (ViewStub) findViewById(R.id.view_stub_loading_main);
        //初始化视图
        View view = initView();

        if (presenter == null) {
            mPresenter = createPresenter();
        } else {
            mPresenter = presenter;
        }
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
        if (view != null) {
            this.addView(view, 0);
        }

        // Posting to the message queue makes initData and initListener run after the subclass
        // constructor has finished and the presenter is attached.
        post(() -> {
            initData();
            initListener();

        });

    }

    protected abstract View initView();

    protected void initListener() {

    }

    protected abstract void initData();

    /**
     * Does nothing if the loading panel was never inflated.
     */
    protected void hideContentLoading() {
        if (mLoadingMain != null) {
            mLoadingMain.setVisibility(GONE);
        }
    }

    protected void showContentLoading() {
        if (mLoadingMain == null) {
            // A ViewStub can be inflated only once, so the inflated panel is cached and later
            // calls only toggle its visibility.
            mLoadingMain = (LinearLayout) viewStubLoadingMain.inflate();
        }
        mLoadingMain.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading(Object... o) {
        // The first call creates the dialog; later calls return early if it is already showing,
        // and otherwise show the same dialog again.
        if (mLoadingProgressBar == null) {
            mLoadingProgressBar = ABCLiveSDK.getDefaultLoadingDialog(getContext(), true, "");
        } else {
            if (mLoadingProgressBar.isShowing())
                return;
        }
        mLoadingProgressBar.show();
    }

    @Override
    public void hideLoading(Object... o) {
        if (mLoadingProgressBar != null) {
            mLoadingProgressBar.dismiss();
        }
    }

    /**
     * showEmpty, onSuccess and onError only hide the content loading panel; the loading dialog is
     * left to hideLoading.
     */
    @Override
    public void showEmpty(Object... o) {
        this.hideContentLoading();
    }

    @Override
    public void hideEmpty(Object... o) {

    }

    @Override
    public void onSuccess(Object... o) {
        this.hideContentLoading();
    }

    @Override
    public void onError(Object... o) {
        this.hideContentLoading();
    }

    @Override
    public void onComplete(Object... o) {

    }

    @Override
    public void addDisposable(Disposable disposable) {
        // The set is created on first use, and adding the same disposable twice keeps a single
        // entry.
        if (requestDisposable == null) {
            requestDisposable = new HashSet<>();
        }
        requestDisposable.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if (requestDisposable != null) {
            requestDisposable.remove(disposable);
        }
    }

    /**
     * Disposes every entry not yet disposed, then empties the set so the same disposables are not
     * handled again.
     */
    private void cancelAllRequest() {
        if (requestDisposable != null) {
            for (Disposable disposable : requestDisposable) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            requestDisposable.clear();
        }
    }

    /**
     * Returning null means no presenter is attached unless a subclass overrides this or passes one
     * to the constructor.
     */
    protected T createPresenter() {
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only when the host screen is going away: a pager page is detached and attached again
        // and must keep its loads.
        if (getContext() instanceof Activity && (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed())) {
            cancelAllRequest();
        }
        super.onDetachedFromWindow();
    }

}
