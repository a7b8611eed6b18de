/*
 * Plain holder for a PDF path and its count, with the count kept as a String.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

public class DownloadObj {

    public String pdfPath;
    public String pdfCount;

}
