/*
 * Single check, set on the parser through setABCConstraint, taking a board id and a page index.
 */
package com.calsazo.livemeeting.sdk.domain.parse;

/**
 * 判断某块白板某页的数据是否可以交给界面
 */
public interface IABCConstraint {
    boolean canDoCallBackData(String wbId, int pageIndex);
}
