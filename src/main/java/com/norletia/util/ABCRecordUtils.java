/*
 * Adds to wbrecord's Utils a remembered snapshot directory, an external-storage check, and
 * portrait rotation of protocol segments.
 */
package com.norletia.util;

import android.os.Environment;

import com.norletia.livemeeting.imwblib.wbui.sketch.ABCRecordConstants;
import com.norletia.livemeeting.sdk.WbProto3Jksdk.WLBezierSegment;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;

/**
 * 聊天白板的录制工具：在 wbrecord 的 Utils 之上，按聊天白板的纸张尺寸换算协议坐标，并记录截图目录
 */
public class ABCRecordUtils extends Utils {

    private static String pngPath;

    /**
     * 登记当前白板的目录；页面截图写入截图目录（另存目录不为空时用另存目录）
     */
    public static void setWhiteBoardFilePath(String tempWbPath, String savedWbPath, String tempPngPath, String savedPngPath) {
        // Only the PNG paths are kept; tempWbPath and savedWbPath are not stored.
        pngPath = savedPngPath != null ? savedPngPath : tempPngPath;
    }

    public static String getSnapShotFilePath() {
        // Null until setWhiteBoardFilePath has run.
        return pngPath;
    }

    public static boolean isSdCardExist() {
        // Only MEDIA_MOUNTED counts, so read-only mounts return false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static WLBezierSegment getProtocalSegment(WLBezierSegment segment, boolean initPortrait) {
        // In landscape the same segment object is returned unchanged.
        return initPortrait ? rotate(segment, ABCRecordConstants.STANDARD_WIDTH, true) : segment;
    }
}
