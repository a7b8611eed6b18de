/*
 * Keeps one page's content as two lists, a mixed element list and a bitmap list, with adds and
 * clears done while holding StrokesLock. The getters return the live lists, not copies.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import java.util.ArrayList;

/**
 * 记录每一页的背景,保存修改信息
 */
public class ABCRecordPage20 {
	public ArrayList<Object> getElements() {
		synchronized (StrokesLock) {
			return elements;
		}
	}

	//保存修改的所有操作
	private ArrayList<Object> elements = new ArrayList<Object>();
	/**
	 * Guards both lists; clearElements relies on its callers already holding it.
	 */
	Object StrokesLock = new Object();

	public void addBitmapStroke(ABCBitmapTexture bmstroke) {
		synchronized (StrokesLock) {
			_bitmapStrokes.add(bmstroke);
		}
	}

	public ArrayList<ABCBitmapTexture> getBitmapStrokes() {
		synchronized (StrokesLock) {
			return _bitmapStrokes;
		}
	}
	//保存所有bitmap操作
	private ArrayList<ABCBitmapTexture> _bitmapStrokes = new ArrayList<ABCBitmapTexture>();

	public void clear() {
		synchronized (StrokesLock) {
			_bitmapStrokes.clear();
			clearElements();
		}
	}

	public void clearBitmaps() {
		synchronized (StrokesLock) {
			_bitmapStrokes.clear();
		}
	}

	/**
	 * Clears only the elements; the bitmap list stays.
	 */
	public void reset() {
		synchronized (StrokesLock) {
			clearElements();
		}
	}

	/**
	 * Empties each stroke's segments and nulls each texture's image before dropping them, so
	 * objects still held elsewhere are emptied too; other element types are just removed.
	 */
	private void clearElements() {
		for (Object line : elements) {
			if (line instanceof ABCLineStroke20) {
				((ABCLineStroke20) line).clearAllSegments();
			} else if (line instanceof ABCBitmapTexture) {
				ABCBitmapTexture bm = (ABCBitmapTexture) line;
				bm.setImage(null);
			}
		}
		elements.clear();
	}

	public void addElement(Object element) {
		synchronized (StrokesLock) {
			elements.add(element);
		}
	}
}
