/*
 * Persists whiteboard commands per page as text files, reads them back, and delegates stopping and
 * merging a recording to a VideoFileImpl. writeToFile appends one line per command to <tempWB
 * dir>/<pageIndex>.wbf. Each line holds the command serialized by Utils.serializeMsg20 and
 * Base64-encoded, followed by CRLF. readFile returns a page's lines from a given root, one encoded
 * command per list entry.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.livemeeting.sdk.wbrecord.sketch.merge.IVideoFile;
import com.norletia.livemeeting.sdk.wbrecord.sketch.merge.VideoFileImpl;
import com.norletia.sdk.abcpenutils.ABCFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WBWritingFile {
    private IVideoFile mVideoFileManager;
    private Context context;

    /**
     * The HandlerThread is started and quit at once; no reference to it is kept.
     */
    public WBWritingFile(Activity context) {
        HandlerThread thread = new HandlerThread("PriorityIntentService[Write]");
        thread.start();
        thread.quit();
        mVideoFileManager = new VideoFileImpl(context);
        this.context = context;

    }

    /**
     * Returns the stopAndMerge result of the VideoFileImpl built in the constructor, unchanged.
     */
    public String finishRecord(String source, String dest, boolean isPreview) {
        //combine and change
        return mVideoFileManager.stopAndMerge(source, dest, isPreview);
    }


    /**
     * readFile relies on RandomAccessFile.readLine, which ends a line at \r, \n or \r\n and strips
     * it, so entries come back without the terminator.
     */
    final String lineSep = "\r\n";

    public void writeToFile(WbProto3Jksdk.WLCommand wlCommand,int pageIndex) {

        // Page 3 maps to <tempWB dir>/3.wbf. The stream opens in append mode, so repeated calls
        // for one page accumulate commands in call order.
        String pngpath = ABCFileUtils.getSaveDirectory(context, "tempWB", false) + File.separator + pageIndex + ".wbf";
        File file = new File(pngpath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            // Each command becomes Base64 text plus lineSep, which lets readFile split commands by
            // line.
            String baseStr = Base64.encode(Utils.serializeMsg20(wlCommand));
            byte[] bytes = baseStr.getBytes();
            StringBuffer _bufferList = new StringBuffer();
            _bufferList.append(new String(bytes)).append(lineSep);
            out.write(_bufferList.toString().getBytes());
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * rootPath is joined directly, so it must end with a separator: "/x/tempWB/" and page 2 give
     * "/x/tempWB/2.wbf". A null or empty root returns null. A missing file returns an empty list,
     * and a read error returns the lines read so far.
     */
    public List<String> readFile(String rootPath, int pageIndex) {
        if (TextUtils.isEmpty(rootPath))
            return null;
        String pngpath =rootPath+ pageIndex + ".wbf";
        List<String> _packetList = new ArrayList<>();

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(pngpath, "r");
            String line;
            // readLine reads byte by byte, unbuffered, and turns each byte straight into a char.
            // That is enough for the ASCII Base64 lines written by writeToFile.
            while ((line = raf.readLine()) != null) {
                _packetList.add(line);
            }
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return _packetList;

    }


}
