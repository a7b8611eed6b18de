/*
 * Holds one page of MyOrderMo orders, with the paging counters declared inline rather than
 * inherited from BaseListData.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MyOrderMo;

import java.util.List;

public class MyOrderResp extends BaseResponse{
	public DataBean data;

	public static class DataBean {

		public int currentPage;
		public int firstPage;
		public int lastPage;
		public int nextPage;
		public int pageSize;
		public int pageTotal;
		public int previousPage;
		public int recordTotal;
		public List<MyOrderMo> content;


	}
}
