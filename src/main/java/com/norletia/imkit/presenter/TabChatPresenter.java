package com.norletia.imkit.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.RecommendResp;
import com.abc.agency.baseapi.resp.GetUserResp;
import com.abc.agency.baseapi.resp.QueryImTokenResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.im.NewFriendUnreadResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Presenter for the chat tab: friend requests, unread counts, the IM token, user and group
 * lookups, and course recommendations. Results reach the view tagged with the caller's event id.
 */
public class TabChatPresenter  extends BasePresenter<IBaseUIView> {
    public TabChatPresenter(Context context) {
        super(context);
    }

    /**
     * mobile 手机号
     */
    public void addFriendByMobile(final int event, String mobile) {
        // The mobile number is sent as given. Success reports only the event id.
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookApplyFriendByMobile(mobile)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BaseResponse baseResponse) {
                        mView.onSuccess(event);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }


    //查询通信录申请未读的数量
    public void queryUnreadCount(final int event) {
        BaseApiApp.apiService(ApiService.class)
                .apiAddressBookQueryUnreadCount()
                .compose(RxSchedulers.<NewFriendUnreadResp>io_main())
                .subscribe(new BaseCallBack<NewFriendUnreadResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull NewFriendUnreadResp resp) {
                        mView.onSuccess(event, resp);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }

    public void queryImToken(final int event) {
        BaseApiApp.apiService(ApiService.class)
                .apiQueryImToken()
                .compose(RxSchedulers.<QueryImTokenResp>io_main())
                .subscribe(new BaseCallBack<QueryImTokenResp>(mView) {
                    @Override
                    protected void onSuccess(@io.reactivex.annotations.NonNull QueryImTokenResp resp) {
                        // A null response or an empty token produces no success callback. In this
                        // method, the view's onError comes only from onFinish when it receives
                        // arguments.
                        if (resp == null || TextUtils.isEmpty(resp.data)) return;
                        mView.onSuccess(event, resp);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        // Unlike the other requests here, any finishing argument, not only a
                        // ResultException, is turned into mView.onError, and no toast is shown.
                        hideLoading();
                        if (t.length > 0) {
                            mView.onError(event);
                        }
                    }
                });
    }

    public void queryUserInfo(final int event, String uid) {
        BaseApiApp.apiService(ApiService.class)
                .apiImQueryUserInfo(uid)
                .compose(RxSchedulers.<GetUserResp>io_main())
                .subscribe(new BaseCallBack<GetUserResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GetUserResp resp) {
                        // Success hands the whole response to the view, with no check of its data.
                        mView.onSuccess(event, resp);
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                            }
                        }
                    }
                });
    }

    /**
     * includeMembers is forwarded to the query. The view hears of success only when resp.data is
     * non-null, so a result without data gives no callback.
     */
    public void queryGroupInfo(final int event, long groupId,boolean includeMembers) {
        BaseApiApp.apiService(ApiService.class)
                .apiImGroupQuery(groupId,includeMembers)
                .compose(RxSchedulers.<GroupInfoResp>io_main())
                .subscribe(new BaseCallBack<GroupInfoResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull GroupInfoResp resp) {
                        if (resp.data != null) {
                            mView.onSuccess(event,resp);
                        }
                    }
                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            Object obj = t[0];
                            if (obj instanceof ResultException) {
                                ToastUtils.showShort(((ResultException) obj).msg);
                            }
                        }
                    }
                });
    }

    public void getCourseRecommend(final int event) {

        BaseApiApp.apiService(ApiService.class)
                .apiCourseRecommend()
                .compose(RxSchedulers.<RecommendResp>io_main())
                .subscribe(new BaseCallBack<RecommendResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull RecommendResp resp) {
                        // Passes resp.data rather than the whole response, unlike the other calls
                        // in this class. onFinish is empty, so no loading change or toast follows
                        // this request.
                        mView.onSuccess(event, resp.data);
                    }
                    @Override
                    protected void onFinish(Object... t) {
                    }
                });
    }
}
