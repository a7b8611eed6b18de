/*
 * Paged response with the same counters as other page results, but content holds TeacherMo
 * entries. DataBean carries only fields, with no paging logic.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.TeacherMo;

import java.util.List;

public class WeiTalkerListResp extends BaseResponse {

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
    public List<TeacherMo> content;

  }
}
