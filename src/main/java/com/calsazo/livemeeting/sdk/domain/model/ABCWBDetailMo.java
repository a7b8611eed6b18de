/*
 * Per-board page state; lineStatus is a ConcurrentHashMap from page index to sync status, so it
 * can be read while other threads update it without outside locking.
 */
package com.calsazo.livemeeting.sdk.domain.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一块白板的页信息与各页数据的同步状态(0 同步中 1 完成)
 */
public class ABCWBDetailMo {
    public String wbID;
    public int curPage;
    public int pageCount;
    public String uid;
    public Map<Integer, Integer> lineStatus = new ConcurrentHashMap<>();
    /**
     * Starts at -1, outside the 0 and 1 states, meaning no document sync has been recorded yet.
     */
    public int docStatus = -1;

    public ABCWBDetailMo(String wbID, int curPage, int pageCount, String uid) {
        this.wbID = wbID;
        this.curPage = curPage;
        this.pageCount = pageCount;
        this.uid = uid;
    }

    /**
     * 该页没有在同步中
     */
    public boolean getIsReady(int pageIndex) {
        Integer status = lineStatus.get(pageIndex);
        // Only status 0 blocks: a page with no entry, or any other value, counts as ready.
        return status == null || status != 0;
    }

    @Override
    public String toString() {
        return "ABCWBDetailMo{wbID=" + wbID + ", curPage=" + curPage + ", pageCount=" + pageCount + "}";
    }
}
