package com.abc.live;

import android.content.Context;

import com.norletia.pdf.APdf;

/**
 * Android 5.0 起用系统 PdfRenderer 的 PDF 插件(即 APdf)
 */
public class LollipopPdf extends APdf {

    public LollipopPdf(Context context) {
        super(context);
    }
}
