/*
 * Adapter that exposes com.norletia.pdf.PDFPlugin through this package's ABCIPDFPlugin and
 * callback types. decodePdf builds and initializes a fresh inner plugin, then relays its
 * callbacks, passing back this wrapper instead of the inner object. Until a decode has created the
 * inner plugin, page queries return 0, and openPage and addRenderingTask do nothing.
 */
package com.fenlelio.pdf;

import android.content.Context;
import android.graphics.RectF;

/**
 * 聊天白板的 PDF 插件：打开与渲染交给 com.norletia.pdf.PDFPlugin（Pdfium）
 */
public class PDFPlugin implements ABCIPDFPlugin {

    private final Context context;
    /**
     * Null until init runs; each init replaces it.
     */
    private com.norletia.pdf.PDFPlugin plugin;

    public PDFPlugin(Context context) {
        this.context = context;
    }

    // 释放后插件不能再用，重新打开时换一个
    public void init() {
        plugin = new com.norletia.pdf.PDFPlugin(context);
        plugin.init();
    }

    public void decodePdf(String path, String pwd, final ABCResultPDFCallBack cb) {
        init();
        plugin.decodePdf(path, pwd, new com.norletia.core.listener.pub.pdf.ABCResultPDFCallBack() {
            @Override
            public void onLoadPDFComplete(com.norletia.core.listener.pub.pdf.ABCIPDFPlugin p) {
                // The inner plugin argument is ignored; callers get this wrapper, whose methods
                // forward to the current inner plugin.
                cb.onLoadPDFComplete(PDFPlugin.this);
            }

            @Override
            public void onLoadError(Throwable throwable) {
                cb.onLoadError(throwable);
            }
        });
    }

    public int getPageCount() {
        // Returns 0 before the first decode, so a caller looping over pages does nothing.
        return plugin == null ? 0 : plugin.getPageCount();
    }

    public void openPage(int pageIndex) {
        if (plugin != null) plugin.openPage(pageIndex);
    }

    public int getPageWidth(int index) {
        return plugin == null ? 0 : plugin.getPageWidth(index);
    }

    public int getPageHeight(int index) {
        return plugin == null ? 0 : plugin.getPageHeight(index);
    }

    public void addRenderingTask(int pageIdx, int wantWidth, int realWidth, int realHeight, RectF rectF, boolean b, int bg,
                                 boolean isPortrait, boolean isEmptyBg, String path, final OnBitmapLoadedListener listener) {
        // With no inner plugin this returns without calling listener, so neither result callback
        // fires.
        if (plugin == null) return;
        plugin.addRenderingTask(pageIdx, wantWidth, realWidth, realHeight, rectF, b, bg, isPortrait, isEmptyBg, path,
                new com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoadedComplete(String bitmapPath) {
                        listener.onBitmapLoadedComplete(bitmapPath);
                    }

                    @Override
                    public void onBitmapLoadedError(Exception e) {
                        listener.onBitmapLoadedError(e);
                    }
                });
    }

    public void release() {
        // The field is not cleared here, so page methods keep forwarding to this plugin until init
        // replaces it.
        if (plugin != null) plugin.release();
    }
}
