/*
 * Paged response. Its data holds the current, first, last, next and previous page numbers, the
 * page size, and the page and record totals, plus that page's MicroMo items in content.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MicroMo;

import java.util.List;

public class TeacherMicroTalkResp extends BaseResponse {

  public TeacherMicroTalkMo data;

  public static class TeacherMicroTalkMo {
    public int currentPage;
    public int firstPage;
    public int lastPage;
    public int nextPage;
    public int pageSize;
    public int pageTotal;
    public int previousPage;
    public int recordTotal;
    public List<MicroMo> content;
  }
}
