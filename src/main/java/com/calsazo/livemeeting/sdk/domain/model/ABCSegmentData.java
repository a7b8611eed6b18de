/*
 * Stroke item for one cubic Bezier segment, mirroring WLBezierSegment: four points (start, two
 * handles, end) plus pen type, position, color, size, blend mode and timestamp.
 */
package com.calsazo.livemeeting.sdk.domain.model;

import com.wbkit.proto.WbProto3;

/**
 * 笔迹的一段贝塞尔曲线
 */
public class ABCSegmentData extends ABCWBBaseData {
    public int blendMode;
    public int color;
    public WbProto3.WLBezierSegment.PenType penType;
    public WbProto3.WLBezierSegment.Type position;
    public float size;
    public long timestamp;
    public WbProto3.WLTouchPoint start;
    public WbProto3.WLTouchPoint outHandle;
    public WbProto3.WLTouchPoint inHandle;
    public WbProto3.WLTouchPoint end;

    public ABCSegmentData(int pageNo, String wbID, String uid) {
        super(pageNo, wbID, uid);
    }
}
