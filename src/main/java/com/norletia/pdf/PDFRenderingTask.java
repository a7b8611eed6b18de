/*
 * Runs one long-lived worker loop that renders queued page regions to JPEG files with PdfiumCore.
 * Callers enqueue work with addRenderingTask from any thread, and the loop takes tasks in FIFO
 * order under the tasks lock. Rendering happens outside the lock, and each result, either a file
 * path or the caught exception, goes to publishProgress. onProgressUpdate then calls the matching
 * listener method on the main thread. The loop ends only when the task is cancelled or the thread
 * is interrupted.
 */
package com.norletia.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

/**
 * 后台依次把 PDF 页面渲染成图片文件，结果在主线程回调
 */
class PDFRenderingTask extends AsyncTask<Void, Object, Void> {

    private final PdfiumCore pdfiumCore;
    private final PdfDocument pdfDocument;
    /**
     * Shared queue and monitor: producers append and notify, and the worker waits on it; all
     * access goes through synchronized (tasks).
     */
    private final LinkedList<RenderingTask> tasks = new LinkedList<>();

    private static class RenderingTask {
        int page, width, height, bg;
        boolean emptyBg;
        RectF bounds;
        String path;
        OnBitmapLoadedListener listener;
    }

    PDFRenderingTask(PdfiumCore pdfiumCore, PdfDocument pdfDocument) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
    }

    /**
     * bounds 为页面上要渲染的相对区域，path 为输出图片文件
     */
    void addRenderingTask(int page, int wantPage, int width, int height, RectF bounds, boolean annotation, int bg,
                          boolean isPortrait, boolean isEmptyBg, String path, OnBitmapLoadedListener listener) {
        RenderingTask t = new RenderingTask();
        t.page = page;
        t.width = width;
        t.height = height;
        t.bounds = bounds;
        t.bg = bg;
        t.emptyBg = isEmptyBg;
        t.path = path;
        t.listener = listener;
        synchronized (tasks) {
            tasks.add(t);
            // Wakes the worker at once instead of leaving it until its next 500 ms timeout.
            tasks.notifyAll();
        }
    }

    void removeAllTasks() {
        synchronized (tasks) {
            // Drops only queued tasks; a task the worker has already taken still renders and
            // reports.
            tasks.clear();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (!isCancelled()) {
            RenderingTask t;
            synchronized (tasks) {
                // Timed waits let the loop notice cancel() within about 500 ms even if nothing
                // calls notifyAll.
                try {
                    while (tasks.isEmpty() && !isCancelled()) tasks.wait(500);
                } catch (InterruptedException e) {
                    return null;
                }
                if (isCancelled()) return null;
                t = tasks.removeFirst();
            }
            // Rendering errors are passed on as values rather than ending the loop, so one bad
            // page does not stop later tasks.
            try {
                publishProgress(t, render(t));
            } catch (Exception e) {
                publishProgress(t, e);
            }
        }
        return null;
    }

    private String render(RenderingTask t) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(t.width, t.height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(t.emptyBg ? Color.TRANSPARENT : (t.bg != 0 ? t.bg : Color.WHITE));
        // Full-page size in pixels, chosen so the bounds region fills the bitmap. For example,
        // with width 500 and bounds from 0.25 to 0.75 (width 0.5), sizeX is 1000 and the page is
        // drawn offset by -250, which shows its middle half.
        int sizeX = Math.round(t.width / t.bounds.width());
        int sizeY = Math.round(t.height / t.bounds.height());
        pdfiumCore.openPage(pdfDocument, t.page);
        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, t.page,
                -Math.round(t.bounds.left * sizeX), -Math.round(t.bounds.top * sizeY), sizeX, sizeY);
        File file = new File(t.path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        bitmap.recycle();
        return file.getAbsolutePath();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        RenderingTask t = (RenderingTask) values[0];
        if (t.listener == null) return;
        if (values[1] instanceof Exception) t.listener.onBitmapLoadedError((Exception) values[1]);
        else t.listener.onBitmapLoadedComplete((String) values[1]);
    }
}
