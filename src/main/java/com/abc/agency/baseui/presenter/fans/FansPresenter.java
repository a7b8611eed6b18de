/*
 * Loads one page of a user's fans from ApiService and reports to a plain IBaseUIView. The view
 * gets either an empty state or the full response, each tagged with the requested page, or the
 * first onFinish parameter on failure.
 */
package com.abc.agency.baseui.presenter.fans;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.FanMo;
import com.abc.agency.baseapi.resp.fans.FansListResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.ArrayList;

/**
 * desc:粉丝presenter
 */
public class FansPresenter extends BasePresenter<IBaseUIView> {
    public FansPresenter(Context context) {
        super(context);
    }

    /**
     * 获取粉丝列表
     */
    public void getFansList(long userId, final int page) {
        // No loading is shown here, though onFinish still calls hideLoading.
        BaseApiApp.apiService(ApiService.class).apiGetFansList(userId, page)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<FansListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull FansListResp resp) {
                        // A missing data object and a null or empty content list both count as an
                        // empty page, so the view gets showEmpty(page) instead of onSuccess. For
                        // example, page 3 with a content size of 0 calls showEmpty(3).
                        FansListResp.DataBean fansListContent = resp.data;
                        if (fansListContent == null) {
                            mView.showEmpty(page);
                            return;
                        }
                        ArrayList<FanMo> resultList = fansListContent.content;
                        if (resultList == null || resultList.size() <= 0) {
                            mView.showEmpty(page);
                            return;
                        }
                        // 设置数据
                        mView.onSuccess(resp, page);
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        if (params.length > 0) {
                            mView.onError(params[0]);
                        }
                    }
                });
    }
}
