/*
 * Wraps a WBImageModel as a page element together with a flag, true by default, that tells whether
 * the image may be undone; Page20 nulls the image when it clears its elements.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import com.norletia.livemeeting.sdk.WBImageModel;

public class BitmapTexture {
    private WBImageModel mImage;
    private boolean isUndo = true;  //是否允许撤销

    public BitmapTexture(WBImageModel model) {
        mImage = model;
    }

    public void setIsUndo(boolean isUndo) {
        this.isUndo = isUndo;
    }

    public boolean getIsUndo() {
        return isUndo;
    }

    public void setImage(WBImageModel model) {
        mImage = model;
    }

    public WBImageModel getImage() {
        return mImage;
    }


}
