/*
 * Renders PDF pages with Android's PdfRenderer into PNG files and reports each file path to a
 * listener. decodePdf must run first to open the renderer. addRenderingTask then renders pages on
 * a three-thread pool and keeps each page's path in a cache tied to the PDF path. All page opening
 * is guarded by the object lock, because PdfRenderer allows only one open page at a time. release
 * shuts the pool down and closes the renderer, and a later decodePdf starts a new pool.
 */
package com.norletia.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.norletia.core.listener.pub.pdf.ABCResultPDFCallBack;
import com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener;
import com.norletia.sdk.abcpenutils.FileCacheUtil;
import com.calsazo.livemeeting.sdk.biz.core.ABCBasePDFPush;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.norletia.common.util.util.CacheUtils;

/**
 * PdfRenderer exists only from API level 21.
 */
@TargetApi(21)
public class APdf extends ABCBasePDFPush {
    private Context context;

    private String pdfPath;


    public APdf(Context context) {
        super(context);
        this.context=context;
    }

    private PdfRenderer renderer;

    @Override
    public void init() {
    }
    /**
     * At most three tasks run at once; they all share the single renderer, one page at a time.
     */
    ExecutorService executorService= Executors.newFixedThreadPool(3);
    /**
     * Set on the caller's thread and read by pool threads, so that only the most recently
     * requested page reports its result.
     */
    private volatile int curPage;
    @Override
    public int getPageCount() {
        return renderer.getPageCount();
    }

    /**
     * Callers must use this before asking for page counts, sizes or renderings, because those
     * calls dereference the renderer.
     */
    @Override
    public void decodePdf(String pdfPath, String pwd, ABCResultPDFCallBack cb) {
        this.pdfPath=pdfPath;
        // After release has shut the pool down, a new pool is created here so that the same
        // instance can load a document again.
        if (executorService.isShutdown()){
            executorService= Executors.newFixedThreadPool(3);
        }
        try {
            // If opening fails, the error goes to onLoadError and success is not reported.
            renderer=new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath),ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            e.printStackTrace();
            cb.onLoadError(e);
            return;
        }
        cb.onLoadPDFComplete(this);
    }

    /**
     * Holding the lock means the renderer cannot be closed while another thread has a page open
     * inside pdfToBitmap or a size query.
     */
    @Override
    public synchronized void release() {
        executorService.shutdown();
        try {
            if (renderer!=null){
                renderer.close();
                renderer=null;
            }
        }catch (Exception e){

        }
    }

    @Override
    public void openPage(int pageIndex) {

    }

    /**
     * Opens and closes the page under the lock because PdfRenderer throws if a second page is
     * opened while one is still open.
     */
    @Override
    public synchronized int getPageWidth(int index) {
        PdfRenderer.Page page=renderer.openPage(index);
        int w=page.getWidth();
        page.close();
        return w;
    }

    @Override
    public synchronized int getPageHeight(int index) {
        PdfRenderer.Page page=renderer.openPage(index);
        int h=page.getHeight();
        page.close();
        return h;
    }

    @Override
    public void addRenderingTask(final int pageIdx, final int wantWidth, final int realWidth, final int realHeight, final RectF roundedRectF, final boolean isPortrait, final int bg, final boolean b1, boolean isEmptyBg, final String bgDrawableName, final OnBitmapLoadedListener onBitmapLoadedListener) {
        // Recorded before the task is queued, so any task still running for an older page stops
        // reporting its result.
        curPage=pageIdx;
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try {

                    // On a cache hit whose file still exists, the path is reported even if the
                    // page is no longer current, and nothing is rendered.
                    String cachePath=CacheUtils.getInstance(pdfPath).getString(String.valueOf(pageIdx));
                    if (!TextUtils.isEmpty(cachePath)&&new File(cachePath).exists()){
                        if (onBitmapLoadedListener!=null){
                            onBitmapLoadedListener.onBitmapLoadedComplete(cachePath);
                        }
                        return ;
                    }
                    String path=pdfToBitmap(pageIdx,realWidth,realHeight,bgDrawableName);
                    CacheUtils.getInstance(pdfPath).put(String.valueOf(pageIdx),path);
                    // The new path is cached whether or not it is reported, so a later request for
                    // this page is served from the cache.
                    if (pageIdx==curPage&&onBitmapLoadedListener!=null){
                        onBitmapLoadedListener.onBitmapLoadedComplete(path);
                    }
                } catch (IOException e) {
                    if (pageIdx==curPage&&onBitmapLoadedListener!=null){
                        onBitmapLoadedListener.onBitmapLoadedError(e);
                    }
                }catch (Exception e){
                    if (pageIdx==curPage&&onBitmapLoadedListener!=null){
                        onBitmapLoadedListener.onBitmapLoadedError(new IOException(e));
                    }
                }

            }
        });

    }
    /**
     * Renders the page into a white ARGB_8888 bitmap of realWidth by realHeight, scaled to fill
     * the whole target rectangle. It saves the bitmap as a PNG and then recycles it. The target
     * file comes from FileCacheUtil using drawableName.
     */
    private String pdfToBitmap(int pageIdx,final int realWidth, final int realHeight,String drawableName) throws IOException {
        File file=FileCacheUtil.getCacheImageFile(context,drawableName);
        Bitmap dest = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(dest, 0, 0, null);
        // Only opening, rendering and closing the page need the lock; creating and saving the
        // bitmap run outside it.
        synchronized (this) {
            PdfRenderer.Page page=renderer.openPage(pageIdx);
            page.render(dest, new Rect(0,0,realWidth,realHeight),null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
        }
        saveBitmap(dest,file);
        dest.recycle();
        return file.getAbsolutePath();
    }
    /**
     * Creates the parent directories and the file on first use, then overwrites the contents. PNG
     * is lossless, so the quality value 100 has no effect.
     */
    public void saveBitmap(Bitmap bitmap, File config_file) throws IOException {
        if (!config_file.exists()) {
            config_file.getParentFile().mkdirs();
            config_file.createNewFile();
        }
        FileOutputStream out = new FileOutputStream(config_file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
    }
}
