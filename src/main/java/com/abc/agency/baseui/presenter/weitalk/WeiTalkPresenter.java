/*
 * Sends the micro-talk requests of one screen through ApiService, composes each with
 * RxSchedulers.io_main, and turns every reply into calls on one of two receivers. List queries
 * (recommended, own, collected, a teacher's, subscribed) report to mView, keyed by page: a filled
 * page of results, an empty first page, or no further pages. Per-item actions (collect, thumb-up,
 * set top, set free, delete) report to weiTalkHelperView, which setWeiTalkHelperView must set
 * first. In every callback, onFinish called with at least one argument counts as failure, and its
 * first argument is passed on. Collect, thumb-up and delete pick their endpoint with
 * MicroTalkType.isWeike.
 */
package com.abc.agency.baseui.presenter.weitalk;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.MicroTalkType;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseapi.resp.weiTalk.TeacherMicroTalkResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.utils.CommonUtil;

import io.reactivex.annotations.NonNull;

public class WeiTalkPresenter extends BasePresenter<IWeiTalkView> {

    //查询用户的微课错误
    public static final int USER_MICRO_LIST_ERROR = 1;

    //修改微课 置顶 错误
    public static final int UPDATE_IS_TOP_ERROR = 2;

    /**
     * Code passed to mView.onSuccess when a recommendation reply has no micro items but does list
     * teachers, so the view can show teachers instead.
     */
    public static final int RECOMMEND_TEACHER = 3;

    /**
     * Receives the outcome of per-item actions. It is null until setWeiTalkHelperView runs.
     * Several callbacks below use it without checking, so set it before calling collect, thumb-up,
     * top, free or delete.
     */
    private IWeiTalkHelperView weiTalkHelperView;

    public WeiTalkPresenter(Context context) {
        super(context);
    }

