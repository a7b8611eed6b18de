/*
 * Plain field holder with no methods and no Parcelable support.
 */
package com.abc.agency.baseapi.mo;

public class FindCourseMo {
    public String subjectIdStr;
    public int sortType;
    public long endTime;
    public long startTime;
    public int courseType;
}
