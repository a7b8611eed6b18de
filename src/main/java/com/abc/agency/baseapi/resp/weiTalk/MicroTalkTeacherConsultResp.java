/*
 * Response whose data holds a teacher's daily consult count and limit, remaining days,
 * subscription price and int-coded status flags, with no logic.
 */
package com.abc.agency.baseapi.resp.weiTalk;

import com.abc.agency.baseapi.bean.BaseResponse;

public class MicroTalkTeacherConsultResp extends BaseResponse {

  public DataBean data;

  public static class DataBean {
    public int currentDayConsultNum;
    public int isMicroTalkTeacher;
    public int remainDays;
    public double subscribePrice;
    public int subscribeStatus;
    public int upperLimit;
  }
}
