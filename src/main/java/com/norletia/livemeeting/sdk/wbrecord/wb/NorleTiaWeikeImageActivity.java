/*
 * Shows pages of a downloaded PDF on the whiteboard as images. onDownLoadSuccess stores the local
 * path and calls showPDFImage for the listener's current page. When no cached bitmap exists for
 * that page, the PDF is decoded, the page is rendered to a cache file sized to the screen width,
 * and the result is added as a WBImageModel. When a cached file exists, doUpdatePdfImpl reuses it;
 * pdfMap supplies the page count so a repeat visit can skip decoding. Both paths raise the shared
 * page total in Utils, report progress through onPageText, and run listener calls on the UI
 * thread. The progress dialog helpers frame the download.
 */
package com.norletia.livemeeting.sdk.wbrecord.wb;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;

import com.norletia.core.listener.pub.pdf.ABCIPDFPlugin;
import com.norletia.core.listener.pub.pdf.ABCResultPDFCallBack;
import com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener;
import com.norletia.livemeeting.sdk.WBImageModel;
import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.pdf.PDFPlugin;
import com.norletia.sdk.abcpenutils.FileCacheUtil;

import java.io.File;
import java.util.HashMap;

public abstract class NorleTiaWeikeImageActivity extends NorleTiaWeikeActivty {
    /**
     * Created lazily by showLoading; every dismiss helper tolerates null.
     */
    private ProgressDialog mProgreddDialog;

    /**
     * Page count of the most recently decoded PDF. It is written in decode callbacks and read
     * inside UI-thread runnables.
     */
    int totalPDFPage = 0;
    protected String localPdfPath;
    /**
     * Created and initialised in onCreate and released in onDestroy, so PDF work must happen
     * between those two calls.
     */
    ABCIPDFPlugin pdfPlugin;

    abstract public void loadPDF(String pdfUrl, String cachePath);

    abstract public void loadImage(String imgUrl, String cachePath);

