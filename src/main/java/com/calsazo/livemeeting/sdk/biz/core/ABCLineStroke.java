/*
 * One stroke element with a color, a width and its Bezier segments. It keeps a bounding box that
 * grows with every control point added and resets when the segments are cleared.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.graphics.RectF;

import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.wbkit.proto.WbProto3;

import java.util.ArrayList;

/**
 * 一笔笔迹：颜色、笔宽(dip)与它的贝塞尔段，外框按白板坐标累计
 */
public class ABCLineStroke extends ABCElement {
    private int color;
    private float lineWidth;
    private final ArrayList<ABCSegmentData> segments = new ArrayList<>();
    private final RectF boundingBox = new RectF();
    /**
     * Shows whether boundingBox holds a real point yet; without it, an empty RectF at the origin
     * would be merged into the box.
     */
    private boolean hasBox = false;

    public ABCLineStroke(int color, float lineWidth, String uid) {
        super(uid);
        this.color = color;
        this.lineWidth = lineWidth;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public ArrayList<ABCSegmentData> getSegments() {
        return segments;
    }

    public RectF getBoundingBox() {
        return boundingBox;
    }

    public void addPointToBoundingBox(WbProto3.WLTouchPoint point) {
        if (point == null) return;
        if (!hasBox) {
            // The first point seeds a zero-size box; (10,20) followed by (30,5) gives left 10, top
            // 5, right 30, bottom 20.
            boundingBox.set(point.getX(), point.getY(), point.getX(), point.getY());
            hasBox = true;
        } else {
            boundingBox.union(point.getX(), point.getY());
        }
    }

    public void addSegment(ABCSegmentData segment) {
        segments.add(segment);
        // All four points, handles included, are added; a Bezier curve lies inside its control
        // points' hull, so the box covers it.
        addPointToBoundingBox(segment.start);
        addPointToBoundingBox(segment.outHandle);
        addPointToBoundingBox(segment.inHandle);
        addPointToBoundingBox(segment.end);
    }

    public void clearAllSegments() {
        segments.clear();
        boundingBox.setEmpty();
        hasBox = false;
    }
}
