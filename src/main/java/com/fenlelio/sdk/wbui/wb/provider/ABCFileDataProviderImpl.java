/*
 * Holds the file paths for one whiteboard recording session. build creates the temporary
 * whiteboard, PNG and video directories and registers the whiteboard paths with ABCRecordUtils. It
 * then deletes any leftover preview video and screenshot and names the final video with a
 * timestamp.
 */
package com.fenlelio.sdk.wbui.wb.provider;

import android.app.Activity;

import com.norletia.util.ABCRecordUtils;
import com.norletia.util.ABCVideoSaveFileUtil;
import com.fenlelio.sdk.wbui.mo.WeikeMo;
import com.fenlelio.sdk.wbui.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class ABCFileDataProviderImpl {

    public WeikeMo mo;

    public static final String TEMP_WB_DIR = "tempWB";
    public static final String TEMP_WB_PNG_DIR = "tempWBPNG";
    public static final String TEMP_VIDEO = "tempVideo";
    public static final String TEMP_ROOT = "tempRoot";
    public static final String VIDEO_DIR = "Video";

    public static final String MP4_SUFFIX_NAME = "bisheng.mp4";
    public static final String SCREENSHOT_SUFFIX_NAME = "screenshot.png";

    /**
     * Stays empty until build fills it with the timestamp used in finalVideoFileName.
     */
    public String timeSuffixFileName = "";

    public String finalVideoFileName;
    public String tempWBFile;
    public String tempWBPNGFile;
    public String previewFileName;
    public String screenShotFileName;

    public static ABCFileDataProviderImpl build(Activity context) {
        ABCFileDataProviderImpl impl = new ABCFileDataProviderImpl();

        impl.tempWBFile = ABCVideoSaveFileUtil.getSaveDirectory(context, TEMP_WB_DIR, true);
        impl.tempWBPNGFile = ABCVideoSaveFileUtil.getSaveDirectory(context, TEMP_WB_PNG_DIR, true);
        ABCVideoSaveFileUtil.getSaveDirectory(context, TEMP_VIDEO, true);
        ABCVideoSaveFileUtil.createWbfFile(context, TEMP_WB_DIR, 0);
        // Registers the temporary whiteboard and PNG directories so the recording utilities write
        // their files there.
        ABCRecordUtils.setWhiteBoardFilePath(impl.tempWBFile, null, impl.tempWBPNGFile, null);

        //预览参数
        impl.previewFileName = ABCVideoSaveFileUtil.getSaveDirectory(context, TEMP_ROOT, true) + MP4_SUFFIX_NAME;
        impl.screenShotFileName = ABCVideoSaveFileUtil.getSaveDirectory(context, TEMP_ROOT, true) + SCREENSHOT_SUFFIX_NAME;
        // Leftovers from an earlier session are removed so a stale preview or screenshot is not
        // picked up.
        FileUtils.delete(impl.previewFileName);
        FileUtils.delete(impl.screenShotFileName);

        //保存
        impl.timeSuffixFileName = buildTimeSuffix();
        // The name is "bisheng_" plus a timestamp with second precision, so two sessions started
        // within the same second get the same file name.
        impl.finalVideoFileName = ABCVideoSaveFileUtil.getSaveDirectory(context, VIDEO_DIR, false) + "bisheng_" + impl.timeSuffixFileName + ".mp4";
        return impl;
    }

    private static String buildTimeSuffix() {
        // SimpleDateFormat built from a pattern alone uses the device's default locale and time
        // zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }
}
