/*
 * Holds shared constants for whiteboard recording: tool kinds, stroke size and color slot
 * positions, shape modes, string keys, recording mode codes, the standard canvas size and ARGB
 * colors.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch;

/**
 * 白板录屏常量
 */
public class ABCRecordConstants {

    //开关控制Log
    public static final boolean LOG = false;
    /**
     *  拍照后返回code
     *
     * */
    public static final int REQUEST_CODE_TAKE_PHOTO = 666;
    /** 剩余时间少于2分钟
     */
    public static final int FINISH_WARN_SECONDS = 2 * 60;
    /**
     * 最大页数
     * */
    public static final int MAX_TOTAL_PAGE = 1000;

    /**
     *  钢笔
     * */
    public static final int INK_PEN = 0;
    /**
     *  铅笔
     */
    public static final int PENCIL = 1;
    /**
     *  毛笔
     * */
    public static final int CHINESE_PEN = 2;
    /**
     *  圆珠笔
     */
    public static final int ROUND_PEN = 3;
    /**
     * 马克笔
     * */
    public static final int MARKER_PEN = 4;
    /**
     *  橡皮擦
     * */
    public static final int ERASER = 5;
    /**
     * 笔大小的配置参数 thin 0, middle 1, thick 2
     */
    public static final int POS_THIN = 0;
    /**
     * The three size positions run 0 to 2 in order of thickness.
     */
    public static final int POS_MID = 1;
    public static final int POS_THICK = 2;

    /**
     * Color slot positions run 0 to 4 with black first; POS_CLEAR is -1, outside that range.
     */
    public static final int POS_RED = 1;
    public static final int POS_YELLOW = 4;
    public static final int POS_BLUE = 2;
    public static final int POS_GREEN = 3;
    public static final int POS_BLACK = 0;
    public static final int POS_CLEAR = -1;
    /**
     * Default pen stroke width; the eraser default below is eight times as wide, 48 against 6.
     */
    public static final float DEFAULT_STROKE_WIDTH = 6f;
    /**
     * 橡皮擦默认粗细
     * */
    public static final float DEFAULT_STROKE_WIDTH_ERASER = 48f;
    /**
     * 橡皮透明度默认值
     * */
    public static final float ERASER_COLOR_20 = 1f;
    /**
     * 画笔形状
     * */
    public static final int FreehandMode = 0;
    /**
     * Shape modes follow FreehandMode as consecutive codes 1 to 4.
     */
    public static final int LaserPenMode = 1;
    public static final int DrawRectMode = 2;
    public static final int DrawTriangleMode = 3;
    public static final int DrawArrowMode = 4;
   //分享的app
    public static final String APP_TYPE = "appType";
    /**
     * Key name given as a plain string, like APP_TYPE above and the paper size keys below.
     */
    public static final String IS_VERTICAL = "is_vertical";
    public static final int APPTYPE_PAD = 0;
    public static final int APPTYPE_PHONE = 1;
    /**
     *问答白板
     * */
    public static final int WB_REC = 0;
   /*白板播放 */
    public static final int WB_PLAY = 1;
    /**
     * 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; the product fits in int before it is widened
     * to long.
     */
    public static final long AUDIO_TIME_TOTAL = 24 * 60 * 60 * 1000;
    /**
     * Mode codes continue after WB_REC 0 and WB_PLAY 1 with 2 and 3; the second whiteboard pair
     * takes 4 and 5, then LOCAL_REC 7 and STUDNET_LIVE 8.
     */
    public static final int AUDIO_REC = 2;
    public static final int AUDIO_PLAY = 3;

    public static final int WB_REC2 = 4;
    public static final int WB_PLAY2 = 5;
    /**
     * 橡皮擦颜色 0xFFF7F7F7
     * */
    public static final int ERASER_COLOR = -526345;
  //本地录制
    public static final int LOCAL_REC = 7;
    //创建图片模式
    public static final int IMG_MODE = 0;
    /**
     * SENDER shares the value 0 with IMG_MODE and WB_REC, so a code alone does not tell which
     * group it belongs to.
     */
    public static final int SENDER = 0;
    public static final int MAX_USER = 1;
    /**
     *      *设置宽度
     * */
    public static final String PAPER_WIDTH = "paper_width";
      /*设置高度
      */
    public static final String PAPER_HEIGHT = "paper_height";
  /*本地视频画板学生录制
  */
    public static final int STUDNET_LIVE = 8;
   /**
    * 基图宽度
    * */
    public static float STANDARD_WIDTH = 1080;
    /**
     * 基图高度
     * */
    public static float STANDARD_HEIGHT = 1920;
   /**
    * PDF模式
    * */
    public static final int PDF_MODE = 1;
    /**
     * 图片格式 png
     * */
    public static final String SNAPSHOT_SUFFIX = ".png";
    ////白板颜色
    public static final int androidMidnightBlue = 0xff002157;
    /**
     * Each color is a 32-bit ARGB int with alpha 0xff, so it is fully opaque.
     */
    public static final int androidGrassGreen = 0xff007236;
    public static final int androidSeaBlue = 0xff0B70BA;
    public static final int androidPurple = 0xff92278F;
    public static final int androidDrakPink = 0xffEC008C;
    public static final int androidOriange = 0xffFF6600;
    public static final int androidLimeGreen = 0xff00904A;
    public static final int androidTomato = 0xffF69679;
    public static final int androidDashColor = 0xffd7d7d7;
    /**
     * 亮黄色
     * */
    public static final int androidBrightYellow = 0xffffbd2d;
    /**
     * 棕色
     * */
    public static final int androidBrown = 0xff603913;
    /**
     * A second set of opaque primary colors, in the same ARGB form.
     */
    public static final int androidPCTRed = 0xFFEA1C24;
    public static final int androidPCTYellow = 0xFFFFBC11;
    public static final int androidPCTOrange = 0xFFFD8000;
    public static final int androidPCTBlue = 0xFF0071BC;
    public static final int androidPCTGreen = 0xFF008F45;
    /**
     * Light Grey
     * */
    public static final int androidLightGray = 0xff959595;

}
