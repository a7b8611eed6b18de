/*
 * Feeds a chat menu three kinds of data: a paged micro-talk list, cloud courseware pages from the
 * live SDK, and the section list for one id. The two API-service requests use the Rx pipeline with
 * main-thread delivery and BaseCallBack. Courseware instead goes through the SDK's own callback,
 * asking for PAGE_SIZE items per page. Each request calls hideLoading in its completion or error
 * callbacks and reports to the attached IChatMenuView.
 */
package com.abc.agency.baseui.presenter.im;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.WeiKeSectionResp;
import com.abc.agency.baseapi.resp.weiTalk.TeacherMicroTalkResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.norletia.open.api.callback.ABCCallBack;
import com.norletia.open.api.resp.YunPanGetFileListResp;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

import io.reactivex.annotations.NonNull;

public class IMChatMenuPresenter extends BasePresenter<IChatMenuView> {
    public IMChatMenuPresenter (Context ctx) {
        super(ctx);
    }

    /**
     * A null view drops the result. Success passes resp.data rather than the whole response, with
     * pageNo first; for example, pageNo 2 with empty content calls noMoreData().
     */
    public void getWeiTalkData(final int pageNo){

        BaseApiApp.apiService(ApiService.class).apiMicrocourseListMyself(pageNo)
               .compose(RxSchedulers.<TeacherMicroTalkResp>io_main())
                .subscribe(new BaseCallBack<TeacherMicroTalkResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull TeacherMicroTalkResp resp) {
                        if (mView == null)return;
                        if(resp != null && resp.data != null && resp.data.content != null && resp.data.content.size() > 0){
                            mView.onSuccess(pageNo, resp.data);
                        }else{
                            // an empty first page means no data at all, later pages mean the end of the list
                            if(pageNo == 1){
                                mView.showEmpty();
                            }else{
                                mView.noMoreData();
                            }

                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            // Only the first message element is forwarded, without the page
                            // number.
                            mView.onError( msg[0]);

                        }
                    }
                });
    }


    /**
     * Loading is hidden before the view null check, so it is cleared even when the result is
     * dropped. Success passes the whole response with page second, the reverse of getWeiTalkData's
     * order, and any empty page, including page 1, goes to onEmpty(page).
     */
    public void getCourseWareData(final int page) {
        ABCLiveSDK.getInstance(mContext).getApiServer().getCloudList(page, PAGE_SIZE, new ABCCallBack<YunPanGetFileListResp>() {
            @Override
            public void onSuccess(YunPanGetFileListResp resp) {
                hideLoading();
                if (mView == null) return;
                if (null != resp && null != resp.data && null != resp.data.content && resp.data.content.size() > 0) {
                    mView.onSuccess(resp , page);
                } else {
                    mView.onEmpty(page);
                }
            }

            // On failure the view gets the page and the SDK's error code; the message text is not
            // forwarded.
            @Override
            public void onError(String code, String msg) {
                hideLoading();
                if (mView != null) mView.onError(page,code);
            }
        });

    }



    /**
     * Empty here means no sections, and onEmpty is called with no arguments; the id is not echoed
     * back, so the view has no id to match a result against.
     */
    public void getSectionListData(final long id) {

        BaseApiApp.apiService(ApiService.class).apiGetById(id)
                .compose(RxSchedulers.<WeiKeSectionResp>io_main())
                .subscribe(new BaseCallBack<WeiKeSectionResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull WeiKeSectionResp resp) {
                        if (null != resp && null != resp.data && null != resp.data.sectionList && resp.data.sectionList.size() > 0) {
                            mView.onSuccess(resp);
                        } else {
                            mView.onEmpty();
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            mView.onError(msg[0]);
                        }
                    }
                });
    }
}
