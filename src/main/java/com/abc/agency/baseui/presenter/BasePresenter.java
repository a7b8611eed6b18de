/*
 * Base presenter that holds a context and a view reference, which attach sets and detach clears.
 * Loading calls do nothing while no view is attached. cancelLoading only sets a flag for
 * subclasses to read.
 */
package com.abc.agency.baseui.presenter;

import android.content.Context;

public class BasePresenter<T extends IBaseUIView> implements IBasePresenter<T> {
    public static final int PAGE_SIZE = 10;
    protected Context mContext;
    protected boolean isCancelLoading = false;
    protected T mView;

    public BasePresenter(Context context) {
        this.mContext = context;
    }


    @Override
    public void attach(T view) {
        this.mView = view;
    }

    @Override
    public void detach() {
        this.mView = null;
    }

    public void cancelLoading() {
        isCancelLoading = true;
    }

    protected void showLoading() {
        if (mView != null) mView.showLoading();
    }

    protected void hideLoading() {
        if (mView != null) mView.hideLoading();
    }
}
