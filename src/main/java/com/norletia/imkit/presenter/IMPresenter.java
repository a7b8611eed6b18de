/*
 * Shared base for the IM presenters. api() gets the service, and request() runs a call on the io
 * thread, delivers the result on the main thread to a success callback, and on finish hides
 * loading and shows server errors as a toast.
 */
package com.norletia.imkit.presenter;

import android.content.Context;
import android.util.Log;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * IM 页面 presenter 的公共请求：主线程回调，结束时收起加载框，服务端错误弹出提示
 */
abstract class IMPresenter extends BasePresenter<IBaseUIView> {

    IMPresenter(Context context) {
        super(context);
    }

    static ApiService api() {
        return BaseApiApp.apiService(ApiService.class);
    }

    <T> void request(Observable<T> call, final Consumer<T> success) {
        call.compose(RxSchedulers.<T>io_main()).subscribe(new BaseCallBack<T>(mView) {
            @Override
            protected void onSuccess(T data) {
                try {
                    // An exception here is logged and routed to onFinish so the loading dialog is
                    // still hidden; its message is shown as a toast only if it is a
                    // ResultException.
                    success.accept(data);
                } catch (Exception e) {
                    Log.e("IMPresenter", "request success callback failed", e);
                    onFinish(e);
                }
            }

            @Override
            protected void onFinish(Object... t) {
                hideLoading();
                // Only a ResultException as the first argument shows its msg; other errors and an
                // empty argument list just hide loading.
                if (t.length > 0 && t[0] instanceof ResultException) {
                    ToastUtils.showShort(((ResultException) t[0]).msg);
                }
            }
        });
    }
}
