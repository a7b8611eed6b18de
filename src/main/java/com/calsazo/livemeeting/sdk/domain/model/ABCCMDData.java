/*
 * Whiteboard command item; type picks one of three operations and stays null until a caller sets
 * it.
 */
package com.calsazo.livemeeting.sdk.domain.model;

/**
 * 白板指令：重置、清页、翻页
 */
public class ABCCMDData extends ABCWBBaseData {
    public enum ABCCMDType {
        RESET, CLEAN, ACTIVE_PAGE
    }

    public ABCCMDType type;

    public ABCCMDData(int pageNo, String wbID, String uid) {
        super(pageNo, wbID, uid);
    }
}
