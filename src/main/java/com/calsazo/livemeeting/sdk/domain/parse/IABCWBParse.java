/*
 * Parser contract that takes a constraint, a result callback and a cache through its setters. It
 * then accepts protobuf command lists for sync and drawing, and single commands; unData covers the
 * outgoing direction, and release ends its use.
 */
package com.calsazo.livemeeting.sdk.domain.parse;

import com.calsazo.livemeeting.sdk.biz.core.IWhiteBoardParseCallBack;
import com.calsazo.livemeeting.sdk.domain.cache.IWBCache;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.wbkit.proto.WbProto3;

/**
 * 白板协议的解析(收)与编码(发)
 */
public interface IABCWBParse {
    void setABCConstraint(IABCConstraint constraint);

    void setParseCallBack(IWhiteBoardParseCallBack callBack);

    void setCache(IWBCache<ABCWBBaseData> cache);

    void processWBSyncNotify(WbProto3.WLNewCommandList list);

    void processDrawingSegments(WbProto3.WLNewCommandList list);

    void receiveWhiteboardCmd(WbProto3.WLNewCommand command);

    void unData(ABCWBBaseData data);

    void release();
}
