/*
 * Holds a list of DateHasCourseMo entries in data and extends no base response class.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.mo.DateHasCourseMo;

import java.util.ArrayList;

public class DateHasCourseResp {
    public ArrayList<DateHasCourseMo> data;
}
