/*
 * Lists the event names for teacher-side statistics as string constants, grouped by tabs, profile
 * pages, sharing, course management, chat sending and weike creation. The class holds values only;
 * nothing here sends or records an event. Several values match StudentStatisticsEventType exactly,
 * while others such as TABWEIKE differ only in letter case.
 */
package com.abc.agency.baseapi.util;

/**
 * =====================================================================
 * Title:TeacherStatisticsEventType - 功能：老师端的事件统计
 * =====================================================================
 */
public class TeacherStatisticsEventType {
    /**
     * "tabWeiKe" differs from the student value "tabWeike" only in case, so the two sides report
     * this tab under different names.
     */
    public static final String TABWEIKE = "tabWeiKe";//微课tab页
    public static final String TABCOURSE = "tabCourse";//课程tab页
    public static final String TABMESSAGE = "tabMessage";//消息tab页
    public static final String TABMINE = "tabMine";//个人中心tab页

    /**
     * Profile page events; MYWALLET and HOMEPAGE_FENS exist only on the teacher side.
     */
    public static final String MYWALLET = "myWallet";//我的钱包
    public static final String GOTOWEB = "gotoWeb";//打开网页专用
    public static final String USERAVATAR = "userAvatar";//打开更换头像页面
    public static final String SETTING = "setting";//打开设置页面
    public static final String CONTACTS = "contacts";//打开通讯录页面
    public static final String ADDFRIENDS = "addFriends";//添加好友
    public static final String MYAGENCY = "myAgency";//查看我的机构
    public static final String HOMEPAGE_FENS = "homePage_fens";//查看我的粉丝数量
    /**
     * The share values match the student class letter for letter.
     */
    public static final String COURSE_SHARE = "course_share";//课程分享
    public static final String COURSE_SHARE_WECHAT = "course_share_wechat";//分享微信好友
    public static final String COURSE_SHARE_QQ = "course_share_qq";//分享QQ好友
    public static final String COURSE_SHARE_CODE = "course_share_code";//分享二维码
    public static final String COURSE_SHARE_QZONE = "course_share_qzone";//分享QQ空间
    public static final String COURSE_SHARE_CIRCLE = "course_share_circle";//分享微信朋友圈
    public static final String COURSE_SHARE_CHAT = "course_share_chat";//分享聊天页面
    public static final String COURSE_SHARE_MODULE = "course_share_module";//分享课程模块

    /**
     * Course management events, none of which occur in the student class except SEARCHCOURSE.
     */
    public static final String REG_LOOK_DETAIL = "reg_look_detail";//报名课程
    public static final String SEARCHCOURSE = "searchCourse";//搜索课程
    public static final String HISTORYCOURSE = "historyCourse";//历史课程
    public static final String HOMEPAGE = "homepage";//个人主页
    public static final String CREATECOURSE = "createCourse";//创建课程
    public static final String CREATECOURSEGROUP = "createCourseGroup";//新建班课群
    public static final String WAITCOURSE = "waitCourse";//待授课程
    public static final String COURSESCHEDULE = "courseSchedule";//课程安排

    /**
     * Chat and course module sending; CHAT_GROUP_QRCODE exists only here.
     */
    public static final String UPLOAD_CLOUD = "upload_cloud";//备份云端
    public static final String CHAT_SEND_IMG = "chat_send_img";//聊天选择图片发送（相册）
    public static final String CHAT_GROUP_QRCODE = "chat_group_qrcode";//群聊邀请好友加入
    /**
     * One value covers both the chat photo and the course module photo action, as in the student
     * class.
     */
    public static final String CHAT_SEND_TAKE_PHOTO = "chat_send_take_photo";//聊天页面拍摄  同时是----进课程模块点击拍摄发送按钮
    public static final String CHAT_SEND_PIC_WK = "chat_send_pic_wk";//进课程模块点击相册选择照片发送按钮
    public static final String CHAT_SEND_WB_WK = "chat_send_wb_wk";//进课程模块点击白板发送按钮
    /**
     * Differs from ADDFRIENDS: this one is for the message page's add-contact entry, ADDFRIENDS
     * for the profile side.
     */
    public static final String MESSAGEADD = "messageAdd";//添加通讯录好友
    /**
     * Weike creation events, from the start of creation to the chosen kind: photo, whiteboard or
     * teaching aid.
     */
    public static final String IMMEDIATECREATE = "immediateCreate";//立即创建微课
    public static final String CREATEWEIKE = "createWeiKe";//微课创建
    public static final String PICWEIKE = "picWeike";//拍照微课
    public static final String MYCOURSEWARE = "myCourseWare";//我的课件
    public static final String WHITEBOARDWEIKE = "whiteBoardWeike";//白板微课
    public static final String BOOKCREATE = "bookCreate";//教辅微课
    public static final String MYCLASS = "myClass";//我的班级
    public static final String WEIKEHELP = "weiKeHelp";//微课帮助
    public static final String CHAT_SEND_COURSEWARE = "chat_send_courseware";//聊天页面选择课件发送（网盘）
    public static final String CHAT_SEND_WB = "chat_send_wb";//聊天白板发送


}
