/*
 * Loads home page info for an id, micro-talk price options for a teacher id, normal and class
 * course lists, and follow or unfollow results. It also repeats the paged comment and reply
 * operations of CommentPresenter, here sending an extra id with the comment page. Every request
 * uses RxSchedulers.io_main() so results arrive on the main thread, and each answers through the
 * attached IHomePageView tagged with the caller's type. The methods differ in small ways: only
 * some hide the loading indicator, and errors go to the view either as the whole msg array or as
 * just its first element.
 */
package com.abc.agency.baseui.presenter.homepage;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.GetCommentsResp;
import com.abc.agency.baseapi.resp.HomePageResp;
import com.abc.agency.baseapi.resp.OnSellClassCourseResp;
import com.abc.agency.baseapi.resp.OnSellNormalCourseResp;
import com.abc.agency.baseapi.resp.ReplyCommentResp;
import com.abc.agency.baseapi.resp.weiTalk.SetMealDetailResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.annotations.NonNull;

public class HomePagePresenter extends BasePresenter<IHomePageView> {
    public HomePagePresenter(Context ctx) {
        super(ctx);
    }


    /**
     * Only a response with non-null data reaches onSuccess; otherwise the view gets neither a
     * success nor an empty callback. In onFinish the loading indicator is hidden first, then a
     * non-empty msg array is passed whole to onError.
     */
    public void getHomePageInfo(final int type, long id) {

        BaseApiApp.apiService(ApiService.class).getHomePageInfo(id)
                .compose(RxSchedulers.<HomePageResp>io_main())
                .subscribe(new BaseCallBack<HomePageResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull HomePageResp resp) {
                        if (null != resp && null != resp.data) {
                            mView.onSuccess(type, resp);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            mView.onError(type, msg);
                        }
                    }
                });
    }

    /**
     * Unlike the other requests, this callback is built without the view, so onSuccess checks
     * mView itself before delivering a non-empty price list. A missing or empty list produces no
     * callback. Errors go to a dedicated method instead of onError, and loading is not hidden
     * here.
     */
    public void getMicroTalkTeacherPriceDetail(long teacher_id) {
        BaseApiApp.apiService(ApiService.class).apiMicroTalkCalculation(teacher_id)
                .compose(RxSchedulers.<SetMealDetailResp>io_main())
                .subscribe(new BaseCallBack<SetMealDetailResp>() {
                    @Override
                    protected void onSuccess(SetMealDetailResp resp) {
                        if (mView != null && resp != null && resp.data!= null && resp.data.size()>0) {
                           mView.setMicroTalkTeacherPrices(resp.data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        if (msg.length > 0) {
                            mView.onGetMicroTalkTeacherPricesError( msg);
                        }
                    }
                });
    }


    /**
     * Empty means a null response, data or content list, or zero items, and it leads to
     * onEmpty(type). Errors pass the whole msg array, and this method does not hide the loading
     * indicator.
     */
    public void getCourseList(final int type, long id) {

        BaseApiApp.apiService(ApiService.class).getCourseList(id)
                .compose(RxSchedulers.<OnSellNormalCourseResp>io_main())
                .subscribe(new BaseCallBack<OnSellNormalCourseResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull OnSellNormalCourseResp resp) {
                        if (null != resp && null != resp.data && null!=resp.data.content && resp.data.content.size()>0) {
                            mView.onSuccess(type, resp);
                        } else {
                            mView.onEmpty(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        if (msg.length > 0) {
                            mView.onError(type, msg);
                        }
                    }
                });
    }


    /**
     * Here data is itself the list, so the empty check stops one level shallower than in
     * getCourseList; a null or zero-length list leads to onEmpty(type).
     */
    public void getClassCourseList(final int type, long id) {
        BaseApiApp.apiService(ApiService.class).getOnSaleClassCourseList(id)
                .compose(RxSchedulers.<OnSellClassCourseResp>io_main())
                .subscribe(new BaseCallBack<OnSellClassCourseResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull OnSellClassCourseResp resp) {
                        if (null != resp && null != resp.data && resp.data.size() > 0) {
                            mView.onSuccess(type, resp);
                        } else {
                            mView.onEmpty(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        if (msg.length > 0) {
                            mView.onError(type, msg);
                        }
                    }
                });
    }


    /**
     * teacherId is returned to the view so it can mark which teacher was unfollowed; the response
     * body is not inspected before onSuccess.
     */
    public void cancelFocus(final int type, final long teacherId) {
        BaseApiApp.apiService(ApiService.class).cancelFocus(teacherId)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        mView.onSuccess(type, teacherId);
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            mView.onError(type, msg);
                        }
                    }
                });
    }


    /**
     * Unlike cancelFocus, the view gets only type on success, so it must already know which
     * teacher it asked to follow.
     */
    public void addFocus(final int type, long teacherId) {
        BaseApiApp.apiService(ApiService.class).appFocus(teacherId)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull BaseResponse response) {
                        if (null != response) {
                            mView.onSuccess(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            mView.onError(type, msg);
                        }
                    }
                });
    }


    /**
     * The emptiness rule matches the other list requests: for example, page 1 with zero items
     * calls onEmpty(type, 1). Errors carry only msg[0], unlike the other methods here, which pass
     * the whole array.
     */
    public void getCommentList(final int type, final int page, long id) {

        BaseApiApp.apiService(ApiService.class).getCommentList(page, id)
                .compose(RxSchedulers.<GetCommentsResp>io_main())
                .subscribe(new BaseCallBack<GetCommentsResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull GetCommentsResp resp) {
                        if (null != resp && null != resp.data && null != resp.data.content && resp.data.content.size() > 0) {
                            mView.onSuccess(type, page, resp);
                        } else {
                            mView.onEmpty(type, page);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {
                        hideLoading();
                        if (msg.length > 0) {
                            mView.onError(type, page, msg[0]);
                        }
                    }
                });
    }


    /**
     * Only a response with data reaches onSuccess(type, resp, pos); onFinish is empty, so failures
     * and the loading indicator are not handled here.
     */
    public void deleteReply(final int type, int id, final int pos) {

        BaseApiApp.apiService(ApiService.class).deleteReply(id)
                .compose(RxSchedulers.<ReplyCommentResp>io_main())
                .subscribe(new BaseCallBack<ReplyCommentResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull ReplyCommentResp resp) {
                        if (null != resp && null != resp.data) {
                            mView.onSuccess(type, resp, pos);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {

                    }
                });
    }


    /**
     * Shares the onSuccess(type, resp, pos) signature with deleteReply, so type is what tells the
     * two results apart.
     */
    public void replyComment(final int type, String myReply, int id, final int pos) {

        BaseApiApp.apiService(ApiService.class).replyComment(id, myReply)
                .compose(RxSchedulers.<ReplyCommentResp>io_main())
                .subscribe(new BaseCallBack<ReplyCommentResp>(mView) {

                    @Override
                    protected void onSuccess(@NonNull ReplyCommentResp resp) {
                        if (null != resp && null != resp.data) {
                            mView.onSuccess(type, resp, pos);
                        }
                    }

                    @Override
                    protected void onFinish(Object... msg) {

                    }
                });
    }

}
