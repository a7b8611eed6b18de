/*
 * Opens a PDF with Pdfium on an AsyncTask background thread and reports the PdfDocument or the
 * error back on the main thread through OnPDFloadCompeleteListener. The path may be a plain file
 * path or a URI that the content resolver can open. Cancelling the task closes a document that has
 * already been opened.
 */
package com.norletia.pdf;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class PDFDecodeTask extends AsyncTask<Void, Void, Throwable> {
    private Context context;
    private PdfiumCore pdfiumCore;
    private String password;
    private String path;
    private PdfDocument pdfDocument;
    private OnPDFloadCompeleteListener listener;
    /**
     * Set by onCancelled so that onPostExecute does not hand out a document that has already been
     * closed.
     */
    private boolean cancelled = false;

    public PDFDecodeTask(String path, String password, PdfiumCore pdfiumCore, Context context,OnPDFloadCompeleteListener listener) {
        this.password = password;
        this.pdfiumCore = pdfiumCore;
        this.path = path;
        this.context = context;
        this.listener=listener;
    }

    /**
     * Returns the throwable instead of throwing it, so onPostExecute can report the failure on the
     * main thread.
     */
    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            pdfDocument = pdfiumCore.newDocument(getSeekableFileDescriptor(path), password);
        } catch (Throwable e) {
            return e;
        }
        return null;
    }
    /**
     * Closes and clears the document if it was opened before the cancel, so the native resources
     * are not kept.
     */
    @Override
    protected void onCancelled() {
        cancelled=true;
        if (pdfDocument != null) {
            pdfiumCore.closeDocument(pdfDocument);
            pdfDocument = null;
        }
    }
    /**
     * 获取文档路径下的文件描述符
     */
    protected ParcelFileDescriptor getSeekableFileDescriptor(String path) throws IOException {
        ParcelFileDescriptor pfd = null;

        File f = new File(path);
        if (f.exists()) {
            pfd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            if (!path.contains("://")) {
                path = String.format("file://%s", path);
            }
            Uri treeuri = Uri.parse(path);
            pfd = context.getContentResolver().openFileDescriptor(treeuri, "r");
            if (pfd == null) {
                throw new IOException("Cannot get FileDescriptor for " + path);
            }
        }
        return pfd;
    }

    @Override
    protected void onPostExecute(Throwable t) {
        if (t != null) {
            if (listener!=null){
                listener.loadError(t);
            }
            return;
        }
        // On success the listener receives the document and becomes responsible for closing it.
        if (!cancelled){
            if (listener!=null){
                listener.loadComplete(pdfDocument);
            }
        }

    }

    public interface OnPDFloadCompeleteListener{
        void loadComplete(PdfDocument pdfDocument);
        void loadError(Throwable e);
    }
}
