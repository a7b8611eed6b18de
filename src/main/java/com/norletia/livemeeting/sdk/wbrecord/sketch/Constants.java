/*
 * Gathers shared values for the whiteboard: Bundle keys, directory and file names, recording, mode
 * and tool codes, color-picker and line-width slot positions, stroke widths and ARGB colors.
 * Several groups reuse the same small ints, so a value is meaningful only alongside the group it
 * is compared with. Final primitive and String fields here are compile-time constants that Java
 * copies into the classes using them, so changing one needs those classes rebuilt.
 */
package com.norletia.livemeeting.sdk.wbrecord.sketch;

public class Constants {

    public static final String APPTYPE = "appType";
    public static final int APPTYPE_PAD = 0;
    public static final int APPTYPE_PHONE = 1;

    //最大总页数
    public static final int MAX_TOTAL_PAGE = 1000;

    //白板电子板最大的用户数
    public static final int MAX_USER = 1;

    //请求码
    public static final int REQUEST_CODE_TAKE_PHOTO = 666;
    /**
     * These four, with AUDIO_REC, AUDIO_PLAY, LOCAL_REC and STUDNET_LIVE, hold the distinct values
     * 0–5, 7 and 8; a new code used alongside them should avoid those.
     */
    public static final int WB_REC = 0;
    public static final int WB_PLAY = 1;
    public static final int WB_REC2 = 4;
    public static final int WB_PLAY2 = 5;

    //录制类型
    public static final int IMG_MODE = 0;
    /**
     * IMG_MODE and PDF_MODE are 0 and 1, the same numbers as WB_REC and WB_PLAY.
     */
    public static final int PDF_MODE = 1;


    //媒体播放状态
    public static final int AUDIO_REC = 2;
    public static final int AUDIO_PLAY = 3;

    public static final int LOCAL_REC = 7;
    public static final int STUDNET_LIVE = 8;


    //    存放图片的主文件
    public static final String TEMP_ROOT = "tempRoot";
    public static final String SCREENSHOTS = "ScreenShots";
    public static final String TEMP_WB_DIR = "tempWB";
    public static final String TEMP_WB_PNG_DIR = "tempWBPNG";
    public static final String TEMP_VIDEO = "tempVideo";
    public static final String VIDEO_DIR = "Video";

    /**
     * Worked value: 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; the product is computed in int
     * and fits below 2,147,483,647 before widening to long.
     */
    public static final long AUDIO_TIME_TOTAL = 24 * 60 * 60 * 1000;

    public static final String SCREENSHOT_SUFFIX_NAME = "screenshot.png";
    public static final String MP4 = ".mp4";
    public static final String SNAPSHOT_SUFFIX = ".png";
    public static final String MP4_SUFFIX_NAME = "bisheng.mp4";


    //    user type
    public static final int SENDER = 0;//自己

    //    宽度
    public static final String PAPER_WIDTH = "paper_width";
    //    高度
    public static final String PAPER_HEIGHT = "paper_height";
    public static final String RECORDER_TEMP_VIDEO = "recorderVideo";

    //    默认宽度
    public static float STANDARD_WIDTH = 1080;
    //    默认高度
    public static float STANDARD_HEIGHT = 1920;

    /**
     * Drawing modes 0–4 overlap numerically with the tool codes INK_PEN to ERASER (0–5), so the
     * two families must not be mixed in one variable.
     */
    public static final int FreehandMode = 0;
    public static final int LaserPenMode = 1;
    public static final int DrawRectMode = 2;
    public static final int DrawTriangleMode = 3;
    public static final int DrawArrowMode = 4;
    public static final float DEFAULT_STROKE_WIDTH = 6;//默认的线条宽度
    /**
     * Eraser width 24 is four times the default stroke width 6.
     */
    public static final float DEFAULT_STROKE_WIDTH_ERASER = 24;//默认的橡皮擦宽度

    //    预留两分钟
    public static final int FINISH_WARN_SECONDS = 120;
    public static final float ERASER_COLOR_20 = 1f;

    public static final boolean LOG = false;

    ////////////////////////////////////////////////////
    //toolbar type
    ////////////////////////////////////////////////////

    public static final int INK_PEN = 0; // 钢笔
    public static final int PENCIL = 1; // 铅笔
    public static final int CHINESE_PEN = 2;    //毛笔
    public static final int ROUND_PEN = 3;  //圆珠笔
    public static final int MARKER_PEN = 4; //记号笔
    public static final int ERASER = 5; //橡皮擦

    ////////////////////////////////////////////////////
    //选择颜色时候五个位置对应的值
    ////////////////////////////////////////////////////
    public static final int POS_CLEAR = -1;
    /**
     * Color slots 0–4 run in order; POS_CLEAR takes -1 so it cannot match a slot.
     */
    public static final int POS_BLACK = 0;
    public static final int POS_RED = 1;
    public static final int POS_BLUE = 2;
    public static final int POS_GREEN = 3;
    public static final int POS_YELLOW = 4;

    ////////////////////////////////////////////////////
    //选择线宽时候对应的位置
    ////////////////////////////////////////////////////
    public static final int POS_THIN = 0;
    public static final int POS_MID = 1;
    public static final int POS_THICK = 2;
    ////////////////////////////////////////////////////
    //自定义颜色值
    ////////////////////////////////////////////////////
    public static final int ERASER_COLOR = 0xfff7f7f7; // 橡皮擦颜色
    /**
     * Colors are 0xAARRGGBB ints with alpha FF (fully opaque); with the top bit set they are
     * negative as Java ints.
     */
    public static final int androidPurple = 0xff92278f;
    public static final int androidLimeGreen = 0xFF00904A;
    public static final int androidGrassGreen = 0xFF007236;
    public static final int androidTomato = 0xFFF69679;
    public static final int androidBrightYellow = 0xFFFFBD2D;
    public static final int androidMidnightBlue = 0xFF002157;
    public static final int androidSeaBlue = 0xFF0B70BA;
    public static final int androidOriange = 0xFFFF6600;
    public static final int androidDrakPink = 0xFFEC008C;
    public static final int androidDashColor = 0xFFd7d7d7;
    public static final int androidLightGray = 0xFF959595;
    // 褐
    public static final int androidBrown = 0xFF603913;

    /***
     * 自定义微课学生颜色
     */

    public static final int androidPCTGreen = 0xFF008F45;
    public static final int androidPCTYellow = 0xFFFFBC11;
    public static final int androidPCTOrange = 0xFFFD8000;
    public static final int androidPCTRed = 0xFFEA1C24;
    public static final int androidPCTBlue = 0xFF0071BC;
}
