/*
 * Keeps a stroke's color, black unless one is given, and a bounding box that grows to cover each
 * touch point added.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.graphics.Color;
import android.graphics.RectF;

import com.norletia.livemeeting.sdk.WbProto3Jksdk;

public class Stroke20 {
	protected RectF _boundingBox = null;//保存矩形的四个位置
	protected int _color = Color.BLACK;
	public Stroke20() {
	}
	
	public Stroke20( int color ) {
		_color = color;
	}
	
	public RectF getBoundingBox() {
		return _boundingBox;
	}

	public int getColor() {
		return _color;
	}
	
	/**
	 * The first point creates a zero-size box and later points extend it; for example, (10,20)
	 * then (5,30) gives left 5, top 20, right 10 and bottom 30.
	 */
	protected void addPointToBoundingBox( WbProto3Jksdk.WLTouchPoint loc ) {
		if (_boundingBox == null) {
			_boundingBox = new RectF(loc.getX(), loc.getY(), loc.getX(), loc.getY());
		} else {
			_boundingBox.union( loc.getX(), loc.getY() );
		}
	}
}
