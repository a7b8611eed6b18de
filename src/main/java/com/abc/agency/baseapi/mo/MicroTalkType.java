/*
 * Integer codes for microType; isWeike is true for 1 and 2, and false for 3 and anything else.
 */
package com.abc.agency.baseapi.mo;

/**
 * 小微课、微课类型
 */
public class MicroTalkType {

  public static final int BIG_WEIKE = 1;
  public static final int SMALL_WEIKE = 2;
  public static final int MICRO_TALK = 3;

  public static boolean isWeike(int type) {
    return type == BIG_WEIKE || type == SMALL_WEIKE;
  }

}
