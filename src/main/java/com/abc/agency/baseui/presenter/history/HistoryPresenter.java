/*
 * Loads a user's history course timeline, checks a course's status before entering its room, opens
 * recorded-video playback and queries a duration permission, reporting each result to a plain
 * IBaseUIView. Room entry keeps the Disposable of its latest status request in lastCall. A new
 * joinRoom, or an explicit cancelJoinRoom, disposes that earlier request if it is still pending.
 * Each onSuccess carries a code as its first argument, either the caller's own code or JOIN_ROOM,
 * so one view can tell the requests apart. The playback methods send no request; they start
 * PlayBackLiveActivity directly or show a toast when there is no video.
 */
package com.abc.agency.baseui.presenter.history;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.TimeLineCourseMo;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.GetCourseCurrentStatusResp;
import com.abc.agency.baseapi.resp.course.TimeLineCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * desc:历史课程记录presenter
 */
public class HistoryPresenter extends BasePresenter<IBaseUIView> {
    /**
     * Passed by joinRoom as the first onSuccess argument to mark a successful course-status check.
     */
    public static final int JOIN_ROOM = 16;
    public static final int DURATION_PERMISSION = 17;

    /**
     * Set in onSubscribe of each joinRoom request and not reset when that request ends.
     */
    private Disposable lastCall;

    public HistoryPresenter(Context context) {
        super(context);
    }

    /**
     * Disposes the last joinRoom subscription only while it is still active, so its callbacks no
     * longer reach the view.
     */
    public void cancelJoinRoom() {
        if (lastCall != null && !lastCall.isDisposed()) {
            lastCall.dispose();
        }
    }

    /**
     * 历史课程记录
     */
    public void historyCourse(final int queryType, long userId, final int currentPage) {
        // queryType and currentPage are only echoed back so the view can match a result to the
        // list and page it asked for; the request itself sends just currentPage and userId.
        BaseApiApp.apiService(ApiService.class).apiListHistoryCourse(currentPage, userId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<TimeLineCourseResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull TimeLineCourseResp resp) {
                        // Loading is hidden here as well as in onFinish, although this method
                        // never shows it itself.
                        hideLoading();
                        TimeLineCourseResp.DataBean courseListContent = resp.data;
                        // Null data or an empty content list both produce showEmpty. For example,
                        // queryType 1 and page 2 with no items call showEmpty(1, 2).
                        if (courseListContent == null) {
                            mView.showEmpty(queryType, currentPage);
                            return;
                        }
                        ArrayList<TimeLineCourseMo> resultList = courseListContent.content;
                        if (resultList == null || resultList.size() <= 0) {
                            mView.showEmpty(queryType, currentPage);
                            return;
                        }

                        // 设置数据
                        mView.onSuccess(queryType, currentPage, resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent handler runs first, then the view is told which query and
                        // page failed.
                        super.onError(e);
                        mView.onError(queryType, currentPage);
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        // Only a ResultException supplies a message to toast; other failure params
                        // are not shown anywhere in this method.
                        if (params.length > 0 && params[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) params[0]).msg);
                        }
                    }
                });
    }

    /**
     * 查询课程状态后进入教室，上一次未完成的请求会被取消
     *
     * @param courseMo 要进入的课程
     */
    public void joinRoom(final CourseMo courseMo) {
        // Cancelling before showLoading means only the newest status request can call onSuccess
        // with JOIN_ROOM.
        cancelJoinRoom();
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiCourseStatus(courseMo.id)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<GetCourseCurrentStatusResp>(mView) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored here, at the earliest point the Disposable exists, so
                        // cancelJoinRoom can reach a request that is still in flight.
                        lastCall = d;
                    }

                    @Override
                    protected void onSuccess(@NonNull GetCourseCurrentStatusResp courseCurrentStatusResp) {
                        // The status response itself is ignored, and any successful reply forwards
                        // the original courseMo.
                        mView.onSuccess(JOIN_ROOM, courseMo);
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        // Unlike the other handlers, params is checked for null before its length
                        // is read.
                        if (params != null && params.length > 0) {
                            mView.onError(params[0]);
                        }
                    }
                });
    }

    /**
     * 进入回放列表
     */
    public void doLiveBackList(CourseMo recordCourseMo) {
        // Playback needs a non-null course with at least one recorded video; otherwise a no-video
        // toast is shown. For example, an empty recordVideo list shows the toast and starts
        // nothing.
        if (recordCourseMo != null && recordCourseMo.recordVideo != null && recordCourseMo.recordVideo.size() > 0) {
            PlayBackLiveActivity.startPlayBackLiveActivity(mContext, recordCourseMo.recordVideo, recordCourseMo.title);
        } else {
            ToastUtils.showShort(mContext.getString(R.string.no_video_back_play));
        }
    }

    public void doInteractivePlayBack(CourseMo recordCourseMo) {
        if (recordCourseMo != null && recordCourseMo.recordVideo != null && recordCourseMo.recordVideo.size() > 0) {
            // Same check as doLiveBackList, but the activity gets an empty title instead of the
            // course title.
            PlayBackLiveActivity.startPlayBackLiveActivity(mContext, recordCourseMo.recordVideo, "");
        } else {
            ToastUtils.showShort(mContext.getString(R.string.no_video_back_play));
        }
    }

    /**
     * 查询时长权限，结果按 type 回调
     */
    public void queryDurationPermission(final int type) {
        // The caller's type is returned unchanged as the first onSuccess argument, and failures
        // call the no-argument onError.
        BaseApiApp.apiService(ApiService.class).apiQueryDurationPermission().compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<DurationPermissionResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull DurationPermissionResp resp) {
                        mView.onSuccess(type, resp);
                    }

                    @Override
                    protected void onFinish(Object... params) {
                        hideLoading();
                        if (params.length > 0) {
                            mView.onError();
                        }
                    }
                });
    }

}
