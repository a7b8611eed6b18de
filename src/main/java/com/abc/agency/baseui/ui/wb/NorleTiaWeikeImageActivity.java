/*
 * Renders one page of a PDF as a cached image and hands it to the whiteboard listener as a
 * WBImageModel, for subclasses that supply image and PDF loading and the page label. onCreate
 * picks a renderer plugin by API level, and onDestroy releases it and nulls the field, which the
 * decode callbacks check before using it. showPDFImage either decodes the document and renders the
 * page into a per-page cache file, or reuses that file when it exists, taking the page count from
 * pdfMap or decoding once to get it. Download callbacks drive a shared progress dialog and, on
 * success, show the listener's current page.
 */
package com.abc.agency.baseui.ui.wb;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import com.abc.live.LollipopPdf;
import com.norletia.core.listener.pub.pdf.ABCIPDFPlugin;
import com.norletia.core.listener.pub.pdf.ABCResultPDFCallBack;
import com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener;
import com.norletia.livemeeting.sdk.WBImageModel;
import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.pdf.PDFPlugin;
import com.norletia.sdk.abcpenutils.FileCacheUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.util.HashMap;

public abstract class NorleTiaWeikeImageActivity extends NorleTiaWeikeActivty {

    /**
     * Created lazily by showLoading and shared by the download progress and dismiss methods; null
     * until the first showLoading call.
     */
    private ProgressDialog mProgreddDialog;


    /**
     * Path of the most recently downloaded PDF, set in onDownLoadSuccess.
     */
    protected String localPdfPath;
    /**
     * Renderer behind the ABCIPDFPlugin interface; null after onDestroy, which the async callbacks
     * treat as a signal to stop.
     */
    ABCIPDFPlugin pdfPlugin;
    /**
     * Page count of the most recently decoded document, written by decode callbacks and read by
     * the UI-thread runnables they post.
     */
    int totalPDFPage = 0;
    /**
     * Page counts keyed by PDF path, so a page already in the cache can be shown without decoding
     * again; a zero count is stored too.
     */
    HashMap<String, Integer> pdfMap = new HashMap<>();

    /**
     * 加载图片
     * @param imageUrl url
     * @param localUrl 本地
     */
    public abstract void loadImage(String imageUrl, String localUrl);
    /**
     * 加载PDF
     * @param pdfUrl url
     * @param localPdfPath 本地
     */
    public abstract void loadPDF(String pdfUrl, String localPdfPath);

