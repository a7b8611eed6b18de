/*
 * Loads the user's focus list and cancels a single focus entry through StudentApiService, and
 * reports to an IFocusView. Both requests echo the caller's type back to the view. Both clear the
 * loading state in onFinish and treat a non-empty err array as failure. cancelFocus opens the
 * loading state itself before it sends its request.
 */
package com.abc.agency.baseui.presenter.myfocus;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.MyFocusResp;
import com.abc.agency.baseui.domain.api.StudentApiService;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class MyFocusPresenter extends BasePresenter<IFocusView> {


    public MyFocusPresenter(Context mContext) {
        super(mContext);
    }

    public void getFocusList(final int type){
        BaseApiApp.apiService(StudentApiService.class)
        .getMyFocusList()
        .compose(RxSchedulers.io_main())
        .subscribe(new BaseCallBack<MyFocusResp>(mView) {

            @Override
            protected void onSuccess(@NonNull MyFocusResp obj) {
                 if (null != obj) {
                    List<MyFocusResp.DataBean> data = obj.data;
                    if (null != data && data.size() > 0){
                       mView.onSuccess(type,obj);
                       return;
                    }
                 }
                 // Reached for a null response, a null list or an empty list, so the view gets
                 // onEmpty(type) in all three cases.
                 mView.onEmpty(type);
            }

            @Override
            protected void onFinish(Object... err) {
                hideLoading();
                if (err.length>0){
                    mView.onError(type,err);
                }
            }

        });
    }

    public void cancelFocus(final int type, final long teacherId, final int position){
        // This pairs with the hideLoading call in onFinish, so the loading state closes after both
        // success and failure.
        showLoading();
        BaseApiApp.apiService(StudentApiService.class)
                .cancelFocus(teacherId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull BaseResponse obj) {
                        // Passes teacherId and position back unchanged so the view can drop the
                        // row at that position. The response body is not inspected.
                        mView.onSuccess(type,teacherId, position);
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        hideLoading();
                        if (err.length>0){
                            mView.onError(type,err);
                        }
                    }

                });
    }

}
