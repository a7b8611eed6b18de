/*
 * Receives each kind of result from decoding whiteboard protocol data, one method per item type:
 * images, PDFs, commands, segments, laser points and page changes, plus parse errors and locally
 * encoded commands.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import com.calsazo.livemeeting.sdk.domain.model.ABCCMDData;
import com.calsazo.livemeeting.sdk.domain.model.ABCImageData;
import com.calsazo.livemeeting.sdk.domain.model.ABCLaserData;
import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;
import com.wbkit.proto.WbProto3;

/**
 * 白板协议解析后的结果
 */
public interface IWhiteBoardParseCallBack {
    void onWbImageData(ABCImageData data);

    void onWbPdfLoad(ABCPdfData data);

    void onWbCMDLoad(ABCCMDData data);

    void onWbSegmentData(ABCSegmentData data);

    void onWbLaserPoint(ABCLaserData data);

    void onWBPageChange(ABCWBDetailMo model);

    /**
     * Decoding failures arrive here as the exception that was thrown.
     */
    void onParseError(Exception e);

    /**
     * 本地数据编码完成，可以发送
     */
    void onUnParseEndData(WbProto3.WLNewCommand.Builder builder);
}
