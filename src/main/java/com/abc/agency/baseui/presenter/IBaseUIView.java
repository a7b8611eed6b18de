/*
 * Callbacks a screen exposes to presenters. Loading, empty and result states take loose varargs,
 * and the disposable pair registers and releases requests with the screen.
 */
package com.abc.agency.baseui.presenter;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public interface IBaseUIView {
    void showLoading(Object... obj);

    void hideLoading(Object... obj);

    void onError(Object... obj);

    void onSuccess(Object... obj);

    void onComplete(Object... obj);

    void hideEmpty(Object... obj);

    void showEmpty(Object... obj);

    void addDisposable(@NonNull Disposable d);

    void removeDisposable(@NonNull Disposable d);
}
