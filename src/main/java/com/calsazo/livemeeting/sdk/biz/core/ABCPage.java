/*
 * Holds a page's drawn content: an element list of line strokes and bitmap textures, a separate
 * list of bitmap strokes, and one lecture texture. StrokesLock guards additions and clears on both
 * lists. The getters return the lists themselves, so the lock is held only while the reference is
 * fetched. The lecture field is read and written without the lock.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ABCPage {
    private ArrayList<ABCElement> elements = new ArrayList<ABCElement>();

    /**
     * One lock covers both lists, so clear empties them in a single hold.
     */
    Object StrokesLock = new Object();
    private ArrayList<ABCBitmapTexture> _bitmapStrokes = new ArrayList<ABCBitmapTexture>();

    /**
     * Returns the live list, not a copy; later changes made by addElement or the clear methods
     * show through it.
     */
    public ArrayList<ABCElement> getElements() {
        synchronized (StrokesLock) {
            return elements;
        }

    }

    public void setLecture(ABCBitmapTexture l) {
        this.lecture = l;
    }

    ABCBitmapTexture lecture;

    public ABCBitmapTexture getLecture() {
        return lecture;
    }

    public void addBitmapStroke(ABCBitmapTexture stroke) {
        synchronized (StrokesLock) {
            this._bitmapStrokes.add(stroke);
        }

    }

    public ArrayList<ABCBitmapTexture> getBitmapStrokes() {
        synchronized (StrokesLock) {
            return _bitmapStrokes;
        }

    }

    /**
     * Empties both lists while holding the lock once, so no addition can land in between.
     */
    public void clear() {
        synchronized (StrokesLock) {
            this._bitmapStrokes.clear();
            clearElements();
        }
    }

    public void clearBitmaps() {
        synchronized (StrokesLock) {
            this._bitmapStrokes.clear();
        }

    }

    /**
     * Clears only the elements and keeps the bitmap strokes; clearBitmaps does the reverse.
     */
    public void reset() {
        synchronized (StrokesLock) {
            clearElements();
        }
    }

    /**
     * Frees the segments of each line stroke and drops the image of each texture before emptying
     * the list; elements of other types are simply removed. This method does not lock by itself;
     * clear and reset call it while holding the lock.
     */
    public void clearElements() {

        for (ABCElement element : elements) {
            if (element instanceof ABCLineStroke) {
                ABCLineStroke stroke = (ABCLineStroke) element;
                stroke.clearAllSegments();
            } else if (element instanceof ABCBitmapTexture) {
                ABCBitmapTexture t = (ABCBitmapTexture) element;
                t.setImage(null);
            }
        }
        elements.clear();

    }

    /**
     * Only segments and images owned by uid are released, and only those elements are removed
     * from the list; elements owned by other uids are kept. The lock is not taken here.
     */
    public void clearElements(String uid) {

        // The iterator's remove is used so elements can be removed during the loop without a
        // ConcurrentModificationException. For example, with stroke A owned by "u1" and texture B
        // owned by "u2", passing "u1" leaves only B. TextUtils.equals treats two nulls as equal,
        // so a null uid removes only elements whose uid is null.
        for (Iterator<ABCElement> it = elements.iterator(); it.hasNext(); ) {
            ABCElement element = it.next();
            if (element instanceof ABCLineStroke) {
                ABCLineStroke stroke = (ABCLineStroke) element;
                if (TextUtils.equals(stroke.uid, uid)) {
                    stroke.clearAllSegments();
                    it.remove();
                }
            } else if (element instanceof ABCBitmapTexture) {
                ABCBitmapTexture t = (ABCBitmapTexture) element;
                if (TextUtils.equals(t.uid, uid)) {
                    t.setImage(null);
                    it.remove();
                }
            }
        }
    }


    public void addElement(ABCElement element) {
        synchronized (StrokesLock) {
            this.elements.add(element);
        }
    }
}
