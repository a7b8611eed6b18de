/*
 * Holds one stroke as an ordered list of cubic Bezier segments, along with its line width and
 * screen id. Each added segment widens the inherited bounding box by all four of its points, so
 * the box always covers every control point, not only the drawn curve.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLTouchPoint;

import java.util.ArrayList;

public class LineStroke20 extends Stroke20 {

    private float lineWidth;
    private ArrayList<WLBezierSegment> _segments;
    private int screenId;

    public LineStroke20(int uid, float width, int id) {
        super(uid);
        lineWidth = width;
        screenId = id;
        _segments = new ArrayList<>();
    }

    public void addSegment(WLBezierSegment segment) {
        _segments.add(segment);
        // The box is grown by the start point, both handles and the end point; the handles can lie
        // outside the curve itself.
        addPointToBoundingBox(segment.getStart());
        addPointToBoundingBox(segment.getOutHandle());
        addPointToBoundingBox(segment.getInHandle());
        addPointToBoundingBox(segment.getEnd());
    }

    public ArrayList<WLBezierSegment> getSegments() {
        // Returns the stroke's own list rather than a copy, so changes made by callers affect this
        // stroke.
        return _segments;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public WLTouchPoint[] getSegementPointsAt(int index) {
        // The points come back in cubic Bezier order: start, out handle, in handle, end. An index
        // outside the list throws IndexOutOfBoundsException.
        WLTouchPoint[] points = new WLTouchPoint[4];
        WLBezierSegment t = _segments.get(index);

        WLTouchPoint p0 = t.getStart();
        WLTouchPoint p1 = t.getOutHandle();
        WLTouchPoint p2 = t.getInHandle();
        WLTouchPoint p3 = t.getEnd();

        points[0] = p0;
        points[1] = p1;
        points[2] = p2;
        points[3] = p3;
        return points;
    }

    public WLBezierSegment getSegementAt(int index) {
        return _segments.get(index);
    }


    public void clearAllSegments() {
        _segments.clear();
    }

}
