/*
 * Ties a presenter and a set of RxJava subscriptions to the fragment's lifecycle. onCreate obtains
 * the presenter from getPresenter and attaches this view. onDestroy disposes every tracked
 * subscription, then detaches the presenter. The IBaseUIView callbacks default to no-ops for
 * subclasses to override.
 */
package com.abc.agency.baseui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.abc.agency.baseui.presenter.IBasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;

import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseFragment<P extends IBasePresenter> extends Fragment implements IBaseUIView {

    public final static String TAG = "BaseFragment";
    protected P mPresenter;
    /**
     * Created on the first addDisposable call. It stays null if no request is ever registered.
     */
    protected Set<Disposable> requestDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建p层对象
        mPresenter = getPresenter();
        // getPresenter returns null by default, so fragments without a presenter skip both attach
        // and detach.
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelAllRequest();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (this.requestDisposable == null) {
            requestDisposable = new HashSet<>();
        }
        requestDisposable.add(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if (this.requestDisposable != null) {
            requestDisposable.remove(disposable);
        }
    }

    private void cancelAllRequest() {
        if (this.requestDisposable != null) {
            for (Disposable d : requestDisposable) {
                // Entries that are already disposed are skipped, and then the set is emptied so it
                // can be reused.
                if (!d.isDisposed()) {
                    d.dispose();
                }
            }
            this.requestDisposable.clear();
        }
    }

    /**
     * Override to supply a presenter. It is called once in each onCreate.
     */
    protected P getPresenter() {
        return null;
    }

    @Override
    public void showLoading(Object... args) {

    }

    @Override
    public void hideLoading(Object... args) {
    }

    @Override
    public void showEmpty(Object... args) {

    }

    @Override
    public void hideEmpty(Object... args) {

    }


    @Override
    public void onSuccess(Object... args) {

    }

    @Override
    public void onError(Object... args) {

    }

    @Override
    public void onComplete(Object... args) {

    }
}
