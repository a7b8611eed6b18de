/*
 * Lists followed teachers, each with avatar, follower count, id, name, score, subjects and
 * teaching years; the id is a long here.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;

import java.util.List;

/**
 * 获取我关注的老师信息
 * MyFocusResp
 */
public class MyFocusResp extends BaseResponse {

	public List<DataBean> data;

	public static class DataBean {

		public String avatarUrl;
		public int follows;
		public long id;
		public String nickName;
		public double score;
		public String subjects;
		public int teachYears;
	}
}
