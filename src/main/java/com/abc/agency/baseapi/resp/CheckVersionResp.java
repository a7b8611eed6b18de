/*
 * Holds the online version record in data; isForced and isDeleted are kept as ints, not booleans.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

/**
 * 获取线上版本信息
 */
public class CheckVersionResp extends BaseResponse {

	public DataBean data;

	public static class DataBean {

		public int id;
		public String packageName;
		public String version;
		public String url;
		public int isForced;
		public int isDeleted;
	}
}
