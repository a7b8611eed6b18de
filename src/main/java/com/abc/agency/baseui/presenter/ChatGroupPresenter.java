/*
 * Presenter that removes a collected file by sending collect=false through the app API service. It
 * reports the id to the view's generic onSuccess.
 */
package com.abc.agency.baseui.presenter;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;

public class ChatGroupPresenter extends BasePresenter<IBaseUIView> {
    public static final int PAGE_SIZE = 10;

    public ChatGroupPresenter(Context context) {
        super(context);
    }

    /**
     * Sends collect=false for this id. Shows loading until onFinish, which runs on both completion
     * and error.
     */
    public void unCollection(final long id) {
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiCourseFileCollectFile(id, false)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse data) {
                        // The view may have been detached before the response arrives, so it is
                        // checked again here.
                        if (mView != null) {
                            mView.onSuccess(id);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }


}
