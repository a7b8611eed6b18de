/*
 * Fetches a MineResp through apiGetToastViewInfo and hands any non-null response to the
 * IMineView's generic onSuccess. Loading is hidden in onFinish, but this presenter never shows it
 * and never passes a failure to the view.
 */
package com.abc.agency.baseui.presenter.user;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.MineResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

public class MinePresenter extends BasePresenter<IMineView> {
    public MinePresenter(Context context) {
        super(context);
    }

    /**
     * No showLoading is called here. onFinish hides loading and otherwise ignores its arguments,
     * so this presenter makes no view call on failure.
     */
    public void getToastViewInfo() {
        BaseApiApp.apiService(ApiService.class).apiGetToastViewInfo()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<MineResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull MineResp data) {
                        if (data != null)
                            mView.onSuccess(data);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                        }
                    }
                });
    }
}
