/*
 * Loads paged comment lists and posts or deletes replies through the shared API service. Each
 * request runs on the IO thread and delivers its result on the main thread to the attached
 * ICommentView. Every method echoes the caller's type, plus the page or the list position, back to
 * the view, so one view can tell which request a callback answers. Only the list request hides the
 * loading indicator and reports errors.
 */
package com.abc.agency.baseui.presenter.homepage;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.GetCommentsResp;
import com.abc.agency.baseapi.resp.ReplyCommentResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.annotations.NonNull;

public class CommentPresenter extends BasePresenter<ICommentView> {

    public CommentPresenter(Context ctx){
        super(ctx);
    }



    /**
     * A response counts as empty when it, its data, or its content list is null, or when the list
     * has no items. For example, page 3 returning an empty content list calls onEmpty(type, 3)
     * instead of onSuccess.
     */
    public void getCommentList(final int type, final int page) {

        BaseApiApp.apiService(ApiService.class).getCommentList(page)
                .compose(RxSchedulers.<GetCommentsResp>io_main())
                .subscribe(new BaseCallBack<GetCommentsResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull GetCommentsResp resp) {
                        if (null != resp && null != resp.data && null != resp.data.content && resp.data.content.size() > 0) {
                            mView.onSuccess(type, page, resp);
                        } else {
                            mView.onEmpty(type,page);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            mView.onError(type,page,msg[0]);
                        }
                    }
                });
    }


    /**
     * pos is handed back unchanged so the view can update the row at that position. A response
     * without data produces no callback, and onFinish neither hides loading nor reports errors.
     */
    public void deleteReply(final int type, int id, final int pos) {

        BaseApiApp.apiService(ApiService.class).deleteReply(id)
                .compose(RxSchedulers.<ReplyCommentResp>io_main())
                .subscribe(new BaseCallBack<ReplyCommentResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull ReplyCommentResp resp) {
                        if (null != resp && null != resp.data) {
                            mView.onSuccess(type, resp,pos);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {

                    }
                });
    }


    /**
     * Reports through the same three-argument onSuccess as deleteReply, so the view relies on type
     * to tell a posted reply from a deleted one.
     */
    public void replyComment(final int type, String myReply, int id, final int pos) {

        BaseApiApp.apiService(ApiService.class).replyComment(id, myReply)
                .compose(RxSchedulers.<ReplyCommentResp>io_main())
                .subscribe(new BaseCallBack<ReplyCommentResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull ReplyCommentResp resp) {
                        if (null != resp && null != resp.data) {
                            mView.onSuccess(type, resp,pos);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {

                    }
                });
    }
}
