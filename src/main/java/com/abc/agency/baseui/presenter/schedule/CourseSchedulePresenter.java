/*
 * Fetches course schedule data for a view. Each network method builds one request through
 * ApiService or StudentApiService, switches threads with RxSchedulers.io_main(), and subscribes
 * with an anonymous BaseCallBack bound to mView. The callbacks send results to ICourseScheduleView
 * overloads, echoing the caller's type, page and position so the view can match each answer to its
 * request. Empty lists go to showEmpty and a non-empty errorList to onError. The only mutable
 * state is joinRoom's latest Disposable; doLiveBackList runs locally, opening playback or showing
 * a toast.
 */
package com.abc.agency.baseui.presenter.schedule;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.RecordMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseapi.mo.TimeLineCourseMo;
import com.abc.agency.baseapi.resp.DurationPermissionResp;
import com.abc.agency.baseapi.resp.GetCourseCurrentStatusResp;
import com.abc.agency.baseapi.resp.GetUserMessageOfNResp;
import com.abc.agency.baseapi.resp.OnSellNormalCourseResp;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.resp.course.TimeLineCourseResp;
import com.abc.agency.baseui.cache.CacheName;
import com.abc.agency.baseui.cache.CacheNameConstans;
import com.abc.agency.baseui.domain.api.StudentApiService;
import com.abc.agency.baseui.domain.resp.course.CourseInforResp;
import com.abc.agency.baseui.exo.PlayBackLiveActivity;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CourseSchedulePresenter extends BasePresenter<ICourseScheduleView> {
    /**
     * Passed as the type tag to mView.onSuccess when a join-room status check succeeds, so the
     * view can tell that result apart from the others.
     */
    public static final int JOIN_ROOM = 2449;
    public static final int DURATION_PERMISSION = 7;
    /**
     * Subscription of the most recent joinRoom request, set in onSubscribe and disposed when the
     * next join starts.
     */
    Disposable mDisposable;

    public CourseSchedulePresenter(Context context) {
        super(context);
    }


    /**
     * 课程列表
     */
    public void listFutureCourse(int type, long pageToken, int currentPage, int pos, int pageSize) {
        // pageToken, currentPage and pageSize are sent to the server; type and pos are never sent
        // and only echoed back to the view so it can update the right list and item.
        BaseApiApp.apiService(ApiService.class).apiListFutureCourse(pageToken, currentPage, pageSize)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<TimeLineCourseResp>(mView) {
            @Override
            protected void onSuccess(@NonNull TimeLineCourseResp resp) {
                TimeLineCourseResp.DataBean data = resp.data;
                // A page counts as empty when data or its content list is null or has size 0; for
                // example, data with a content list of size 0 goes to showEmpty.
                if (data != null && data.content != null && data.content.size() > 0) {
                    mView.onSuccess(type, resp, currentPage, pos);
                } else {
                    mView.showEmpty(type, currentPage, pos);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base error handling runs first, then the view is told which type, page and
                // position failed.
                super.onError(e);
                mView.onError(type, currentPage, pos);
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                // A non-empty errorList is treated as a failure, and only its first entry is
                // passed on.
                if (errorList.length > 0) {
                    mView.onError(errorList[0]);
                }
            }
        });
    }

    /**
     * 课程列表:历史课程
     */
    public void historyCourse(int type, long pageToken, int currentPage) {
        // The API takes currentPage before pageToken, the reverse order of apiListFutureCourse.
        BaseApiApp.apiService(ApiService.class).apiGetHistoryCourseList(currentPage, pageToken)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<TimeLineCourseResp>(mView) {
            @Override
            protected void onSuccess(@io.reactivex.annotations.NonNull TimeLineCourseResp resp) {
                hideLoading();
                TimeLineCourseResp.DataBean data = resp.data;
                if (data != null && data.content != null && data.content.size() > 0) {
                    mView.onSuccess(type, currentPage, resp);
                } else {
                    mView.showEmpty(type, currentPage);
                }
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                if(errorList.length>0){
                    // On failure only type and page reach the view, not the error itself.
                    mView.onError(type,currentPage);
                }

            }
        });
    }

    /**
     * 查询用户课程权限
     */
    public void queryDurationPermission(int type) {
        BaseApiApp.apiService(ApiService.class).apiQueryDurationPermission()
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<DurationPermissionResp>(mView) {
            @Override
            protected void onSuccess(@NonNull DurationPermissionResp resp) {
                // The response is forwarded unchanged, tagged with the caller's type; failures
                // call the argument-less onError.
                mView.onSuccess(type, resp);
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                if (errorList.length > 0) {
                    mView.onError();
                }
            }
        });
    }

    /**
     * 消息条数
     */
    public void getMessageOfN() {
        // The message-count response is not read here; the callback only clears the loading state.
        BaseApiApp.apiService(ApiService.class).apiGetUserMessageOfN()
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<GetUserMessageOfNResp>(mView) {
            @Override
            protected void onSuccess(@NonNull GetUserMessageOfNResp resp) {

            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
            }
        });
    }

    /**
     * 加入房间
     */
    public void joinRoom(final CourseMo courseMo) {
        // Cancels an earlier status request that is still running, so a quick second tap cannot
        // deliver an older course's status after the new one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // Loading is shown before the request and cleared in onFinish.
        showLoading();
        BaseApiApp.apiService(ApiService.class).apiCourseStatus(courseMo.id)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<GetCourseCurrentStatusResp>(mView) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Keeps this subscription so the next joinRoom call can dispose it.
                mDisposable = d;
            }

            @Override
            protected void onSuccess(@NonNull GetCourseCurrentStatusResp resp) {
                // The requested courseMo travels with the status so the view knows which course to
                // enter.
                mView.onSuccess(JOIN_ROOM, courseMo, resp);
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                if (errorList != null && errorList.length > 0) {
                    mView.onError(errorList[0]);
                }
            }
        });
    }

    /**
     * 回放列表
     */
    public void doLiveBackList(CourseMo courseMo) {
        // Playback opens only when the course has at least one recorded video; a null or empty
        // recordVideo list shows a short toast instead.
        if (null != courseMo.recordVideo && courseMo.recordVideo.size() > 0) {
            PlayBackLiveActivity.startPlayBackLiveActivity(mContext, courseMo.recordVideo, courseMo.title);
        } else {
            ToastUtils.showShort(mContext.getString(com.abc.agency.baseui.R.string.no_video_back_play));
        }
    }

    /**
     * 获取课表列表
     */
    public void listFutureCourse(int type, long pageToken, int currentPage, int pageSize) {
        // Variant of the schedule page request that also takes part in caching through
        // onCacheData, isCancelCache and addCacheParams.
        BaseApiApp.apiService(ApiService.class).apiListFutureCourse(pageToken, currentPage, pageSize)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<TimeLineCourseResp>(mView) {
            @Override
            protected void onSuccess(@io.reactivex.annotations.NonNull TimeLineCourseResp resp) {
                TimeLineCourseResp.DataBean data = resp.data;
                if (data != null && data.content != null && data.content.size() > 0) {
                    mView.onSuccess(type, currentPage, resp);
                } else {
                    mView.showEmpty(type, currentPage, resp);
                }
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                if (errorList.length > 0) {
                    mView.onError(type, currentPage, errorList[0]);
                }
            }

            // Uses the same cache name as courseInfor below, with type and page added as
            // parameters through addCacheParams.
            @Override
            @CacheName("courseInfor")
            public void onCacheData(TimeLineCourseResp resp) {
                TimeLineCourseResp.DataBean data = resp.data;
                if (data != null && data.content != null && data.content.size() > 0) {
                    // Cached data uses the (type, resp, currentPage) overload, a different one
                    // from the network path, and an empty cached page is ignored.
                    mView.onSuccess(type, resp, currentPage);
                }
            }

            @Override
            public boolean isCancelCache() {
                // Returns false only for page 1; for example, page 3 returns true, so the cache is
                // cancelled for that page.
                return currentPage != 1;
            }

            @Override
            public String addCacheParams() {
                // Type and page are folded into the cache parameters by
                // CacheNameConstans.addParams.
                return CacheNameConstans.addParams(type, currentPage);
            }
        });
    }

    /**
     * 获取课程信息
     */
    public void courseInfor(int type) {
        // Uses StudentApiService rather than ApiService.
        BaseApiApp.apiService(StudentApiService.class).apiCourseInfor()
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<CourseInforResp>(mView) {
            @Override
            protected void onSuccess(@NonNull CourseInforResp resp) {
                mView.onSuccess(type, resp);
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                if (errorList.length > 0) {
                    mView.onError(errorList[0]);
                }
            }

            @Override
            @CacheName("courseInfor")
            public void onCacheData(CourseInforResp resp) {
                // Cached data goes to the same onSuccess(type, resp) call as network data, with no
                // empty check.
                mView.onSuccess(type, resp);
            }
        });

    }

    // 获取科目列表
    public void getSubjectList(int type) {
        BaseApiApp.apiService(ApiService.class).apiGetSubjectList()
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<SubjectListResp>(mView) {
            @Override
            protected void onSuccess(@NonNull SubjectListResp resp) {
                // A null or empty subject list calls nothing on the view, so the view keeps what
                // it already showed.
                if (resp.data != null && resp.data.size() > 0) {
                    mView.onSuccess(type, resp);
                }
            }

            @Override
            protected void onFinish(Object... errorList) {
                hideLoading();
                if (errorList.length > 0) {
                    mView.onError(type, errorList[0]);
                }
            }
        });
    }

    public void getTeacherCourse(int tag, long userId, int pageNo) {
        // The page size comes from PAGE_SIZE, not from a caller argument.
        BaseApiApp.apiService(ApiService.class).apiCourseGetTeacherCourse(userId, pageNo, PAGE_SIZE)
                .compose(RxSchedulers.io_main()).subscribe(new BaseCallBack<OnSellNormalCourseResp>(mView) {
            @Override
            protected void onSuccess(@NonNull OnSellNormalCourseResp resp) {
                // Empty content on page 1 means the teacher has no courses and calls showEmpty;
                // empty content on a later page, for example pageNo 3, means the list has ended
                // and calls noMore.
                if (resp != null && resp.data != null && resp.data.content != null && resp.data.content.size() > 0) {
                    mView.setTeacherCourse(userId, pageNo, resp);
                } else {
                    if (pageNo == 1) {
                        mView.showEmpty(tag);
                    } else {
                        mView.noMore();
                    }
                }
            }

            @Override
            protected void onFinish(Object... errorList) {
                if (errorList.length > 0) {
                    // The whole errorList is passed on, not just its first entry.
                    mView.onError(tag, errorList);
                }
            }
        });
    }
}
