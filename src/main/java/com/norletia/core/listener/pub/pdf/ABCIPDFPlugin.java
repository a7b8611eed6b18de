/*
 * decodePdf reports through a callback that receives the plugin itself. Pages are measured and
 * opened by index, and each render request is added as a task whose outcome reaches an
 * OnBitmapLoadedListener.
 */
package com.norletia.core.listener.pub.pdf;

import android.graphics.RectF;

/**
 * PDF 解码与按页渲染
 */
public interface ABCIPDFPlugin {
    void init();

    void decodePdf(String path, String pwd, ABCResultPDFCallBack callBack);

    int getPageCount();

    void openPage(int pageIndex);

    int getPageWidth(int index);

    int getPageHeight(int index);

    void addRenderingTask(int pageIdx, int wantWidth, int realWidth, int realHeight, RectF rect, boolean isPortrait,
                          int bg, boolean b1, boolean isEmptyBg, String fileName, OnBitmapLoadedListener listener);

    void release();
}
