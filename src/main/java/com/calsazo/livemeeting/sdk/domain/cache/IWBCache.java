/*
 * Cache contract for whiteboard items grouped by board id and page number, alongside one document
 * record and one detail record per board. The status setters record sync progress per page and per
 * document, and the clean, reset and remove calls drop data at page, board or whole-cache scope.
 */
package com.calsazo.livemeeting.sdk.domain.cache;

import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;

import java.util.List;

/**
 * 白板数据缓存：按白板和页保存数据，另存文档与白板信息
 */
public interface IWBCache<T> {
    List<T> get(String wbId, int pageNo);

    void put(String wbId, int pageNo, List<T> list);

    boolean hasCache(String wbId, int pageNo);

    void put(T data);

    void resetData(String wbId);

    void cleanData(String wbId, int pageNo);

    void cleanAll();

    void removeData(String wbId);

    ABCPdfData getPDFData(String wbId);

    void newCache(String wbId, int pageNo);

    void addWBDetailData(ABCWBDetailMo detailData);

    ABCWBDetailMo getWBDetailData(String wbID);

    void removeWBDetailData(String wbID);

    void setPageDataStatus(String wbID, int pageNo, int status);

    void setPageDocStatus(String wbID, int status);

    boolean hasCachePDF(String wbId);

    void newCachePDF(String wbId);
}
