/*
 * Renders one PDF page to a cached JPEG and reports the image path to a listener. loadPage
 * releases the plugin, makes sure a cache directory exists under external storage, and returns an
 * existing image for that page at once. Otherwise it decodes mPdfPath and, on the UI thread,
 * checks the page index against the page count. It then sizes the output to half the screen width
 * with the page's aspect ratio and queues a rendering task. The success and failure callbacks
 * release the plugin, and mPdfPath and mCachePath must be set before loadPage is called.
 */
package com.fenlelio.sdk.wbui.wb.provider;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.ABCPDFProvider;
import com.norletia.util.ABCRecordUtils;
import com.fenlelio.pdf.ABCIPDFPlugin;
import com.fenlelio.pdf.ABCResultPDFCallBack;
import com.fenlelio.pdf.OnBitmapLoadedListener;
import com.fenlelio.pdf.PDFPlugin;

import java.io.File;

public class ABCPDFProviderImpl implements ABCPDFProvider {

    /**
     * mCachePath is a path relative to the external storage root.
     */
    public String mPdfPath;
    public String mCachePath;
    private Activity activity;
    private OnPDFRenderListener onBitmapRenderListener;

    public PDFPlugin pdfPlugin;

    public ABCPDFProviderImpl(Activity activity, OnPDFRenderListener onBitmapRenderListener) {
        this.activity = activity;
        this.onBitmapRenderListener = onBitmapRenderListener;
        // The plugin is created and initialised once here and reused by every loadPage call.
        pdfPlugin = new PDFPlugin(activity);
        pdfPlugin.init();
    }

    /**
     * 加载指定PDF 页面
     *
     * @param pageIdx
     */
    @Override
    public void loadPage(final int pageIdx) {
        // Releases any state left from an earlier load before a new page is decoded.
        pdfRecycle();
        // mCachePath is made into a directory under external storage, and the page image path
        // below is placed in this directory.
        final File file = new File(Environment.getExternalStorageDirectory(), mCachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists() && file.isDirectory()) {
            // Returns without any callback once the activity is finishing, because the work would
            // run on its UI thread.
            if (this.activity == null || this.activity.isFinishing()) {
                return;
            }

            // The name depends only on the page index (page 3 gives "pdf_cache_3.jpg"), so a
            // cached image is reused for that index whatever mPdfPath holds.
            final String pdfImagePath = file.getPath() + "/" + "pdf_cache_" + pageIdx + ".jpg";
            final File cache = new File(pdfImagePath);
            final String bitmapPath = cache.getAbsolutePath();

            if (!cache.exists()) {
                if (pdfPlugin != null) {
                    pdfPlugin.decodePdf(mPdfPath, "", new ABCResultPDFCallBack() {
                        @Override
                        public void onLoadPDFComplete(ABCIPDFPlugin plugin) {

                            final int totalPDFPage = pdfPlugin.getPageCount();

                            // A negative page count ends the load here with no listener callback.
                            if (totalPDFPage < 0)
                                return;


                            //处理进度
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Raises the recorded page count to this PDF's page count but
                                    // never lowers it.
                                    if (ABCRecordUtils.getUsePage() < totalPDFPage) {
                                        ABCRecordUtils.setUsePage(totalPDFPage);
                                    }
                                    // pageIdx is zero-based: for 5 pages, index 4 passes (4 + 1 <=
                                    // 5) and index 5 is reported as out of range.
                                    if (pageIdx + 1 <= totalPDFPage) {
                                        pdfPlugin.openPage(pageIdx);
                                        int width = pdfPlugin.getPageWidth(pageIdx);
                                        int height = pdfPlugin.getPageHeight(pageIdx);
                                        // A zero width counts as a parse failure, which also
                                        // prevents division by zero in the height calculation
                                        // below.
                                        if (width == 0) {
                                            //pdf 解析出错
                                            if (onBitmapRenderListener != null) {
                                                onBitmapRenderListener.onPDFRenderFailed(new Exception("pdf page parse failed: " + pageIdx));
                                            }
                                            pdfRecycle();
                                            return;
                                        }

                                        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                                        // For a 1080 px wide screen, viewWidth is 540; a 600 x 800
                                        // page then gets 800 * 540 / 600 = 720 as its height.
                                        int viewWidth = (int) (displayMetrics.widthPixels * 0.5f);
                                        int viewHeiget = height * viewWidth / width;

                                        pdfPlugin.addRenderingTask(pageIdx, pageIdx, viewWidth, viewHeiget, new RectF(0, 0, 1, 1), false, 0, false, false, bitmapPath, new OnBitmapLoadedListener() {
                                            @Override
                                            public void onBitmapLoadedComplete(String bitmap) {
                                                if (onBitmapRenderListener != null) {
                                                    // The listener receives the path the plugin reports
                                                    // for the rendered page.
                                                    onBitmapRenderListener.onPDFRenderComplete(bitmap, pageIdx);
                                                }
                                                pdfRecycle();
                                            }

                                            @Override
                                            public void onBitmapLoadedError(Exception e) {
                                                if (onBitmapRenderListener != null) {
                                                    onBitmapRenderListener.onPDFRenderFailed(e);
                                                }
                                                pdfRecycle();
                                            }
                                        });
                                    } else {
                                        if (onBitmapRenderListener != null) {
                                            onBitmapRenderListener.onPDFRenderFailed(new Exception("pdf page index out of range: " + pageIdx));
                                        }
                                        pdfRecycle();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadError(Throwable throwable) {
                            // A failed load releases the plugin and tells the listener.
                            if (onBitmapRenderListener != null) {
                                onBitmapRenderListener.onPDFRenderFailed(new Exception(throwable));
                            }
                            pdfRecycle();
                        }
                    });
                }
            } else {
                // A cached image is reported straight away, without decoding the PDF.
                if (onBitmapRenderListener != null) {
                    onBitmapRenderListener.onPDFRenderComplete(bitmapPath, pageIdx);
                }
            }
        }
    }

    @TargetApi(3)
    private void pdfRecycle() {
        if (pdfPlugin != null) {
            pdfPlugin.release();
        }
    }

    /**
     * Callers get either the image path with its page index or an exception describing the
     * failure.
     */
    public interface OnPDFRenderListener {
        void onPDFRenderComplete(String bitmapPath, int pageIdx);

        void onPDFRenderFailed(Exception e);
    }
}
