/*
 * Adds teacher-course paging callbacks: setTeacherCourse for each filled page, and noMore when a
 * later page comes back empty.
 */
package com.abc.agency.baseui.presenter.schedule;

import com.abc.agency.baseapi.resp.OnSellNormalCourseResp;
import com.abc.agency.baseui.presenter.IBaseUIView;

public interface ICourseScheduleView extends IBaseUIView {
    void setTeacherCourse(long userId, int pageNo, OnSellNormalCourseResp resp);

    void noMore();

}
