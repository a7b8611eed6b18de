/*
 * Loads calendar data: which days of a month have courses, and the courses scheduled on one date,
 * both keyed by a millisecond timestamp sent as-is. Results go to the generic IBaseUIView through
 * onSuccess or showEmpty. Any first argument handed to onFinish is forwarded as onError(t[0]).
 */
package com.abc.agency.baseui.presenter.calendar;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.resp.CalendarCourseResp;
import com.abc.agency.baseapi.resp.DateHasCourseResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.List;

public class CalendarPresenter extends BasePresenter<IBaseUIView> {

    public CalendarPresenter(Context context) {
        super(context);
    }

    // 日历中每个月是否有课程安排
    public void dateHasCourse(long timeInMillis) {
        // A response whose data is null produces no success callback at all.
        BaseApiApp.apiService(ApiService.class)
                .apiHasCourseByMonth(timeInMillis)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<DateHasCourseResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull DateHasCourseResp data) {
                        if (data.data != null) {
                            mView.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        // Unlike the agency presenter, any first argument is forwarded to the
                        // view, not only a ResultException, and no toast is shown.
                        if (t.length > 0) {
                            mView.onError(t[0]);
                        }
                    }
                });
    }

    // 日历每个有课的日期的课程安排
    public void listCourseByDate(long timeInMillis) {
        BaseApiApp.apiService(ApiService.class)
                .apiListCourseByDate(timeInMillis)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<CalendarCourseResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull CalendarCourseResp response) {
                        hideLoading();
                        List<CourseMo> list = response.data;
                        // A null or empty list goes to showEmpty with the full response. For
                        // example, 0 courses ends in showEmpty(response), and 2 courses ends in
                        // onSuccess(response).
                        if (list != null && list.size() > 0) {
                            mView.onSuccess(response);
                        } else {
                            mView.showEmpty(response);
                        }
                    }

                    @Override
                    protected void onFinish(Object... t) {
                        hideLoading();
                        if (t.length > 0) {
                            mView.onError(t[0]);
                        }
                    }
                });
    }
}
