/*
 * Response for course search, returning CourseMo entries directly in data.
 */
package com.abc.agency.baseapi.resp.search;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.ArrayList;

public class SearchCourseResp extends BaseResponse {

    public ArrayList<CourseMo> data;
}
