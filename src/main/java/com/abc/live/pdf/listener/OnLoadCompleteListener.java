/*
 * Notified after a document opens, with its total page count.
 */
package com.abc.live.pdf.listener;

/**
 * 文档打开完成，nbPages 为总页数
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
