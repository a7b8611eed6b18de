/*
 * Merges recorded MP4 segments from a temporary save directory into a single MP4 file.
 * stopAndMerge first has InitFile locate and list that directory, delete the old list file and,
 * when segments exist, the previous output, and sort the segments. It then collects the given
 * input plus every non-empty MP4 in sorted order, writes a plain-text list of the directory
 * entries, and hands the paths to mergeVideo. mergeVideo parses each file with mp4parser, joins
 * all audio tracks and all video tracks separately, and writes the result through a random-access
 * file channel.
 */
package com.norletia.livemeeting.sdk.wbrecord.sketch.merge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norletia.livemeeting.sdk.wbrecord.util.FileSizeUtil;
import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;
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

/**
 * 合并文件的实现
 *
 */

public class VideoFileImpl implements IVideoFile {

    private final static String TAG = "VideoFileImpl";

    /**
     * Name of the list file, appended directly to the save directory string to form its path.
     */
    private final static String VIDEO_FILE_LIST = "video.txt";

    private final static String TEMP_VIDEO_PATH = "tempVideo";

    private final static String MERGE_DIR = "merge";
    private final static String MERGE_NAME = "merge.mp4";

    private Context mContext = null;

    /**
     * The activity is kept as a Context so InitFile can resolve the save directory.
     */
    public VideoFileImpl(Activity context) {
        mContext = context;
    }

