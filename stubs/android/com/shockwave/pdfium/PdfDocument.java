// Stand-in for Pdfium's PdfDocument (pdfium-android, a renderer whose native libraries load on Android only):
// an open document read by the served PDFBox, and the pages opened on it.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.HashSet;
import java.util.Set;

public class PdfDocument {
    final PDDocument document;
    final PDFRenderer renderer;
    final Set<Integer> openPages = new HashSet<>();

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public boolean hasPage(int index) {
        synchronized (openPages) {
            return openPages.contains(index);
        }
    }
}
