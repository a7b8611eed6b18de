/*
 * Document item holding a board's background file uri and its page count.
 */
package com.calsazo.livemeeting.sdk.domain.model;

/**
 * 白板背景文档(PDF)
 */
public class ABCPdfData extends ABCWBBaseData {
    public String uri;
    public int totalPage;

    public ABCPdfData(int pageNo, String wbID, String uid) {
        super(pageNo, wbID, uid);
    }
}
