/*
 * Joins recorded MP4 segments into one file at a destination path. stopAndMerge has InitFile find
 * the temp video folder, delete the old list file and the destination, and sort the folder's
 * entries by numeric name; it then collects non-empty .mp4 segments, writes a list of every entry
 * to video.txt, and either copies a lone segment or concatenates all segments with mp4parser. An
 * existing videoPath is queued ahead of the folder segments, so it comes first in the output. The
 * static mergeVideo can also be called directly with any ordered list of paths.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.merge;

import android.app.Activity;
import android.content.Context;

import com.norletia.util.ABCFileSizeUtil;
import com.norletia.util.ABCFileUtils;
import com.norletia.util.ABCVideoSaveFileUtil;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ABCVideoFileImpl implements ABCIVideoFile {
    private static final String TAG = "ABCVideoFileImpl";
    /**
     * Activity kept only so InitFile can resolve the save directory.
     */
    private Context mContext = null;
    private static final String TEMP_VIDEO_PATH = "tempVideo";
    private static final String VIDEO_FILE_LIST = "video.txt";
    private static final String lineSep = "\r\n";
    private static final String MERGE_DIR = "merge";
    private static final String MERGE_NAME = "merge.mp4";

    public ABCVideoFileImpl(Activity activity) {
        mContext = activity;
    }

    /**
     * Sorts in place and returns the same array, ordering by the name before the last dot read as
     * an integer, so 2.mp4 comes before 10.mp4 rather than after it as plain text sorting would
     * put it.
     */
    private File[] orderByName(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String sub1 = o1.getName().substring(0, o1.getName().lastIndexOf("."));
                String sub2 = o2.getName().substring(0, o2.getName().lastIndexOf("."));
                int order1 = Integer.MAX_VALUE;
                int order2 = Integer.MAX_VALUE;
                // A name that is not an integer sorts after the numbered files.
                try {
                    order1 = Integer.parseInt(sub1);
                } catch (Exception ex) {
                }
                try {
                    order2 = Integer.parseInt(sub2);
                } catch (Exception ex) {
                }

                // Equal numbers, and any two non-numeric names, compare as 0; Arrays.sort on
                // objects is stable, so such files keep their listing order.
                if (order1 > order2) {
                    return 1;
                }
                return order1 < order2 ? -1 : 0;
            }
        });
        return files;
    }

    @Override
    public String stopAndMerge(String videoPath, String dest, boolean isPreview) {
        // invoke must run before any getter, which return null until it does.
        InitFile initFile = new InitFile(dest).invoke();
        // With an empty or unreadable folder the caller's videoPath is returned unchanged, even if
        // that file does not exist.
        if (initFile.hasNoFiles()) return videoPath;
        File[] mp4files = initFile.getMp4files();
        String path = initFile.getPath();
        List<String> mp4fileNames = initFile.getMp4fileNames();
        // Added before the folder segments are appended, so it is merged first.
        if (ABCFileUtils.isExist(videoPath)) {
            mp4fileNames.add(videoPath);
        }
        // Building the list string also fills mp4fileNames and deletes zero-size .mp4 files, so it
        // must run before the size checks; a failed list write aborts with null.
        if (writeVideoFileList(path, getVideoFileListStr(mp4files, mp4fileNames))) {
            return null;
        }
        if (mp4fileNames.size() == 0) {
            return null;
        }
        // A single segment is copied byte for byte instead of being remuxed.
        if (mp4fileNames.size() == 1) {
            try {
                ABCFileUtils.copyFile(new File(mp4fileNames.get(0)), new File(dest));
                return dest;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        if (mergeVideo(mp4fileNames, dest)) {
            return dest;
        }
        return null;
    }

    /**
     * Every folder entry goes into the comma-separated string, but only .mp4 files, by a
     * case-sensitive extension check, with a reported size above zero join mp4fileNames, in sorted
     * order.
     */
    private String getVideoFileListStr(File[] mp4files, List<String> mp4fileNames) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mp4files.length; i++) {
            String name = mp4files[i].getName();
            sb.append("file " + mp4files[i].getAbsolutePath() + ",");
            if (!name.substring(name.lastIndexOf(".") + 1).equals("mp4")) {
                continue;
            }
            String filePath = mp4files[i].getAbsolutePath();
            if (ABCFileSizeUtil.getFileOrFilesSize(filePath, 2) > 0) {
                mp4fileNames.add(filePath);
            } else {
                ABCFileUtils.delete(filePath);
            }
        }

        return sb.toString();
    }

    /**
     * 写入视频文件列表
     *
     * @return 写入失败时返回true
     */
    private boolean writeVideoFileList(String path, String videos) {
        FileWriter fw = null;
        ABCFileUtils.delete(path);
        try {
            fw = new FileWriter(path);
            // Each comma-separated piece becomes one CRLF-terminated line: "file /a/1.mp4,file
            // /a/2.mp4," gives two lines, as split drops the trailing empty piece.
            String[] strings = videos.split(",");
            for (String f : strings) {
                fw.write(f);
                fw.write(lineSep);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return true;
        } finally {
            // Errors while flushing or closing are only printed, so the method still reports
            // success.
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Owns every DataSource the inner overload opens and closes them all in finally, whether the
     * merge succeeds, fails or throws.
     */
    public static boolean mergeVideo(List<String> mp4fileNames, String dest) {
        List<DataSource> sources = new ArrayList<DataSource>();
        try {
            return mergeVideo(mp4fileNames, dest, sources);
        } finally {
            for (DataSource s : sources) {
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops with false at the first missing or unparsable file; sources opened up to that point
     * are already in the list for the caller to close.
     */
    private static boolean mergeVideo(List<String> mp4fileNames, String dest, List<DataSource> sources) {
        int size = mp4fileNames.size();
        List<Movie> movies = new ArrayList<Movie>(size);
        for (String filename : mp4fileNames) {
            if (!ABCFileUtils.isExist(filename)) {
                return false;
            }
            try {
                DataSource source = new FileDataSourceImpl(filename);
                sources.add(source);
                movies.add(MovieCreator.build(source));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Only tracks with handler soun or vide are kept, each list in file order; any other track
        // type is dropped.
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (Movie m : movies) {
            for (Track t : m.getTracks()) {
                if (t.getHandler().equals("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().equals("vide")) {
                    videoTracks.add(t);
                }
            }
        }
        Movie result = new Movie();
        try {
            // Audio is appended and added before video; a kind with no tracks is left out instead
            // of building an empty AppendTrack.
            if (audioTracks.size() > 0) {
                AppendTrack t = new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()]));
                result.addTrack(t);
            }
            if (videoTracks.size() > 0) {
                AppendTrack t = new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()]));
                result.addTrack(t);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Container out = new DefaultMp4Builder().build(result);
        FileChannel fc = null;
        RandomAccessFile ram = null;
        try {
            // rw mode does not truncate an existing file; stopAndMerge deletes dest in InitFile
            // first, so no old bytes trail the new container.
            ram = new RandomAccessFile(dest, "rw");
            fc = ram.getChannel();
            out.writeContainer(fc);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (ram != null) {
                try {
                    ram.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    public interface OnVideoFileMergeListener {
        void onVideoFileMergeComplete(boolean hasVoice, String path);

        void onVideoFileMergeFailed(boolean hasVoice);
    }

    /**
     * Holds the result of one folder scan for stopAndMerge; its fields stay null or false until
     * invoke runs.
     */
    private class InitFile {
        private boolean noFiles;
        private String dirFileName;
        private String path;
        private File[] mp4files;
        private List<String> mp4fileNames;
        private String dest;

        public InitFile(String dest) {
            this.dest = dest;
        }

        boolean hasNoFiles() {
            return noFiles;
        }

        public String getDirFileName() {
            return dirFileName;
        }

        public File[] getMp4files() {
            return mp4files;
        }

        public String getPath() {
            return path;
        }

        public List<String> getMp4fileNames() {
            return mp4fileNames;
        }

        /**
         * hasNoFiles() is true when the folder is empty or unreadable. In that case mp4fileNames stays
         * null and dest is kept.
         */
        public InitFile invoke() {
            dirFileName = ABCVideoSaveFileUtil.getSaveDirectory(mContext, TEMP_VIDEO_PATH, false);
            File dirFile = new File(dirFileName);
            mp4files = dirFile.listFiles();
            // The list path is the directory string with video.txt appended directly, and the old
            // list is deleted before the empty check.
            path = dirFileName + VIDEO_FILE_LIST;
            ABCFileUtils.delete(path);
            if (mp4files == null || mp4files.length == 0) {
                noFiles = true;
                return this;
            }
            ABCFileUtils.delete(dest);
            mp4files = orderByName(mp4files);
            mp4fileNames = new ArrayList<String>();
            noFiles = false;
            return this;
        }
    }
}
