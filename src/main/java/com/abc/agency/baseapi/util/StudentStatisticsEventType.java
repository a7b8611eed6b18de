/*
 * Lists the event names for student-side statistics as string constants, grouped by tabs, course
 * actions, profile pages, payment, sharing and chat sending. The class holds values only; nothing
 * here sends or records an event. Many values are identical to those in
 * TeacherStatisticsEventType, so a shared event name counts the same action on either side.
 */
package com.abc.agency.baseapi.util;

/**
 * =====================================================================
 * Title:StudentStatisticsEventType -功能：学生事件统计类
 * =====================================================================
 */
public class StudentStatisticsEventType {
    /**
     * Differs in case from the teacher value "tabWeiKe", so the two sides report this tab under
     * different names.
     */
    public static final String TABWEIKE = "tabWeike";//微课tab页
    public static final String TABCOURSE = "tabCourse";//课程tab页
    public static final String TABMESSAGE = "tabMessage";//消息tab页
    public static final String TABMINE = "tabMine";//个人中心tab页

    /**
     * Course list actions; SEARCHCOURSE shares its value with the teacher class.
     */
    public static final String FILTERCOURSE = "filterCourse";//课程筛选
    public static final String SORTCOURSE = "sortCourse";//课程排序
    public static final String SEARCHCOURSE = "searchCourse";//搜索课程
    public static final String GOTOWEB = "gotoWeb";//打开网页专用

    /**
     * Profile and personal pages, each sent when that page is opened.
     */
    public static final String USERAVATAR = "userAvatar";//打开更换头像页面
    public static final String SETTING = "setting";//打开设置页面
    public static final String CONTACTS = "contacts";//打开通讯录页面
    public static final String ADDFRIENDS = "addFriends";//添加好友
    public static final String MYAGENCY = "myAgency";//查看我的机构
    public static final String MYFOCUS = "myFocus";//我的关注
    public static final String SEARCHWEIKE = "searchWeike";//搜索微课
    public static final String MYORDER = "myOrder";//我的订单
    public static final String MYCLASS = "myClass";//我的班级
    public static final String MYNOTES = "myNotes";//班级笔记
    public static final String MYCOURSESCHEDULE = "myCourseSchedule";//课程安排

    /**
     * Classroom entry, class size and payment events; the two pay-by values name the channel used.
     */
    public static final String SCAN_CODE = "scan_code";//扫码事件
    public static final String INTO_CLASS_ROOM = "into_class_room";//进入教室
    public static final String FINE_CLASS = "fine_class";//小班课
    public static final String LONG_CLASS = "long_class";//大班课
    public static final String LOOK_MY_COURSE = "look_my_course";//查看我的课程
    public static final String COURSE_SIGN_UP = "course_sign_up";//课程报名
    public static final String PAY = "pay";//支付
    public static final String PAY_BY_WX = "pay_by_wx";//微信支付
    public static final String PAY_BY_ALIPAY = "pay_by_alipay";//支付宝支付

    /**
     * Every value matches the teacher class exactly, so share events from both sides carry the
     * same names.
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
     * Chat and course module sending; CHAT_SEND_NOTE has no teacher counterpart.
     */
    public static final String UPLOAD_CLOUD = "upload_cloud";//备份云端
    public static final String CHAT_SEND_IMG = "chat_send_img";//聊天选择图片发送（相册）
    /**
     * One value covers two actions, so counts under it cannot tell chat photos from course module
     * photos.
     */
    public static final String CHAT_SEND_TAKE_PHOTO = "chat_send_take_photo";//聊天页面拍摄  同时是----进课程模块点击拍摄发送按钮
    public static final String CHAT_SEND_PIC_WK = "chat_send_pic_wk";//进课程模块点击相册选择照片发送按钮
    public static final String CHAT_SEND_NOTE = "chat_send_note";//进课程模块点击点击记录板书发送按钮
    public static final String CHAT_SEND_WB_WK = "chat_send_wb_wk";//进课程模块点击白板发送按钮
    public static final String CHAT_SEND_COURSEWARE = "chat_send_courseware";//聊天页面选择课件发送（网盘）
    public static final String CHAT_SEND_WB = "chat_send_wb";//聊天白板发送
}
