/*
 * Success hands back the plugin instance; failure carries a Throwable.
 */
package com.norletia.core.listener.pub.pdf;

/**
 * PDF 打开结果
 */
public interface ABCResultPDFCallBack {
    void onLoadPDFComplete(ABCIPDFPlugin plugin);

    void onLoadError(Throwable error);
}
