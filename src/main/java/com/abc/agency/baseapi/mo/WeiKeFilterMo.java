/*
 * Filter criteria for a course list query; sortType defaults to 1 and the other numbers to 0.
 */
package com.abc.agency.baseapi.mo;

public class WeiKeFilterMo {
    public String subjectIdStr;
    public int userType = 0;
    public int sortType = 1;
    public int microCourseType = 0;
    public long startTime = 0; //起始时间
    public long endTime = 0; //结束时间
}
