/*
 * Base of every whiteboard item, holding the page number, board id and author uid, all set by the
 * constructor.
 */
package com.calsazo.livemeeting.sdk.domain.model;

/**
 * 白板上的一条数据：所在页、白板 id 与作者
 */
public class ABCWBBaseData {
    public int pageNo;
    public String wbID;
    public String uid;

    public ABCWBBaseData(int pageNo, String wbID, String uid) {
        this.pageNo = pageNo;
        this.wbID = wbID;
        this.uid = uid;
    }
}