    public abstract void onPageText(int currentPage, int totalPage);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 21 and above use LollipopPdf, older devices PDFPlugin; either way init must run
        // before any decodePdf call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            pdfPlugin = new LollipopPdf(this);
        } else {
            pdfPlugin = new PDFPlugin(this);
        }
        pdfPlugin.init();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release first, then null the field so callbacks that arrive after destruction return
        // early.
        pdfRecycle();
        pdfPlugin = null;
    }

    /***
     * 显示PDF
     * @param pdfPath
     * @param cachePath
     * @param pageIndex
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showPDFImage(final String pdfPath, final String cachePath, final int pageIndex) {
        // Nothing is shown unless the whiteboard is in PDF mode.
        if (!penWhiteboardListener.isPDFMode()) return;
        // Frees any document still open from an earlier call before decoding again.
        pdfRecycle();

        // The cache name depends only on the page index, e.g. page 3 becomes "/pdf_cache_3.cache"
        // inside the directory for cachePath.
        final String imageCacheName = "/pdf_cache_" + pageIndex + ".cache";
        final File cacheDirByName = FileCacheUtil.getCacheDirectory(this, cachePath);
        // Without a cache directory there is nowhere to render to, so the page is not shown.
        if (cacheDirByName == null) return;
        File cacheFile = new File(cacheDirByName, imageCacheName);
        final String cacheFileAbsolutePath = cacheFile.getAbsolutePath();

        // Cache miss: decode the document, then render the page into the cache file on the UI
        // thread.
        if (!cacheFile.exists()) {
            if (pdfPlugin != null) {
                pdfPlugin.decodePdf(pdfPath, "", new ABCResultPDFCallBack() {
                    @Override
                    public void onLoadPDFComplete(ABCIPDFPlugin plugin) {
                        // The activity may have been destroyed while decoding ran.
                        if (pdfPlugin == null) return;
                        totalPDFPage = pdfPlugin.getPageCount();
                        pdfMap.put(pdfPath, totalPDFPage);
                        // A count of zero or less stops here with a toast, after it has already
                        // been recorded in pdfMap.
                        if (totalPDFPage <= 0) {
                            Utils.showToast(NorleTiaWeikeImageActivity.this, "PDF页数为0");
                            return;
                        }
                        // Page count and listener updates happen on the main thread through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (pdfPlugin == null) return;
                                // The shared page count only grows here: it is raised to the
                                // document's page count when smaller and never lowered.
                                if (Utils.getUsePage() < totalPDFPage) {
                                    Utils.setUsePage(totalPDFPage);
                                }
                                penWhiteboardListener.clearPDF();
                                // pageIndex is zero-based: with 5 pages indices 0 to 4 pass (4 + 1
                                // <= 5) and 5 does not; the page label below is updated either
                                // way.
                                if (pageIndex + 1 <= totalPDFPage) {
                                    pdfPlugin.openPage(pageIndex);
                                    int w = pdfPlugin.getPageWidth(pageIndex);
                                    int h = pdfPlugin.getPageHeight(pageIndex);
                                    // A zero width would divide by zero in the height computation
                                    // below.
                                    if (w == 0) {
                                        return;
                                    }
                                    // Renders at half the screen width and keeps the page aspect
                                    // ratio: a 1080 px screen gives mw 540, and a 600×800 page
                                    // gives mh 540*800/600 = 720; multiplying before dividing
                                    // keeps integer precision.
                                    int mw = (int) (getResources().getDisplayMetrics().widthPixels * 0.5f);
                                    int mh = mw * h / w;
                                    // Renders the whole page (unit rect 0..1) with
                                    // cacheFileAbsolutePath as the output path, the file later
                                    // calls check for.
                                    pdfPlugin.addRenderingTask(pageIndex, pageIndex, mw, mh, new RectF(0, 0, 1, 1), false, 0, false, false, cacheFileAbsolutePath, new OnBitmapLoadedListener() {
                                        @Override
                                        public void onBitmapLoadedComplete(String local_url) {

                                            // Returns x, y, width and height that centre the
                                            // bitmap for the current orientation.
                                            float[] bitmapCenterParams = BitmapUtil.getBitmapCenterParams(NorleTiaWeikeImageActivity.this, local_url, getIsVertical());
                                            WBImageModel imageModel = new WBImageModel();
                                            imageModel.x = bitmapCenterParams[0];
                                            imageModel.y = bitmapCenterParams[1];
                                            imageModel.width = bitmapCenterParams[2];
                                            imageModel.height = bitmapCenterParams[3];
                                            imageModel.local_url = local_url;
                                            imageModel.index = pageIndex;
                                            penWhiteboardListener.addPDFImage(imageModel);
                                            // The plugin is released once the page is added, so
                                            // each showPDFImage call decodes afresh.
                                            pdfRecycle();
                                        }

                                        @Override
                                        public void onBitmapLoadedError(Exception e) {
                                            pdfRecycle();
                                        }
                                    });
                                }
                                // Runs even when pageIndex is past the last page, reporting the
                                // page with the shared page count.
                                onPageText(pageIndex, Utils.getUsePage());
                            }
                        });

                    }

                    @Override
                    public void onLoadError(Throwable err) {
                        // The same toast is shown for any decode error.
                        ToastUtils.showShort("非PDF文档或者PDF文档已损坏");
                        if (err != null)
                            BuglyLog.e(getClass().getSimpleName(), err.getMessage());
                        pdfRecycle();
                    }
                });

            }
        } else {
            // Cache hit: the page count comes from pdfMap if this path was decoded before,
            // otherwise the document is decoded only to count pages.
            Object o = pdfMap.get(pdfPath);
            // Read before any async decode, then passed through to doUpdatePdfImpl.
            final int usePage = Utils.getUsePage();
            if (o instanceof Integer) {
                totalPDFPage = (int) o;
               doUpdatePdfImpl(pageIndex, usePage, totalPDFPage, cacheFileAbsolutePath);
            } else {
                if (pdfPlugin != null) {
                    pdfPlugin.decodePdf(pdfPath, "", new ABCResultPDFCallBack() {
                        @Override
                        public void onLoadPDFComplete(ABCIPDFPlugin plugin) {
                            if (pdfPlugin == null) return;
                            totalPDFPage = pdfPlugin.getPageCount();
                            pdfMap.put(pdfPath, totalPDFPage);
                            doUpdatePdfImpl(pageIndex, usePage, totalPDFPage, cacheFileAbsolutePath);
                        }

                        @Override
                        public void onLoadError(Throwable error) {
                            ToastUtils.showShort("非PDF文档或者PDF文档已损坏");
                            if (error != null)
                                BuglyLog.e(getClass().getSimpleName(), error.getMessage());
                            pdfRecycle();
                        }
                    });
                }
            }
        }
    }

    /**
     * Computes the centred placement of the cached bitmap on the caller's thread, then on the UI
     * thread clears the old image, raises the shared page count, adds the page if it is in range
     * and updates the page label; with totalPage 0 no image is added.
     */
    private void doUpdatePdfImpl(final int pageIndex, final int usePage, final int totalPage, final String cacheFileAbsolutePath) {
        final float[] params = BitmapUtil.getBitmapCenterParams(NorleTiaWeikeImageActivity.this, cacheFileAbsolutePath, getIsVertical());
        runOnUiThread(new Runnable() {
            public void run() {
                pdfRecycle();
                penWhiteboardListener.clearPDF();
                // Compares against the usePage captured by the caller rather than a fresh read.
                if (usePage < totalPage) {
                    Utils.setUsePage(totalPage);
                }
                if (pageIndex + 1 <= totalPage) {
                    WBImageModel imageModel = new WBImageModel();
                    imageModel.x = params[0];
                    imageModel.y = params[1];
                    imageModel.width = params[2];
                    imageModel.height = params[3];
                    imageModel.local_url = cacheFileAbsolutePath;
                    imageModel.index = pageIndex;
                    penWhiteboardListener.addPDFImage(imageModel);
                }
                onPageText(pageIndex, Utils.getUsePage());
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    final void pdfRecycle() {
        if (pdfPlugin != null)
            pdfPlugin.release();

    }

    /**
     * Dismisses the dialog, remembers the path and shows the listener's current page using its
     * cache path.
     */
    protected void onDownLoadSuccess(String url, String path) {
        if (mProgreddDialog != null && mProgreddDialog.isShowing()) {
            mProgreddDialog.dismiss();
        }
        localPdfPath = path;
        showPDFImage(path, penWhiteboardListener.getCachePath(), penWhiteboardListener.getCurrentPage());
    }

    protected void onDownLoadProgress(long soFarBytes, long totalBytes) {
        if (mProgreddDialog != null) {
            // Float division avoids truncation: 512 of 2048 bytes gives 0.25 * 100 = 25. With
            // totalBytes 0 the float result is NaN or infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            mProgreddDialog.setProgress((int) (((float) soFarBytes / (float) totalBytes) * 100));
        }
    }

    protected void cancelDialog() {
        if (mProgreddDialog != null && mProgreddDialog.isShowing()) {
            mProgreddDialog.dismiss();
        }
    }

    protected void showLoading() {
        // Built once and reused; setCancelable(false) keeps back presses from dismissing it.
        if (mProgreddDialog == null) {
            mProgreddDialog = new ProgressDialog(this);
            mProgreddDialog.setMessage("正在处理中..");
            mProgreddDialog.setCancelable(false);
        }
        if (!mProgreddDialog.isShowing()) {
            mProgreddDialog.show();
        }
    }

    /**
     * A failed download only closes the dialog; no message is shown here.
     */
    protected void onDownLoadFail() {
        if (mProgreddDialog != null && mProgreddDialog.isShowing()) {
            mProgreddDialog.dismiss();
        }
    }
}
