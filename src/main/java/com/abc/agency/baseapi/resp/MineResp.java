/*
 * Carries a single string in data, with no wrapper bean.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

public class MineResp extends BaseResponse{
	public String data;
}
