/*
 * Holds the CourseMo entries for a calendar view as a List in data.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.List;

public class CalendarCourseResp extends BaseResponse{
    /**
     * 日历网课内容
     */
	public List<CourseMo> data;
}
