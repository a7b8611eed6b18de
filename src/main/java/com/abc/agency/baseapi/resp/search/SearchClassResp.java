/*
 * Response for class-course search, returning ClassMo entries directly in data.
 */
package com.abc.agency.baseapi.resp.search;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.ClassMo;

import java.util.ArrayList;

public class SearchClassResp extends BaseResponse {

    public ArrayList<ClassMo> data;
}
