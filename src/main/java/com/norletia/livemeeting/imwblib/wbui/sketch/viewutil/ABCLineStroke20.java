/*
 * Records one stroke as a color, a line width, a screen id and an ordered list of cubic segments.
 * Each added segment extends the inherited bounding box by all four of its points, so the box
 * covers the control handles as well as the curve ends.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLTouchPoint;

import java.util.ArrayList;

/**
 * 保存笔迹信息
 */
public class ABCLineStroke20 extends Stroke20 {
	private float lineWidth;
	private int screenId;
	private ArrayList<WLBezierSegment> _segments;

	public ABCLineStroke20(int color, float linewidth, int screenId) {
		super(color);
		lineWidth = linewidth;
		this.screenId = screenId;
		_segments = new ArrayList<WLBezierSegment>();
	}

	public void addSegment(WLBezierSegment segment) {
		_segments.add(segment);
		addPointToBoundingBox(segment.getStart());
		addPointToBoundingBox(segment.getOutHandle());
		addPointToBoundingBox(segment.getInHandle());
		addPointToBoundingBox(segment.getEnd());
	}

	public ArrayList<WLBezierSegment> getSegments() {
		return _segments;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	/**
	 * Returns the points in cubic control order: start, out handle, in handle, end.
	 */
	public WLTouchPoint[] getSegementPointsAt(int index) {
		WLTouchPoint[] p = new WLTouchPoint[4];
		WLBezierSegment seg = _segments.get(index);
		WLTouchPoint start = seg.getStart();
		WLTouchPoint c1 = seg.getOutHandle();
		WLTouchPoint c2 = seg.getInHandle();
		WLTouchPoint end = seg.getEnd();
		p[0] = start;
		p[1] = c1;
		p[2] = c2;
		p[3] = end;
		return p;
	}

	public WLBezierSegment getSegementAt(int index) {
		return _segments.get(index);
	}

	/**
	 * Only the segment list is emptied.
	 */
	public void clearAllSegments() {
		_segments.clear();
	}
}
