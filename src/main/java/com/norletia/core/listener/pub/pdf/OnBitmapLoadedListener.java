/*
 * Success carries a local path string; failure carries an Exception.
 */
package com.norletia.core.listener.pub.pdf;

/**
 * 页面渲染成图片的结果，返回本地图片路径
 */
public interface OnBitmapLoadedListener {
    void onBitmapLoadedComplete(String localUrl);

    void onBitmapLoadedError(Exception error);
}
