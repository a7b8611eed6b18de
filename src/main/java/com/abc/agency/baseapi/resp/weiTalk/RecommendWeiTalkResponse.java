/*
 * Response whose data carries two separate lists, MicroMo items in micro and TeacherMo entries in
 * teacher. Either stays null if never set.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.TeacherMo;

import java.util.List;

public class RecommendWeiTalkResponse extends BaseResponse {

  public DataBean data;

  public static class DataBean {
    public List<MicroMo> micro;
    public List<TeacherMo> teacher;
  }
}
