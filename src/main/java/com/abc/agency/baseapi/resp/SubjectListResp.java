/*
 * Response for the subject list, whose data is an ArrayList of SubjectMo entries.
 */
package com.abc.agency.baseapi.resp;

import com.abc.agency.baseapi.mo.SubjectMo;

import java.util.ArrayList;

/**
 * Unlike the other responses here, this class extends no base class, so only data is mapped. The
 * code and message keys in the sample reply have no field to land in here.
 */
public class SubjectListResp {
  /**
   * code : 1
   * data : [{"id":1,"name":"语文","orgId":1,"icon":null,"status":1},{"id":2,"name":"数学","orgId":1,"icon":null,"status":1},{"id":3,"name":"音乐","orgId":1,"icon":null,"status":1},{"id":4,"name":"英语","orgId":1,"icon":null,"status":1},{"id":5,"name":"外语","orgId":1,"icon":null,"status":1},{"id":6,"name":"历史","orgId":1,"icon":null,"status":1},{"id":7,"name":"地理","orgId":1,"icon":null,"status":1},{"id":8,"name":"政治","orgId":1,"icon":null,"status":1},{"id":9,"name":"物理","orgId":1,"icon":null,"status":1},{"id":10,"name":"化学","orgId":1,"icon":null,"status":1},{"id":11,"name":"生物","orgId":1,"icon":null,"status":1},{"id":12,"name":"体育","orgId":1,"icon":null,"status":1},{"id":13,"name":"信息技术","orgId":1,"icon":null,"status":1},{"id":14,"name":"艺术","orgId":1,"icon":null,"status":1},{"id":15,"name":"综合理科","orgId":1,"icon":null,"status":1},{"id":16,"name":"综合文科","orgId":1,"icon":null,"status":1},{"id":17,"name":"通用技术","orgId":1,"icon":null,"status":1}]
   * message : 调用成功
   */

  public ArrayList<SubjectMo> data;

}
