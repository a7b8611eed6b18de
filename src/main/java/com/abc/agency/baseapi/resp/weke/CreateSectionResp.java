/*
 * Response returning a section as data: its id, owning microCourseId, type, title and an int
 * isDeleted flag.
 */
package com.abc.agency.baseapi.resp.weke;

import com.abc.agency.baseapi.bean.BaseResponse;

public class CreateSectionResp extends BaseResponse {

  public DataBean data;

  public static class DataBean {
    public long id;
    public int isDeleted;
    public long microCourseId;
    public int type;
    public String title;
  }

}
