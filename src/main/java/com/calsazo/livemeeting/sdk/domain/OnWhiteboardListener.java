/*
 * Interface the whiteboard session uses to hand parsed items, parse errors, sync completions, and
 * share, watch and page state to the UI. Each per-item callback delivers one item type, while
 * onWhiteboardSyncEnd and onProcessWBDocEnd report a finished page or document; canCallBack lets
 * the UI filter by board id.
 */
package com.calsazo.livemeeting.sdk.domain;

import com.calsazo.livemeeting.sdk.domain.model.ABCCMDData;
import com.calsazo.livemeeting.sdk.domain.model.ABCImageData;
import com.calsazo.livemeeting.sdk.domain.model.ABCLaserData;
import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;

import java.util.List;

/**
 * 白板会话交给界面的数据与状态
 */
public interface OnWhiteboardListener {
    void onWbImageData(ABCImageData data);

    void onWbPdfLoad(ABCPdfData data);

    void onWbCMDLoad(ABCCMDData data);

    void onWbSegmentData(ABCSegmentData data);

    void onWBLaserData(ABCLaserData data);

    void onParseError(Exception e);

    /**
     * 只接收当前正在显示的白板的数据
     */
    boolean canCallBack(String wbId);

    /**
     * Gives the whole list of items for one board page in a single call.
     */
    void onWhiteboardSyncEnd(String wbId, int pageIndex, List<ABCWBBaseData> data);

    void onProcessWBDocEnd(String wbId, ABCPdfData pdfData);

    void onInitWb(ABCWBDetailMo watchWb, ABCWBDetailMo mineWb);

    void onShareChange(ABCWBDetailMo wbDetail, boolean isFirst);

    void onShareStop(ABCWBDetailMo wbDetail);

    void onWatchChange(ABCWBDetailMo wbDetail);

    void onWBPageChange(ABCWBDetailMo wbDetail);
}
