/*
 * Base for strokes: holds a color, black by default, and a bounding box that stays null until the
 * first point arrives and then grows with union to cover each point added.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import android.graphics.Color;
import android.graphics.RectF;

import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLTouchPoint;

public class Stroke20 {
	protected RectF _boundingBox = null;
	protected int _color = Color.BLACK;

	public Stroke20() {
	}

	public Stroke20(int c) {
		_color = c;
	}

	public RectF getBoundingBox() {
		return _boundingBox;
	}

	public int getColor() {
		return _color;
	}

	protected void addPointToBoundingBox(WLTouchPoint p) {
		if (_boundingBox == null) {
			_boundingBox = new RectF(p.getX(), p.getY(), p.getX(), p.getY());
		} else {
			_boundingBox.union(p.getX(), p.getY());
		}
	}
}
