/*
 * Pairs a bitmap with the file path it belongs to, in one mutable holder.
 */
package com.abc.agency.baseui.presenter.wb;

import android.graphics.Bitmap;

public class CompressData {
    public Bitmap bitmap;
    public String path;

    public CompressData(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }
}