    /**
     * 查询老师的上榜微课列表
     *
     * @param page 页ID
     * @param pageSize 页面大小
     */
    public void getRecommendWeiTalkList(final int page , int pageSize) {
        // Each reply leads to exactly one of three outcomes, checked in order: micro items
        // present, then teachers present, then empty. For example, page 1 with both lists empty
        // gives showEmpty, while page 3 with both empty gives noMoreMicroList.
        BaseApiApp.apiService(ApiService.class).apimicroTalkRecommend(page , pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<RecommendWeiTalkResponse>(mView) {
                    @Override
                    protected void onSuccess(RecommendWeiTalkResponse recommendWeiTalkResponse) {
                        // Micro items take priority, so when both lists are filled the teachers
                        // are not reported.
                        if (recommendWeiTalkResponse != null && recommendWeiTalkResponse.data != null) {
                            if (recommendWeiTalkResponse.data.micro != null && recommendWeiTalkResponse.data.micro.size() > 0) {
                                mView.setRecommendData(page , recommendWeiTalkResponse.data);
                            } else if (recommendWeiTalkResponse.data.teacher != null && recommendWeiTalkResponse.data.teacher.size() > 0){

                                mView.onSuccess(RECOMMEND_TEACHER,recommendWeiTalkResponse.data.teacher);
                            }else {
                                // An empty page 1 means there is nothing at all to show. An empty
                                // later page only means the end of the list was reached.
                                if (page != 1){
                                    mView.noMoreMicroList();
                                }else {
                                    mView.showEmpty();
                                }
                            }
                        } else {
                            // A null reply or null data is handled the same as a reply whose lists
                            // are both empty.
                            if (page != 1){
                                mView.noMoreMicroList();
                            }else {
                                mView.showEmpty();
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... s) {
                        // Only an onFinish carrying arguments counts as failure. The page goes
                        // along with the first argument so the view knows which load failed.
                        if (s.length > 0) {
                            mView.onError(page, s[0]);
                        }
                    }
                });
    }

    /**
     * 收藏微课
     */
    public void collectMicro(final long microId, final int microType, final boolean isCollect){
        // Both branches report in the same way and differ only in the endpoint: collect for
        // isWeike types, apiMicroTalkCollect for the rest. The second branch builds its callback
        // without mView.
        if (MicroTalkType.isWeike(microType)) {
            BaseApiApp.apiService(ApiService.class).collect(microId, isCollect)
                    .compose(RxSchedulers.<BaseResponse>io_main())
                    .subscribe(new BaseCallBack<BaseResponse>(mView) {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            if (weiTalkHelperView != null) {
                                weiTalkHelperView.setCollectResult(microType, microId, isCollect);
                            }
                        }

                        // On failure the helper is told the opposite of the requested state, so a
                        // UI that toggled optimistically flips back. For example, a failed collect
                        // (isCollect true) reports false, which means still not collected.
                        @Override
                        protected void onFinish(Object... s) {
                            if (s.length > 0) {
                                weiTalkHelperView.setCollectResult(microType, microId, !isCollect);
                            }
                        }
                    });
        } else {
            BaseApiApp.apiService(ApiService.class).apiMicroTalkCollect(microId, isCollect)
                    .compose(RxSchedulers.<BaseResponse>io_main())
                    .subscribe(new BaseCallBack<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            if (weiTalkHelperView != null) {
                                weiTalkHelperView.setCollectResult(microType, microId, isCollect);
                            }
                        }

                        @Override
                        protected void onFinish(Object... s) {
                            if (s.length > 0) {
                                if (weiTalkHelperView != null) {
                                    weiTalkHelperView.setCollectResult(microType, microId, !isCollect);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 微课点赞
     */
    public void thumbUpMicro(final long microTalkId, final int microType, final boolean thumbUp) {
        // Same pattern as collectMicro. Success reports the requested state, and failure reports
        // its inverse. For example, if a request with thumbUp true fails, setThumbUpResult
        // receives false. Only the isWeike branch calls hideLoading before reporting.
        if (MicroTalkType.isWeike(microType)) {
            BaseApiApp.apiService(ApiService.class).thumbUp(microTalkId, thumbUp)
                    .compose(RxSchedulers.<BaseResponse>io_main())
                    .subscribe(new BaseCallBack<BaseResponse>(mView) {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            hideLoading();
                            weiTalkHelperView.setThumbUpResult(microType, microTalkId, thumbUp);
                        }

                        @Override
                        protected void onFinish(Object... s) {
                            if (s.length > 0) {
                                weiTalkHelperView.setThumbUpResult(microType, microTalkId, !thumbUp);
                            }
                        }
                    });

        } else {
            BaseApiApp.apiService(ApiService.class).apiMicroTalkNewThumbUp(microTalkId, thumbUp)
                    .compose(RxSchedulers.<BaseResponse>io_main())
                    .subscribe(new BaseCallBack<BaseResponse>(mView) {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            weiTalkHelperView.setThumbUpResult(microType, microTalkId, thumbUp);
                        }

                        @Override
                        protected void onFinish(Object... s) {
                            if (s.length > 0) {
                                weiTalkHelperView.setThumbUpResult(microType, microTalkId, !thumbUp);
                            }
                        }
                    });

        }
    }

    /**
     * Loads one page of the user's micro list from apiMyMicorList. A null reply, null data, null
     * content or an empty content list all count as empty. A filled page goes to setUserMicroList
     * together with recordTotal.
     */
    public void getWeiKeData(final int page){
        BaseApiApp.apiService(ApiService.class).apiMyMicorList(page)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<TeacherMicroTalkResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull TeacherMicroTalkResp resp) {
                        if (resp == null || resp.data == null || resp.data.content == null || resp.data.content.size() <= 0) {
                            // Page 1 empty shows the empty state. Any later empty page signals no
                            // more items.
                            if (page == 1){
                                mView.showMicroListEmpty();
                            }else {
                                mView.noMoreMicroList();
                            }
                        } else {
                            mView.setUserMicroList(page, resp.data.recordTotal, resp.data.content);
                        }
                    }

                    @Override
                    protected void onFinish(Object... o) {
                        if (o.length > 0) {
                            // Failures here are keyed by page, whereas getListMySelf and
                            // getUserMicroList report USER_MICRO_LIST_ERROR instead.
                            mView.onError(page, o[0]);
                        }
                    }
                });
    }

    /**
     * 得到我收藏的微课
     */
    public void getMyCollectWeiData(final int page ){
        // Same flow as getWeiKeData but for collected items from apiCollectMicorList. Here the
        // emptiness test on content goes through CommonUtil.isEmpty.
        BaseApiApp.apiService(ApiService.class).apiCollectMicorList(page)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<TeacherMicroTalkResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull TeacherMicroTalkResp resp) {
                        if (resp == null || resp.data == null || CommonUtil.isEmpty(resp.data.content)) {
                            if (page == 1){
                                mView.showMicroListEmpty();
                            }else {
                                mView.noMoreMicroList();
                            }
                        } else {
                            mView.setUserMicroList(page, resp.data.recordTotal, resp.data.content);
                        }
                    }

                    @Override
                    protected void onFinish(Object... o) {
                        if (o.length > 0) {
                            mView.onError(page, o[0]);
                        }
                    }
                });


    }

    /**
     * 查询用户自己创建的微课列表
     */
    public void getListMySelf(final int page) {
        // Same page rules as getWeiKeData, but the callback is built without mView. Each callback
        // first checks mView for null, so a detached view receives nothing.
        BaseApiApp.apiService(ApiService.class)
                .apiMicrocourseListMyself(page)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<TeacherMicroTalkResp>() {
                    @Override
                    protected void onSuccess(TeacherMicroTalkResp resp) {
                        if (mView == null) {
                            return;
                        }

                        if (resp == null || resp.data == null || resp.data.content == null || resp.data.content.size() <= 0) {
                            if (page == 1) {
                                mView.showMicroListEmpty();
                            } else {
                                mView.noMoreMicroList();
                            }
                        } else {
                            mView.setUserMicroList(page, resp.data.recordTotal, resp.data.content);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        // Forwards the failure only if an argument was supplied and the view is
                        // still attached. It uses the fixed USER_MICRO_LIST_ERROR code rather than
                        // the page.
                        if (os.length > 0 && mView != null) {
                            mView.onError(USER_MICRO_LIST_ERROR, os[0]);
                        }
                    }
                });
    }

    /**
     * 查询用户的微课列表 </br>
     * 即查询老师发表的微课列表
     *
     * @param page 页id
     * @param userId 老师账号
     */
    public void getUserMicroList(final int page, long userId) {
        // Queries one teacher's published list by userId, with the inherited PAGE_SIZE as page
        // size. The empty and filled handling matches getListMySelf.
        BaseApiApp.apiService(ApiService.class).apiUserGetTeacherMicroTalk(userId, page, PAGE_SIZE)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<TeacherMicroTalkResp>(mView) {
                    @Override
                    protected void onSuccess(TeacherMicroTalkResp resp) {
                        if (mView == null) {
                            return;
                        }

                        if (resp == null || resp.data == null || resp.data.content == null || resp.data.content.size() <= 0) {
                            if (page == 1) {
                                mView.showMicroListEmpty();
                            } else {
                                mView.noMoreMicroList();
                            }
                        } else {
                            mView.setUserMicroList(page, resp.data.recordTotal, resp.data.content);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        if (os.length > 0) {
                            // Failure is reported with USER_MICRO_LIST_ERROR, so the view cannot
                            // tell which page failed.
                            mView.onError(USER_MICRO_LIST_ERROR, os[0]);
                        }
                    }
                });
    }


    /**
     * 设置微课的置顶标志
     * @param micId micId
     * @param microType microType
     * @param isTop 是否置顶
     */
    public void updateMicroIsTop(final long micId, final int microType, final boolean isTop) {
        // The boolean is sent as 1 for top and 0 for not top. Success goes to the helper, and
        // failure goes to mView with UPDATE_IS_TOP_ERROR.
        BaseApiApp.apiService(ApiService.class)
                .apiMicroTalkUpdateIsTop(micId, microType, isTop ? 1 : 0)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        // The success result is delivered only while mView is non-null, even
                        // though the receiver is weiTalkHelperView.
                        if (mView != null) {
                            weiTalkHelperView.updateMicroIsTopSuccess(micId, microType, isTop);
                        }
                    }

                    @Override
                    protected void onFinish(Object... s) {
                        if (s.length > 0) {
                            mView.onError(UPDATE_IS_TOP_ERROR, s[0]);
                        }
                    }
                });

    }

    /**
     * 设置微课是否可播放
     * @param micId micId
     * @param microType microType
     * @param isFree 是否可以播放
     */
    public void updateMicroIsFree(final long micId, final int microType, final boolean isFree) {
        // Mirrors updateMicroIsTop, sending 1 or 0 for isFree. Failures are reported under the
        // same UPDATE_IS_TOP_ERROR code, so the error code alone does not tell the two requests
        // apart.
        BaseApiApp.apiService(ApiService.class)
                .apiMicroTalkUpdateIsFree(micId, microType, isFree ? 1 : 0)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        if (mView != null) {
                            weiTalkHelperView.updateMicroIsFreeSuccess(micId, microType, isFree);
                        }
                    }

                    @Override
                    protected void onFinish(Object... s) {
                        if (s.length > 0) {
                            mView.onError(UPDATE_IS_TOP_ERROR, s[0]);
                        }
                    }
                });

    }

    public void delMicro(final long id ,final int microType){
        // The loading indicator is shown before the request starts. Each outcome below pairs
        // hideLoading with a helper callback: delMicroSuccess on success, delMicroError on
        // failure.
        showLoading();
        // The isWeike type is deleted through apiMicrocourseDelete, and other types through
        // apiMicroTalkDelete.
        if (MicroTalkType.isWeike(microType)) {
            BaseApiApp.apiService(ApiService.class).apiMicrocourseDelete(id)
                    .compose(RxSchedulers.<BaseResponse>io_main())
                    .subscribe(new BaseCallBack<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            // Here loading is hidden inside the null check on the helper. The
                            // other branch guards on mView instead.
                            if (weiTalkHelperView != null){
                                hideLoading();
                                weiTalkHelperView.delMicroSuccess(id, microType);
                            }

                        }

                        @Override
                        protected void onFinish(Object... os) {
                            // On failure, loading is hidden and delMicroError receives the same id
                            // and type, so the caller can restore that item.
                            if (os.length > 0) {
                                hideLoading();
                                weiTalkHelperView.delMicroError(id,microType);
                            }
                        }
                    });
        } else {
            BaseApiApp.apiService(ApiService.class).apiMicroTalkDelete(id)
                    .compose(RxSchedulers.<BaseResponse>io_main())
                    .subscribe(new BaseCallBack<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            if (mView != null) {
                                hideLoading();
                                weiTalkHelperView.delMicroSuccess(id, microType);
                            }
                        }

                        @Override
                        protected void onFinish(Object... os) {
                            if (os.length > 0) {
                                hideLoading();
                                weiTalkHelperView.delMicroError(id, microType);
                            }
                        }
                    });
        }
    }

    /**
     * 我订阅的微课
     */
    public void getWeiTalkSubscribeList(final int page, int pageSize) {
        // Unlike the other list queries, only a null reply or null data counts as empty. A reply
        // with an empty or null content list is passed straight to setUserMicroList with its
        // recordTotal.
        BaseApiApp.apiService(ApiService.class)
                .apiMicroTalkQuerySubscribe(page, pageSize)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<TeacherMicroTalkResp>(mView) {
                    @Override
                    protected void onSuccess(TeacherMicroTalkResp response) {
                        if (response == null || response.data == null ) {
                            if (page != 1) {
                                mView.noMoreMicroList();
                            } else {
                                // The empty state for the first page uses the showEmpty overload
                                // that takes the page.
                                mView.showEmpty(page);
                            }
                        }else {
                            mView.setUserMicroList(page, response.data.recordTotal, response.data.content);
                        }
                    }

                    @Override
                    protected void onFinish(Object... os) {
                        if (os.length > 0) {
                            // Failures are keyed by page, as in getRecommendWeiTalkList.
                            mView.onError(page, os[0]);
                        }
                    }
                });

    }



    /**
     * Replaces any helper set before. Callbacks read the field when a reply arrives, not when the
     * request is sent, so a helper swapped mid-request receives that request's result.
     */
    public void setWeiTalkHelperView(WeiTalkHelper weiTalkHelperView) {
        this.weiTalkHelperView = weiTalkHelperView;
    }
}
