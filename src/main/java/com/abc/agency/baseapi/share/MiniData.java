/*
 * Plain holder of three strings, returned by IOtherShareData.getMiniData.
 */
package com.abc.agency.baseapi.share;

public class MiniData {
  public String url;
  public String userName;
  public String path;
}
