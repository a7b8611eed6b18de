/*
 * Items report whether to show a suspension and its tag.
 */
package com.abc.agency.baseapi.mo.indexBarMo.suspension;

/**
 * 悬停接口
 */
public interface ISuspensionInterface {

    boolean isShowSuspension();

    String getSuspensionTag();

}
