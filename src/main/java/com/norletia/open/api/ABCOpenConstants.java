/*
 * Collects the codes the API layer shares: server error codes, connection and network states, user
 * roles, switch and mic states, and the version strings that ABCOpenApi adds to every request
 * body.
 */
package com.norletia.open.api;

public class ABCOpenConstants {
    public static final int APP_ID_NOT_EMPTY = 10412;

    public static final String IN = "IN";
    public static final String NOT_IN = "NOTIN";

    /**
     * A String, unlike the int codes around it, matching the string error codes such as "-1" that
     * ABCOpenApi passes to ResultException.
     */
    public static final String NET_WORK_ERROR_ERROR = "-10000";
    public static final int CONNECT_TIME_OUT = 4;
    public static final int LOGIN_OTHER_DEVICE = 10403;
    public static final int NOT_LOGIN = 10404;
    public static final int LOGIN_FAIL = 10401;

    public static final int RTMP_STREAM_ERROR = 10513;//rtmp字段出错


    // 会议相关
    public static final int NO_VIDEO_STREAM = 4001;//无视频
    public static final int OPEN_CAMERA_FAIL = 2001;//打开摄像头失败
    public static final int RECORDING_AUDIO_FAIL = 2002;//录音失败
    public static final int FINISH_MEETING = 3001;//结束会议
    public static final int ON_KICKED_OUT = 3003;//踢出房间
    /**
     * Sent as the versionCode and versionName body fields by ABCOpenApi.getInterceptBody, so
     * changing them changes every request.
     */
    public static final String VERSION_CODE = "3";
    public static final String VERSION_NAME = "2.0";
    //连接相关
    public static final int RE_CONNECTED = 3;
    public static final int RE_CONNECT_ING = 2;
    public static final int CONNECT_ING = 1;
    public static final int CONNECT_SUCCESS = 0;
    public static final int CONNECT_ERROR = -1;

    //网络接口相关
    public static final int CONNECTION_TIME_OUT = 1002;
    public static final int OPEN_WB_SERVER_FAIL = 1003;


    public static final int NETWORK_FREE = 256;//网络良好
    public static final int NETWORK_BAD = 258;//网络差
    public static final int NETWORK_BUSY = 259;//网络拥堵

    /**
     * 用户身份
     */
    public static final int USER_OTHER = 1;
    /**
     * Several role codes share values: INTERACTIVE and USER_HOST are both 2, USER_OTHER and LIVE
     * are both 1, and MANAGER_TYPE and USER_MANAGER are both 5. A comparison against the number
     * alone cannot tell these names apart.
     */
    public static final int INTERACTIVE = 2;
    public static final int USER_HOST = 2;
    public static final int LIVE = 1;
    public static final int MANAGER_TYPE = 5;
    public static final int USER_MANAGER = 5;


    /**
     * 开关状态
     */
    public static final int ENABLE = 0;//启用
    public static final int DISABLE = 1;//禁用

    /**
     * 用户状态
     */
    public static final int UP_MIC = 2;//上麦
    public static final int HAND_UP = 1;//举手
    public static final int NOTHING = 0;//无操作

    public static final int HOST_TYPE = 2;//主播
    public static final int NONE_TYPE = 1;//学生


}
