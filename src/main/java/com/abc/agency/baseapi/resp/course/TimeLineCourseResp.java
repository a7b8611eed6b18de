/*
 * Response for a timeline of courses. data holds one page of TimeLineCourseMo entries with its
 * paging counters. extra holds recommended courses and the teacher and subscription counts.
 */
package com.abc.agency.baseapi.resp.course;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.TimeLineCourseMo;

import java.util.ArrayList;
import java.util.List;

public class TimeLineCourseResp extends BaseResponse {

  public DataBean data;
  /**
   * Typed as EmptyDataBean, this field holds the recommended courses and the two counts. It is
   * mapped from the extra key, separately from data.
   */
  public EmptyDataBean extra;

  public static class DataBean {

    public int currentPage;
    public int pageSize;
    public int recordTotal;

    public ArrayList<TimeLineCourseMo> content;

  }

  public static class EmptyDataBean {

    public List<CourseMo> recommendCourse;
    public int teacherNum;
    public int subscribeNum;
  }
}
