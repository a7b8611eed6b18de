/*
 * Gives either the rendered image's file path or the exception raised.
 */
package com.fenlelio.pdf;

/**
 * 页面渲染成图片的结果（图片文件路径）
 */
public interface OnBitmapLoadedListener {

    void onBitmapLoadedComplete(String bitmapPath);

    void onBitmapLoadedError(Exception e);
}
