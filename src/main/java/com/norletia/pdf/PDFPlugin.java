/*
 * Implements the PDF push interface with Pdfium. decodePdf opens the document on a PDFDecodeTask,
 * and on success starts a PDFRenderingTask and forwards page rendering requests to it. init must
 * run before decodePdf, because decodePdf hands pdfiumCore to the decode task. The page queries
 * return 0 while no document is loaded.
 */
package com.norletia.pdf;

import android.content.Context;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.norletia.core.listener.pub.pdf.ABCResultPDFCallBack;
import com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener;
import com.calsazo.livemeeting.sdk.biz.core.ABCBasePDFPush;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

public class PDFPlugin extends ABCBasePDFPush {


    private Context mContext;

    public PDFPlugin(Context context) {
        super(context);
        mContext = context;
    }

    private PDFDecodeTask decodeTask;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private PDFRenderingTask renderingTask;
    @Override
    public void init() {
        pdfiumCore = new PdfiumCore(mContext);
    }
    @Override
    public int getPageCount() {
       return  pdfDocument!=null?pdfiumCore.getPageCount(pdfDocument):0;
    }

    @Override
    public void decodePdf(String path, String pwd, ABCResultPDFCallBack cb) {
        // On success the document is stored and the rendering task is started on AsyncTask's
        // thread pool before the caller is told that loading is complete, so rendering requests
        // can be forwarded as soon as the caller hears of it.
        decodeTask=new PDFDecodeTask(path,pwd,pdfiumCore,mContext, new PDFDecodeTask.OnPDFloadCompeleteListener() {
            @Override
            public void loadComplete(PdfDocument document) {
                pdfDocument=document;
                renderingTask=new PDFRenderingTask(pdfiumCore,pdfDocument);
                renderingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                cb.onLoadPDFComplete(PDFPlugin.this);
            }
            @Override
            public void loadError(Throwable e) {
                if (e!=null)
                    e.printStackTrace();
                cb.onLoadError(e);
            }
        });
        decodeTask.execute();
    }

    /**
     * Stops work before closing the document: it cancels decoding, clears and cancels the
     * rendering task, and then closes the document. mContext is cleared, so this instance should
     * not be reused for another decode.
     */
    @Override
    public void release() {
        if (decodeTask!=null)
            decodeTask.cancel(true);

        if (renderingTask!=null){
            renderingTask.removeAllTasks();
            renderingTask.cancel(true);
        }
        if (pdfiumCore!=null&&pdfDocument!=null){
            pdfiumCore.closeDocument(pdfDocument); // important!
        }
        pdfDocument=null;
        mContext=null;
    }

    @Override
    public void openPage(int pageIndex) {
        if (pdfiumCore!=null&&pdfDocument!=null)
            pdfiumCore.openPage(pdfDocument,pageIndex);
    }

    @Override
    public int getPageWidth(int index) {
        return pdfiumCore!=null&&pdfDocument!=null?pdfiumCore.getPageWidth(pdfDocument,index):0;
    }

    @Override
    public int getPageHeight(int index) {
        return pdfiumCore!=null&&pdfDocument!=null?pdfiumCore.getPageHeight(pdfDocument,index):0;
    }

    /**
     * Requests made before a document has finished loading are dropped because renderingTask is
     * still null. pageIdx fills both of the first two arguments, so wantWidth is not forwarded.
     */
    @Override
    public void addRenderingTask(int pageIdx, int wantWidth, int realWidth, int realHeight, RectF rectF, boolean b, int bg, boolean isPortrait, boolean isEmptyBg, String bgDrawableName, OnBitmapLoadedListener onBitmapLoadedListener) {
        if (renderingTask!=null)
            renderingTask.addRenderingTask(pageIdx,pageIdx,realWidth,realHeight,rectF,b,bg,isPortrait,isEmptyBg,bgDrawableName,onBitmapLoadedListener);
    }
}