    /**
     * Receives the zero-based page index and Utils.getUsePage(), which is never below the PDF's
     * page count after a successful show.
     */
    abstract public void onPageText(int currPage, int totalPage);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        pdfPlugin = new PDFPlugin(this);
        pdfPlugin.init();

    }


    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pdfRecycle();
        if (pdfPlugin != null) {
            pdfPlugin.release();
        }
    }


    /**
     * Maps a PDF path to its decoded page count, so the cached branch can skip decoding. No
     * entries are removed here.
     */
    HashMap<String, Integer> pdfMap = new HashMap<>();

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showPDFImage(final String pdfPath, String cachePath, final int pageIdx) {
        // Dereferences penWhiteboardListener directly, so a subclass must have set it before any
        // call. Outside PDF mode, nothing is shown.
        if (!penWhiteboardListener.isPDFMode())
            return;

        pdfRecycle();
        // The name carries only the page index. For example, pageIdx 2 becomes /pdf_cache_2.cache
        // inside the directory for cachePath.
        final String pdfCacheName = "/pdf_cache_" + pageIdx + ".cache";
        // 获取目录 文件 缓存的目录
        File cacheDirectory = FileCacheUtil.getCacheDirectory(this, cachePath);
        // Without a cache directory there is nowhere to render, so the request ends silently.
        if (cacheDirectory == null) {
            return;
        }
        final File cacheFile = new File(cacheDirectory, pdfCacheName);
        final String localUrl = cacheFile.getAbsolutePath();

        // Cache miss: decode to learn the page count, then render this page into localUrl and add
        // it.
        if (!cacheFile.exists()) {//如果本地没有本页缓存,则解码pdf

            //解码当前pdf 获取总页数
            if (pdfPlugin != null) {
                pdfPlugin.decodePdf(pdfPath, "",
                        new ABCResultPDFCallBack() {
                            @Override
                            public void onLoadPDFComplete(ABCIPDFPlugin pdfPlugin) {
                                // The count is read from the activity's field, not from the
                                // callback parameter, which has the same name.
                                totalPDFPage = NorleTiaWeikeImageActivity.this.pdfPlugin.getPageCount();
                                pdfMap.put(pdfPath, totalPDFPage);
                                // A count of 0 or less skips this branch, so the toast below
                                // shows for an empty PDF.
                                if (totalPDFPage > 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The shared page total only grows. With usePage 3, a
                                            // 5-page PDF sets it to 5, while a 2-page PDF leaves
                                            // it at 3.
                                            if (Utils.getUsePage() < totalPDFPage) {
                                                Utils.setUsePage(totalPDFPage);
                                            }

                                            penWhiteboardListener.clearPDF();

                                            // pageIdx is zero-based, so a 5-page PDF accepts
                                            // indexes 0 to 4. Out of range, the PDF layer is
                                            // cleared, no image is added, and onPageText still
                                            // runs.
                                            if (pageIdx + 1 <= totalPDFPage) {
                                                ABCIPDFPlugin tmpPDFPlugin = NorleTiaWeikeImageActivity.this.pdfPlugin;
                                                // 根据页码 打开PDF页面
                                                tmpPDFPlugin.openPage(pageIdx);
                                                int pageWidth1 = tmpPDFPlugin.getPageWidth(pageIdx);
                                                int pageHeight1 = tmpPDFPlugin.getPageHeight(pageIdx);
                                                // A zero width would divide by zero in the height
                                                // calculation. This return also skips onPageText.
                                                if (pageWidth1 == 0) {
                                                    return;
                                                }
                                                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                                                // Keeps the page's aspect ratio at full screen
                                                // width. A 600x800 page on a 1080-pixel-wide screen
                                                // gives 800*1080/600 = 1440, computed in int
                                                // arithmetic with the multiply first.
                                                int screenHeight = pageHeight1 * screenWidth / pageWidth1;
                                                // Renders the whole page (unit rect 0,0 to 1,1) into
                                                // the cache file at localUrl; the listener gets the
                                                // written path back.
                                                tmpPDFPlugin.addRenderingTask(pageIdx, pageIdx, screenWidth, screenHeight, new RectF(00, 0, 1, 1), false, 0, false, false, localUrl, new OnBitmapLoadedListener() {
                                                    @Override
                                                    public void onBitmapLoadedComplete(String path) {
                                                        // Returns x, y, width and height in that order,
                                                        // worked out for the current orientation and then
                                                        // copied into the model.
                                                        float[] bitmapCenterParams = BitmapUtil.getBitmapCenterParams(NorleTiaWeikeImageActivity.this, path, getIsVertical());
                                                        WBImageModel imageModel = new WBImageModel();
                                                        imageModel.x = bitmapCenterParams[0];
                                                        imageModel.y = bitmapCenterParams[1];
                                                        imageModel.width = bitmapCenterParams[2];
                                                        imageModel.height = bitmapCenterParams[3];
                                                        imageModel.local_url = path;
                                                        imageModel.index = pageIdx;
                                                        penWhiteboardListener.addPDFImage(imageModel);
                                                        pdfRecycle();
                                                    }

                                                    @Override
                                                    public void onBitmapLoadedError(Exception e) {
                                                        pdfRecycle();
                                                    }
                                                });

                                            }
                                            // Runs right after the rendering task is queued,
                                            // whether or not the page index was in range.
                                            onPageText(pageIdx, Utils.getUsePage());
                                        }
                                    });

                                } else {
                                    Utils.showToast(NorleTiaWeikeImageActivity.this, "PDF页数为0");
                                }

                            }

                            @Override
                            public void onLoadError(Throwable error) {
                                pdfRecycle();
                            }
                        });
            }
        } else {//如果本地有缓存,使用缓存

            // Cache hit: the bitmap file already exists, so only the page count is needed. It
            // comes from pdfMap when known, otherwise from a fresh decode.
            Object obj = pdfMap.get(pdfPath);
            // Captured before any decode, so doUpdatePdfImpl compares against the total as it was
            // when this call began.
            final int usePage = Utils.getUsePage();

            // A missing entry yields null, which fails this test and leads to the decode branch.
            if (obj instanceof Integer) {
                totalPDFPage = (int) obj;
                doUpdatePdfImpl(pageIdx, usePage, totalPDFPage, localUrl);
            } else {
                if (pdfPlugin != null) {
                    pdfPlugin.decodePdf(pdfPath, "",
                            new ABCResultPDFCallBack() {
                                @Override
                                public void onLoadPDFComplete(ABCIPDFPlugin pdfPlugin) {
                                    totalPDFPage = NorleTiaWeikeImageActivity.this.pdfPlugin.getPageCount();
                                    pdfMap.put(pdfPath, totalPDFPage);
                                    doUpdatePdfImpl(pageIdx, usePage, totalPDFPage, localUrl);
                                }

                                @Override
                                public void onLoadError(Throwable error) {
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the image model from an existing cache file. Placement is computed on the calling
     * thread; clearing, the total update and the add are posted to the UI thread.
     */
    private void doUpdatePdfImpl(final int pageIdx, final int usePage, final int totalPage, final String localUrl) {
        final float[] bitmapCenterParams = BitmapUtil.getBitmapCenterParams(NorleTiaWeikeImageActivity.this, localUrl, getIsVertical());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdfRecycle();
                penWhiteboardListener.clearPDF();
                // Same growth rule as the decode path: the total is raised to totalPage, never
                // lowered.
                if (usePage < totalPage) {
                    Utils.setUsePage(totalPage);
                }
                // Same zero-based range check. Out-of-range pages clear the layer and add nothing.
                if (pageIdx + 1 <= totalPage) {
                    WBImageModel imgModel = new WBImageModel();
                    imgModel.x = bitmapCenterParams[0];
                    imgModel.y = bitmapCenterParams[1];
                    imgModel.width = bitmapCenterParams[2];
                    imgModel.height = bitmapCenterParams[3];
                    imgModel.local_url = localUrl;
                    imgModel.index = pageIdx;
                    penWhiteboardListener.addPDFImage(imgModel);
                }

                onPageText(pageIdx, Utils.getUsePage());

            }
        });
    }

    /**
     * 下载完成
     */
    protected void onDownLoadSuccess(String log, String localPdfPath) {
        // The dialog is closed before the page is shown.
        if (mProgreddDialog != null)
            if (mProgreddDialog.isShowing())
                mProgreddDialog.dismiss();

        this.localPdfPath = localPdfPath;
        // Shows whatever page the listener currently points at, using the listener's cache
        // directory.
        showPDFImage(localPdfPath, penWhiteboardListener.getCachePath(), penWhiteboardListener.getCurrentPage());
    }

    protected void onDownLoadProgress(long current, long total) {
        if (mProgreddDialog != null) {
            // Float division keeps small fractions: 512 of 2048 bytes gives 0.25*100 = 25, where
            // int division would give 0.
            mProgreddDialog.setProgress((int) ((float) current / total * 100));
        }
    }

    protected void cancelDialog() {
        if (mProgreddDialog != null)
            if (mProgreddDialog.isShowing())
                mProgreddDialog.dismiss();
    }

    /**
     * Builds a non-cancelable dialog once and reuses it; it is shown only if not already visible.
     */
    protected void showLoading() {
        if (mProgreddDialog == null) {
            mProgreddDialog = new ProgressDialog(this);
            mProgreddDialog.setMessage("正在处理中..");
            mProgreddDialog.setCancelable(false);
        }
        if (!mProgreddDialog.isShowing())
            mProgreddDialog.show();
    }


    protected void onDownLoadFail() {
        if (mProgreddDialog != null)
            if (mProgreddDialog.isShowing())
                mProgreddDialog.dismiss();
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    final void pdfRecycle() {
    }
}
