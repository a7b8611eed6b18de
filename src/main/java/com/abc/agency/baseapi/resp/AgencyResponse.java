/*
 * Wraps the agency entries as an ArrayList of AgencyMo in data, not a plain List.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.AgencyMo;

import java.util.ArrayList;

/**
 * 机构列表响应体
 */
public class AgencyResponse extends BaseResponse{
    public ArrayList<AgencyMo> data;
}
