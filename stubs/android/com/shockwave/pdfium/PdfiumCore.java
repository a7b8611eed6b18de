// Stand-in for Pdfium's PdfiumCore (pdfium-android, a renderer whose native libraries load on Android only):
// the served PDFBox reads the file and draws each page (Java2D) into the bitmap it is given.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.RenderDestination;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class PdfiumCore {
    private final int dpi;

    public PdfiumCore(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // the descriptor stays the caller's: the whole file is read by position, and not closed here
        FileChannel file = new FileInputStream(fd.getFileDescriptor()).getChannel();
        ByteBuffer bytes = ByteBuffer.allocate((int) file.size());
        while (bytes.hasRemaining() && file.read(bytes, bytes.position()) > 0) ;
        return new PdfDocument(Loader.loadPDF(bytes.array(), password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        synchronized (doc.openPages) {
            doc.openPages.add(pageIndex);
        }
        return pageIndex;
    }

    /** the page's size in points, turned as the page is shown */
    private static PDRectangle size(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getCropBox();
        return doc.document.getPage(index).getRotation() % 180 == 0 ? box : new PDRectangle(box.getHeight(), box.getWidth());
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) size(doc, index).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) size(doc, index).getHeight();
    }

    /** the page's size in pixels at the screen's density */
    public int getPageWidth(PdfDocument doc, int index) {
        return (int) (size(doc, index).getWidth() * dpi / 72);
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return (int) (size(doc, index).getHeight() * dpi / 72);
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        renderPageBitmap(doc, bitmap, pageIndex, startX, startY, drawSizeX, drawSizeY, false);
    }

    /**
     * draws the page, white paper, scaled to drawSizeX x drawSizeY with its top left at (startX, startY); the bitmap's
     * pixels outside it stay
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY,
                                 boolean renderAnnot) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        PDRectangle size = size(doc, pageIndex);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(Color.WHITE); // PDFBox clears the page's area with it
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.translate(startX, startY);
            synchronized (doc) {
                doc.renderer.setAnnotationsFilter(a -> renderAnnot);
                doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / size.getWidth(), drawSizeY / size.getHeight(), RenderDestination.VIEW);
            }
        } catch (IOException e) {
            throw new IllegalStateException("page " + pageIndex, e);
        } finally {
            g.dispose();
        }
        image.getRGB(0, 0, w, h, pixels, 0, w);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
            // nothing left to free
        }
    }
}
