/*
 * Opening result: either the opened plugin or the failure cause.
 */
package com.fenlelio.pdf;

/**
 * PDF 打开结果
 */
public interface ABCResultPDFCallBack {

    void onLoadPDFComplete(ABCIPDFPlugin plugin);

    void onLoadError(Throwable throwable);
}
