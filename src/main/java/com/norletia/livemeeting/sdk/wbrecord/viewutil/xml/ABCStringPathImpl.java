/*
 * Keeps an in-memory log of whiteboard drawing commands for each page and writes it to text files.
 * Drawing calls wrap each command as an ABCSvgPath with a type code and a payload, then append it
 * to the current page's list. unDo and reDo move the last command between that list and a per-page
 * undo list. save copies the lists and hands them to an AsyncTask, which writes one file per page
 * on a background thread and then reports the paths or an error on the main thread.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil.xml;

import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;

import com.norletia.livemeeting.sdk.wbrecord.util.FileCachePathUtil;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.IABCPath;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class ABCStringPathImpl implements IABCPath {

    private static final int CREATE = 1;

    /**
     * These codes are written as the first number of each saved token, so changing a value changes
     * the file format.
     */
    private static final int LINE_TO_WHAT = 2;
    private static final int MOVE_TO_WHAT = 3;
    private static final int QUAD_TO_WHAT = 4;
    private static final int CHANGE_PEN = 5;
    private static final int ADD_IMG_WHAT = 6;

    /**
     * Maps a page number to its commands in drawing order; a page's list is created by changePage
     * or by the first command drawn on it.
     */
    private Map<Integer, List<ABCSvgPath>> data;
    /**
     * Created on the first undo; for each page, the most recently undone command is last.
     */
    private Map<Integer, List<ABCSvgPath>> unDoDatas;
    /**
     * Page that drawing, undo and redo act on; starts at 0.
     */
    private int mCurPageNo = 0;
    private DocumentBuilder mDocument;

    private SaveTask saveTask;

    public ABCStringPathImpl() {
        try {
            mDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }
        data = new HashMap<>();
    }

    @Override
    public void create() {
        ABCSvgPath svgPath = new ABCSvgPath();
        svgPath.what = CREATE;
        // Replaces page 0's list with an empty one, without touching mCurPageNo or the undo lists.
        data.put(0, new ArrayList<ABCSvgPath>());
    }

    @Override
    public void create(String savePath) {

    }

    @Override
    public void reset() {
        if (unDoDatas != null) {
            unDoDatas.clear();
        }
        // Clears every page but leaves mCurPageNo as it was.
        data.clear();
    }


    @Override
    public void unDo() {
        List<ABCSvgPath> list = data.get(mCurPageNo);
        if (list != null && !list.isEmpty()) {
            // Example: [move, line, line] becomes [move, line], and the removed line is pushed
            // onto this page's undo list; an empty page does nothing.
            ABCSvgPath path = list.remove(list.size() - 1);
            if (unDoDatas == null) {
                unDoDatas = new HashMap<>();
            }
            List<ABCSvgPath> unDolist;
            if (unDoDatas.containsKey(mCurPageNo)) {
                unDolist = unDoDatas.get(mCurPageNo);
            } else {
                unDolist = new ArrayList<>();
                unDoDatas.put(mCurPageNo, unDolist);
            }
            unDolist.add(path);
        }
    }

    @Override
    public void reDo() {
        // New drawing on a page clears that page's redo stack, so redo only restores commands
        // undone since the last stroke.
        if (unDoDatas != null && unDoDatas.containsKey(mCurPageNo)) {
            if (unDoDatas.get(mCurPageNo) != null && unDoDatas.get(mCurPageNo).size() > 0) {
                List<ABCSvgPath> list = unDoDatas.get(mCurPageNo);
                ABCSvgPath path = list.remove(list.size() - 1);
                // Appending back to the end restores the order the page had before the undo.
                data.get(mCurPageNo).add(path);
            }
        }
    }

    @Override
    public void setStrokeWidth(int width) {

    }

    @Override
    public void changePage(int pageNo) {
        mCurPageNo = pageNo;
        List<ABCSvgPath> list = data.get(mCurPageNo);
        if (list == null) {
            // Gives the page a list, so later commands and redo on it find one.
            list = new ArrayList<>();
            data.put(mCurPageNo, list);
        }
    }

    @Override
    public void addImage(String url) {
        ABCSvgPath svgPath = new ABCSvgPath();
        svgPath.what = ADD_IMG_WHAT;
        // The payload is kept for undo and redo, but save writes nothing for image or pen
        // commands.
        svgPath.object = url;
        insertToPath(svgPath);
    }


    @Override
    public void changePen(int color) {
        ABCSvgPath svgPath = new ABCSvgPath();
        svgPath.what = CHANGE_PEN;
        svgPath.object = color;
        insertToPath(svgPath);
    }

    @Override
    public void moveTo(float x, float y) {
        ABCSvgPath svgPath = new ABCSvgPath();
        svgPath.what = MOVE_TO_WHAT;
        svgPath.object = new PointF(x, y);
        insertToPath(svgPath);
    }

    @Override
    public void lineTo(float x, float y) {
        ABCSvgPath svgPath = new ABCSvgPath();
        svgPath.what = LINE_TO_WHAT;
        svgPath.object = new PointF(x, y);
        insertToPath(svgPath);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // Stored as (x1, y1) then (x2, y2), and saved in that order.
        PointF[] pointFs = new PointF[2];
        pointFs[0] = new PointF(x1, y1);
        pointFs[1] = new PointF(x2, y2);
        ABCSvgPath svgPath = new ABCSvgPath();
        svgPath.what = QUAD_TO_WHAT;
        svgPath.object = pointFs;
        insertToPath(svgPath);
    }

    private void insertToPath(ABCSvgPath path) {
        List<ABCSvgPath> list = data.get(mCurPageNo);
        if (list == null) {
            list = new ArrayList<>();
            data.put(mCurPageNo, list);
        }
        if (unDoDatas != null) {
            // Only this page's undo list is dropped; other pages keep theirs.
            unDoDatas.remove(mCurPageNo);
        }
        list.add(path);
    }

    @Override
    public void save(Context context,OnABCPathCallBack abcPathCallBack) {
        // An AsyncTask can only be executed once, so a new SaveTask is created unless a pending one
        // exists.
        if (saveTask == null || saveTask.getStatus() != AsyncTask.Status.PENDING) {
            saveTask = new SaveTask(context);
        }
        // The callback is set even when a pending task is reused, so the latest caller is the one
        // notified.
        saveTask.mCallBack = abcPathCallBack;
        // A copy of the pages is handed to the background thread, so drawing during the save does
        // not change the data while it is written.
        Map<Integer, List<ABCSvgPath>> snapshot = new HashMap<>();
        for (Map.Entry<Integer, List<ABCSvgPath>> entry : data.entrySet()) {
            snapshot.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        saveTask.execute(snapshot);
    }

    @Override
    public void cancel() {
        if (saveTask != null) {
            // cancel(true) may interrupt the write. A cancelled task calls onCancelled instead of
            // onPostExecute, and both overrides are empty here, so no callback fires.
            saveTask.cancel(true);
        }
    }


    private class SaveTask extends AsyncTask<Map<Integer, List<ABCSvgPath>>, Integer, String[]> {
        Context mContext;
        /**
         * May be null, in which case onPostExecute reports nothing.
         */
        OnABCPathCallBack mCallBack;
        public SaveTask(Context context){
            mContext = context;
        }
        @Override
        protected String[] doInBackground(Map<Integer, List<ABCSvgPath>>[] params) {
            if (params != null) {
                // execute passes the single snapshot map as params[0].
                return savePath(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] files) {
            // A null result means a page could not be written.
            if (mCallBack == null) return;
            if (files != null) mCallBack.onSaveSuccess(files);
            else mCallBack.onSaveError();
        }

        @Override
        protected void onCancelled(String[] s) {
            super.onCancelled(s);
        }

        @Override
        protected void onCancelled() {

        }

        /**
         * Writes one file per page, named only by the page number, into the segment directory; an
         * IOException skips that page. Returns the written files, or null if a page was skipped.
         */
        private String[] savePath(Map<Integer, List<ABCSvgPath>> data) {
            Set<Map.Entry<Integer, List<ABCSvgPath>>> entries = data.entrySet();
            File dir = FileCachePathUtil.getSegmentFileDir(mContext);
            StringBuilder builder = new StringBuilder();
            List<String> files = new ArrayList<>();
            for (Map.Entry<Integer, List<ABCSvgPath>> entry : entries) {
                try {
                    // The builder is reused and emptied for each page.
                    builder.delete(0, builder.length());
                    // The file name is just the page number, so saving again overwrites the same
                    // files.
                    String file = dir.getAbsolutePath() + "/" + entry.getKey();
                    FileWriter writer = new FileWriter(file);
                    List<ABCSvgPath> value = entry.getValue();
                    // An empty page still produces an empty file. Example: moveTo(1, 2) then
                    // lineTo(3, 4) writes ##[3,1.0,2.0]##[2,3.0,4.0].
                    for (ABCSvgPath path : value) {
                        parseData(path, builder);
                    }
                    try {
                        writer.write(builder.toString());
                    } finally {
                        writer.close();
                    }
                    files.add(file);
                } catch (IOException ex) {

                }
            }
            return files.size() == entries.size() ? files.toArray(new String[0]) : null;
        }

        private void parseData(ABCSvgPath path,StringBuilder builder) {
            // Each cast relies on the payload type set by moveTo, lineTo and quadTo; CREATE,
            // CHANGE_PEN, ADD_IMG_WHAT and other codes write nothing.
            switch (path.what) {
                case CREATE:

                    break;
                case MOVE_TO_WHAT: {
                    PointF pointF = (PointF) path.object;
                    builder.append("##[");
                    builder.append(MOVE_TO_WHAT);
                    builder.append(",");
                    builder.append(pointF.x);
                    builder.append(",");
                    builder.append(pointF.y);
                    builder.append("]");
                    break;
                }
                case LINE_TO_WHAT: {
                    PointF pointF = (PointF) path.object;
                    builder.append("##[");
                    builder.append(LINE_TO_WHAT);
                    builder.append(",");
                    builder.append(pointF.x);
                    builder.append(",");
                    builder.append(pointF.y);
                    builder.append("]");
                    break;
                }
                case QUAD_TO_WHAT: {
                    PointF[] pointF = (PointF[]) path.object;
                    builder.append("##[");
                    builder.append(QUAD_TO_WHAT);
                    builder.append(",");
                    builder.append(pointF[0].x);
                    builder.append(",");
                    builder.append(pointF[0].y);
                    builder.append(",");
                    builder.append(pointF[1].x);
                    builder.append(",");
                    builder.append(pointF[1].y);
                    builder.append("]");
                    break;
                }
                default:
                    break;

            }
        }
    }

    /**
     * One recorded command: what selects the command type, and object holds a PointF, a PointF[2],
     * an Integer color or a String url to match.
     */
    static class ABCSvgPath {
        public int what;
        public Object object;
    }
}
