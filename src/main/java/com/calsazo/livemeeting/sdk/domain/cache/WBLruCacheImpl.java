/*
 * Keeps whiteboard data in memory: per-page item lists in an LRU cache keyed by board id and page,
 * PDF data per board, and detail records per board. put(data) routes PDF data to its own map and
 * appends any other item to its page list, creating the list if needed. resetData takes its page
 * count from the detail record, so addWBDetailData must run first for any page lists to be
 * cleared. Page lists are cleared in place rather than removed, so later gets return the same, now
 * empty, list.
 */
package com.calsazo.livemeeting.sdk.domain.cache;

import android.util.LruCache;

import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.norletia.common.util.util.ALog;

public class WBLruCacheImpl implements IWBCache<ABCWBBaseData> {

    /**
     * Android LruCache counts each entry as one unless sizeOf is overridden, so this caps the
     * number of page lists, not the number of items in them.
     */
    public static final int MAX_SIZE = 5120;
    private static final String TAG = "WBLruCacheImpl";
    private LruCache<String, List<ABCWBBaseData>> wbCache = new LruCache<>(MAX_SIZE);
    private Map<String, ABCPdfData> pdfCache = new LinkedHashMap<>();
    private Map<String, ABCWBDetailMo> pageMoMap = new LinkedHashMap<>();

    /**
     * The width flags pad the page number, so wbId "abc" with page 3 gives "abc: 3"; every lookup
     * goes through here, so keys stay consistent across methods.
     */
    private String getKey(String wbId, int pageNo) {
        return String.format("%1s:%2d", wbId, pageNo);
    }

    @Override
    public List<ABCWBBaseData> get(String wbId, int pageNo) {
        return wbCache.get(getKey(wbId, pageNo));
    }

    @Override
    public void put(String wbId, int pageNo, List<ABCWBBaseData> list) {
        wbCache.put(getKey(wbId, pageNo), list);
    }

    // Always reports that no cache exists.
    @Override
    public boolean hasCache(String wbId, int pageNo) {
        return false;
    }

    @Override
    public void put(ABCWBBaseData data) {
        // PDF data is keyed by board id alone, so a second PDF item for the same board replaces
        // the first.
        if (data instanceof ABCPdfData) {
            pdfCache.put(data.wbID, (ABCPdfData) data);
        } else {
            // The list is changed after it is stored, so appending never changes the cache's entry
            // count or eviction order.
            List<ABCWBBaseData> list = wbCache.get(getKey(data.wbID, data.pageNo));
            if (list == null) {
                list = new ArrayList<>();
                wbCache.put(getKey(data.wbID, data.pageNo), list);
            }
            list.add(data);
        }
    }

    @Override
    public void resetData(String wbId) {
        ABCWBDetailMo detailMo = getWBDetailData(wbId);
        // No pages are cleared when no detail data was added for wbId; only pages 0 to
        // pageCount-1 are cleared.
        int pageCount = detailMo != null ? detailMo.pageCount : 0;
        for (int i = 0; i < pageCount; i++) {
            List<ABCWBBaseData> list = wbCache.get(getKey(wbId, i));
            if (list != null) {
                list.clear();
            }
        }
        pdfCache.remove(wbId);
    }

    @Override
    public void cleanData(String wbId, int curPageIndex) {
        // The empty list stays in the cache, so the page keeps its entry and later put calls
        // append to the same list.
        List<ABCWBBaseData> list = wbCache.get(getKey(wbId, curPageIndex));
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public void cleanAll() {
        ALog.d(TAG, "cleanAll");
        // Detail records in pageMoMap are left in place, so the status setters still find them
        // after this.
        wbCache.evictAll();
        pdfCache.clear();

    }

    @Override
    public void removeData(String wbId) {
        ALog.d(TAG, "removeData" + wbId);
        // Same as resetData, so pages are cleared only when detail data for wbId exists.
        resetData(wbId);
    }

    @Override
    public ABCPdfData getPDFData(String wbId) {
        return pdfCache.get(wbId);
    }

    @Override
    public void newCache(String wbId, int pageNo) {
        List<ABCWBBaseData> list = wbCache.get(getKey(wbId, pageNo));
        // An existing list is left untouched, so calling this on a page that already has data
        // keeps that data.
        if (list == null) {
            list = new ArrayList<>();
            wbCache.put(getKey(wbId, pageNo), list);
        }
    }


    @Override
    public void addWBDetailData(ABCWBDetailMo detailData) {
        // A second record for the same board replaces the first.
        pageMoMap.put(detailData.wbID, detailData);
        ALog.d("WBDetailData", " addWBDetailData wbID", detailData.wbID);
    }

    @Override
    public ABCWBDetailMo getWBDetailData(String wbID) {
        return pageMoMap.get(wbID);
    }

    @Override
    public void removeWBDetailData(String wbID) {
        ALog.d("WBDetailData", "removeWBDetailData  wbID",wbID);
        pageMoMap.remove(wbID);
    }

    @Override
    public void setPageDataStatus(String wbID, int pageNo, int status) {
        ABCWBDetailMo detailMo = pageMoMap.get(wbID);
        if (detailMo != null) {
            // Status is stored per page number; when the board has no detail record only an error
            // is logged.
            detailMo.lineStatus.put(pageNo, status);
        }else{
            ALog.e("setPageDataStatus error pageMoMap 中没有此白板数据", wbID);
        }
    }

    @Override
    public void setPageDocStatus(String wbID, int status) {
        ABCWBDetailMo detailMo = pageMoMap.get(wbID);
        if (detailMo != null) {
            detailMo.docStatus = status;
        }else{
            ALog.e("setPageDocStatus error pageMoMap ", wbID);
        }
    }

    @Override
    public boolean hasCachePDF(String wbId) {
        // Returns true after newCachePDF even though getPDFData then returns null.
        return pdfCache.containsKey(wbId);
    }


    // Reserves the key with a null placeholder.
    @Override
    public void newCachePDF(String wbId) {
        pdfCache.put(wbId, null);
    }
}