    /**
     * Sorts in place by the name before the last dot and returns the same array, so 1.mp4, 2.mp4,
     * 10.mp4 keep numeric order rather than string order 1, 10, 2.
     */
    private File[] orderByName(File[] fs) {
        Arrays.sort(fs, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String s1 = o1.getName().substring(0, o1.getName().lastIndexOf("."));
                String s2 = o2.getName().substring(0, o2.getName().lastIndexOf("."));

                try {
                    int num1 = Integer.parseInt(s1);
                    int num2;
                    // When the first name parses but the second does not, the first sorts before
                    // it.
                    try {
                        num2 = Integer.parseInt(s2);
                    } catch (Exception e) {
                        return -1;
                    }

                    if (num1 > num2) {
                        return 1;
                    }
                    // Numeric names sort by value and come before unparsable names, which sort by name.
                    return num1 < num2 ? -1 : 0;
                } catch (Exception e) {
                }

                // Reached only when the first name is not numeric: a numeric second name sorts
                // ahead, otherwise plain string order applies, so a.mp4 comes before b.mp4.
                try {
                    Integer.parseInt(s2);
                    return 1;
                } catch (Exception e) {
                }
                return s1.compareTo(s2);
            }
        });
        return fs;
    }


    @Override
    public String stopAndMerge(String inputVideoFile, String outputVideoFileName, boolean isStop) {

        InitFile initFile = new InitFile(outputVideoFileName).invoke();
        // A null return from invoke means no save directory was found, so nothing is merged.
        if (null == initFile) return null;

        // With no segment files there is nothing to join, and the input path is returned
        // unchanged.
        if (initFile.hasNoFiles()) return inputVideoFile;

        // 获取视频列表
        List<String> videoFileList = initFile.getMp4fileNames();
        File[] allVideoFiles = initFile.getMp4files();
        String fileListOutPath = initFile.getPath();

        // The input is added before the directory segments are appended, so it becomes the first
        // piece of the merged output.
        if (ABCBaseFileUtils.isExist(inputVideoFile)) {
            videoFileList.add(inputVideoFile);
        }

        // Besides building the list string, this call appends non-empty MP4 paths to videoFileList
        // in sorted order and deletes empty ones.
        String videoListInfoStr = getVideoFileListStr(allVideoFiles, videoFileList);
        // 保存文件, merge信息
        if (writeVideoFileList(fileListOutPath, videoListInfoStr)) {
            // A true result means the list file could not be written, which aborts the merge with
            // null.
            return null;
        }

        //文件合并
        boolean result = mergeVideo(videoFileList, outputVideoFileName);
        // Success returns the output name; any open, parse, track or write failure returns null.
        if (result) return outputVideoFileName;
        else return null;
    }

    /**
     * Every directory entry, MP4 or not, goes into the comma-joined string as "file <absolute
     * path>"; only MP4 entries can join the merge list.
     */
    private String getVideoFileListStr(File[] allSubFiles, List<String> videoFileList) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < allSubFiles.length; ++i) {

            String subFileName = allSubFiles[i].getName();
            sb.append("file " + allSubFiles[i].getAbsolutePath() + ",");

            // The suffix is the text after the last dot, compared case-sensitively, so a.MP4 is
            // not merged.
            String suffix = subFileName.substring(subFileName.lastIndexOf(".") + 1);
            if (suffix.equals("mp4")) {
                String videoFile = allSubFiles[i].getAbsolutePath();
                // Files whose size FileSizeUtil reports as zero are deleted from disk instead of
                // merged.
                if (FileSizeUtil.getFileOrFilesSize(videoFile, 2) > 0) {
                    videoFileList.add(videoFile);
                } else {
                    ABCBaseFileUtils.delete(videoFile);
                }
            }
        }

        return sb.toString();
    }

    /**
     * 写文件合并配置文件
     *
     * @param videoFileListStr
     */
    private boolean writeVideoFileList(String configFilePath, String videoFileListStr) {
        // Deleting first and opening without append means the list file holds only this call's
        // entries.
        ABCBaseFileUtils.delete(configFilePath);

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(configFilePath);

            // Each comma-separated entry is written as its own CRLF-terminated line.
            String[] videos = videoFileListStr.split(",");
            for (String video : videos) {
                fileWriter.write(video);
                fileWriter.write(lineSep);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returns true on failure and false on success, the inverse of mergeVideo's
            // convention.
            return true;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }


    private static final String lineSep = "\r\n";

    /**
     * Gathers every DataSource opened by the inner overload and closes them in finally, so they
     * stay open for the whole merge, including writing the output, and are closed whether it
     * succeeds or fails.
     */
    public static boolean mergeVideo(List<String> inputVideoFileList, String outputVideoFileName) {
        List<DataSource> sources = new ArrayList<>();
        try {
            return mergeVideo(inputVideoFileList, outputVideoFileName, sources);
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

    private static boolean mergeVideo(List<String> inputVideoFileList, String outputVideoFileName, List<DataSource> sources) {
        List<Movie> videos = new ArrayList<Movie>(inputVideoFileList.size());

        // Inputs are opened in list order; the first file that cannot be opened or parsed ends the
        // merge with false, while sources opened so far are still closed by the caller.
        for (String path : inputVideoFileList) {

            try {
                DataSource source = new FileDataSourceImpl(path);
                sources.add(source);
                videos.add(MovieCreator.build(source));
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }

        }
        List<Track> videoTracks = new LinkedList<>();
        List<Track> audioTracks = new LinkedList<>();


        for (Movie m : videos) {
            for (Track t : m.getTracks()) {

                // Tracks are grouped by ISO handler type, "soun" for audio and "vide" for video;
                // tracks of any other type are left out.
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
            // 只拼接非空的轨道
            if (audioTracks.isEmpty() == false) {
                // AppendTrack joins the tracks end to end in input order, so three inputs yield
                // one audio track made of their three audio parts.
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.isEmpty() == false) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        Container out = new DefaultMp4Builder().build(result);

        FileChannel fc = null;
        RandomAccessFile ram = null;

        try {

            // Mode rw creates the file if absent but does not truncate an existing one;
            // stopAndMerge has InitFile delete the previous output beforehand.
            ram = new RandomAccessFile(outputVideoFileName, "rw");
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
            if (null != fc) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private void mergeLastVideo(String inputVideoFile, String outputVideoFile, String noVideo4Pic, String noAudio4Pic) {


    }

    /**
     * Holds the results of scanning the temporary segment directory; invoke must run before any
     * getter, since every field except dest is set there.
     */
    private class InitFile {
        private boolean noFiles;
        private String dirFileName;
        private File[] mp4files;
        private String path;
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
         * Returns null when no save directory is found; for an empty or unlistable directory it
         * sets noFiles and leaves mp4fileNames null, which stopAndMerge never reads because it
         * returns early.
         */
        public InitFile invoke() {
            dirFileName = ABCFileUtils.getSaveDirectory(mContext, TEMP_VIDEO_PATH, false);
            if (TextUtils.isEmpty(dirFileName)) return null;

            File tempVideoFileDir = new File(dirFileName);
            mp4files = tempVideoFileDir.listFiles();
            path = dirFileName + VIDEO_FILE_LIST;

            // The stale list file is removed whenever a directory exists, even when nothing will
            // be merged.
            ABCBaseFileUtils.delete(path);

            if (mp4files == null || mp4files.length == 0) {
                noFiles = true;
                return this;
            }

            ABCBaseFileUtils.delete(dest);  //最后文件合并时删除上次的合并文件
            // This sort fixes the order in which getVideoFileListStr adds segments to the merge.
            mp4files = orderByName(mp4files);
            mp4fileNames = new ArrayList<>();
            noFiles = false;
            return this;
        }
    }

    public interface RecorderListener {
        void onRecordComplete(String path);

        void onRecordFailed();
    }
}
