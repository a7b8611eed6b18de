package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider;

/**
 * Whiteboard hook for loading one page of a PDF document; the page number is passed through as
 * given.
 */
public interface ABCPDFProvider {
    /**
     * 加载PDF的接口
     *
     * @param pageNum 页码
     */
    public void loadPage(int pageNum);
}
