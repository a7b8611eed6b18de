/*
 * Integer codes for micro talk states; several equal 1, so each only has meaning against its own
 * field, such as visibility for the review codes.
 */
package com.abc.agency.baseapi.mo;

/**
 * 小微课、微课的相关状态
 */
public class MicroTalkStatus {

  /**
   * 收藏状态
   */
  public static final int COLLECTED = 1;
  /**
   * 点赞状态
   */
  public static final int THUMB_UP = 1;
  /**
   * 审核状态
   */
  public static final int APPROVAL_ING = 0;
  public static final int PASSED = 1;
  public static final int RETURNED = 2;
  public static final int UN_SUBMITTED = 3;
  /**
   * 是否免费
   */
  public static final int FREE = 1;
  public static final int TOP = 1;
}
