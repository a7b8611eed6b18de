/*
 * Fetches one page of recommended teachers from ApiService on an IO thread and delivers the result
 * on the main thread. The requested page number is passed back with success, empty and error, so
 * the view can tell which page a result belongs to. A null view is checked at delivery time.
 */
package com.abc.agency.baseui.presenter.weitalk;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.weiTalk.WeiTalkerListResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.utils.CommonUtil;

/**
 * 推荐（可咨询）老师的分页列表。
 */
public class RecommendWeiTalkerPresenter extends BasePresenter<IRecommendWeiTalkView> {

    public RecommendWeiTalkerPresenter(Context context) {
        super(context);
    }

    /**
     * page is final and captured per call, so each callback reports the page that call asked for,
     * even when requests for several pages are in flight.
     */
    public void getWeiTalkerList(final int page, int pageSize) {
        BaseApiApp.apiService(ApiService.class)
                .apiMicroTalkTeacherQueryList(page, pageSize)
                .compose(RxSchedulers.<WeiTalkerListResp>io_main())
                .subscribe(new BaseCallBack<WeiTalkerListResp>(mView) {
                    @Override
                    protected void onSuccess(WeiTalkerListResp resp) {
                        // The response can arrive after the view is gone, so delivery is skipped
                        // when mView is null.
                        if (mView == null) {
                            return;
                        }
                        // A null response, null data or an empty content list all map to showEmpty
                        // for that page rather than onSuccess.
                        if (resp == null || resp.data == null || CommonUtil.isEmpty(resp.data.content)) {
                            mView.showEmpty(page);
                        } else {
                            mView.onSuccess(page, resp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        // onFinish is treated as an error only when it receives at least one
                        // argument, and only the first is passed on. Called with no arguments, it
                        // reports nothing.
                        if (obj.length > 0 && mView != null) {
                            mView.onError(page, obj[0]);
                        }
                    }
                });
    }
}
