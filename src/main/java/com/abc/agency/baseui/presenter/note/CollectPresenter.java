/*
 * Loads paged lists of collected notes and cancels single collections through ApiService, and
 * reports to a CollectView. The list request calls onComplete from onFinish whether or not err is
 * empty. When err is non-empty, it first calls onError with ERROR_NOTES_LIST, so the view can tell
 * which request failed. A cancel reaches the view as onDisCollectNote on success and as
 * cancelCollect on finish.
 */
package com.abc.agency.baseui.presenter.note;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.CollectNotesMo;
import com.abc.agency.baseapi.resp.GetCollectNotesResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

/**
 * 收藏页面数据层逻辑
 */
public class CollectPresenter extends BasePresenter<CollectView> {

    /**
     * Error code passed to onError when the collected-notes list request fails.
     */
    public static final int ERROR_NOTES_LIST = 1;

    public CollectPresenter(Context mContext) {
        super(mContext);
    }

    /**
     * 获取收藏的notes列表
     *
     * @param pageNo
     */
    public void getMyCollectNotes(final int pageNo) {
        BaseApiApp.apiService(ApiService.class)
                .apiMyCollectNoteList(pageNo, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GetCollectNotesResp>(mView) {
                    @Override
                    protected void onSuccess(GetCollectNotesResp getNotesCollectResp) {
                        // A missing response, data or content is passed on as a null list for that
                        // pageNo, so the view must accept null.
                        if (null != getNotesCollectResp && null != getNotesCollectResp.data && null != getNotesCollectResp.data.content) {
                            mView.setCollectNoteListData(pageNo, getNotesCollectResp.data.content);
                        } else {
                            mView.setCollectNoteListData(pageNo, null);
                        }
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        if (null != err && err.length > 0) {
                            mView.onError(ERROR_NOTES_LIST, err);
                        }
                        mView.onComplete();
                    }
                });
    }

    /**
     * 取消收藏笔记
     *
     * @param mo
     */
    public void disCollectNote(final CollectNotesMo mo) {
        // mo is dereferenced at once for uuid and userId, so it must not be null.
        BaseApiApp.apiService(ApiService.class)
                .apiCollectNoteCancel(mo.uuid, mo.userId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        mView.onDisCollectNote(mo);
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        // Called on every onFinish, whether the cancel succeeded or failed.
                        mView.cancelCollect();
                    }
                });
    }
}
