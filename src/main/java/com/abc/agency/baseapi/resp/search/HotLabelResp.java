/*
 * Response listing hot search labels as SearchHotMo entries in data.
 */
package com.abc.agency.baseapi.resp.search;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.SearchHotMo;

import java.util.ArrayList;

public class HotLabelResp extends BaseResponse {

    public ArrayList<SearchHotMo> data;
}
