/*
 * Stores one whiteboard page as a mixed element list plus a separate list of bitmap textures.
 * Every access goes through StrokesLock. The getters return the live lists, not copies, and the
 * lock covers only fetching the reference.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import java.util.ArrayList;

public class Page20
{
    private ArrayList<Object> elementsys = new ArrayList<Object>();
    private ArrayList<BitmapTexture> _bitmapStrokes = new ArrayList<>();
    Object StrokesLock = new Object();


    public ArrayList<Object> getElements() {
        ArrayList<Object> elems = null;

        // The lock guards only the read of the reference; iterating the returned list happens
        // outside it.
        synchronized (StrokesLock)
        {
            elems = elementsys;
        }

        return elems;
    }

    public void addBitmapStroke(BitmapTexture texture) {
        synchronized (StrokesLock) {
            _bitmapStrokes.add(texture);
        }
    }

    public ArrayList<BitmapTexture> getBitmapStrokes() {
        ArrayList<BitmapTexture> textures = null;
        synchronized (StrokesLock)
        {
            textures = _bitmapStrokes;
        }

        return textures;
    }

    public void clear()
    {
        // Clears both bitmaps and elements, whereas reset keeps the bitmaps and clearBitmaps keeps
        // the elements.
        synchronized (StrokesLock)
        {
            _bitmapStrokes.clear();
            clearElements();
        }
    }

    public void clearBitmaps(){
        synchronized (StrokesLock)
        {
            _bitmapStrokes.clear();
        }
    }


    public void reset()
    {
        synchronized (StrokesLock) {
            clearElements();
        }
    }

    /**
     * Called only while StrokesLock is held. It empties each stroke's segments and nulls each
     * texture's image before dropping the list, so any outside references to those objects also
     * see them emptied.
     */
    private void clearElements()
    {
        for (int i = 0; i < elementsys.size(); i++)
        {
            Object obj = elementsys.get(i);

            if (obj instanceof LineStroke20) {
                LineStroke20 stroke = (LineStroke20) obj;
                stroke.clearAllSegments();
            }else if (obj instanceof BitmapTexture) {
                ((BitmapTexture) obj).setImage(null);
            }
        }

        elementsys.clear();
    }

    /**
     * Accepts any object, but clearElements only empties LineStroke20 and BitmapTexture entries;
     * other types are simply removed.
     */
    public void addElement(Object obj)
    {
        synchronized (StrokesLock) {
            elementsys.add(obj);
        }
    }
}
