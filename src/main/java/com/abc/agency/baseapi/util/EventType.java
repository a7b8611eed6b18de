/*
 * Holds only public static final String constants, one per analytics event, grouped by screen with
 * short labels, and has no methods. Each value is the literal event name. ABCDotUtil.onEvent takes
 * such a string and passes it unchanged to MobclickAgent.onEvent, so what gets recorded is the
 * value, not the constant's identifier. Values are case-sensitive and mix snake and camel case, as
 * in course_wjTeacher_click. They must match character for character wherever they are compared or
 * reused.
 */
package com.abc.agency.baseapi.util;

/**
 * @describe 统计分析常量
 */
public class EventType {

    //微讲
    public static final String COURSE_WEIJIANG_CLICK = "course_weijiang_click";
    /**
     * The value keeps the capital T. Renaming the constant alone leaves the recorded name
     * unchanged.
     */
    public static final String COURSE_WJTEACHER_CLICK = "course_wjTeacher_click";//微讲老师
    public static final String COURSE_MYDINGYUE_CLICK = "course_mydingyue_click";//我的订阅
    public static final String COURSE_MORESEARCH_CLICK = "course_moreSearch_click";//更多搜索
    public static final String COURSE_ORDINARYCOURSE_CLICK = "course_ordinaryCourse_click";//普通课程

    /**
     * The only value written wholly in capitals, and the only one with no underscore and no _click
     * or _enter suffix.
     */
    public static final String IM = "IM";//IM进入
    public static final String CHAT_ADDFRIENDS_CLICK = "chat_addFriends_click";//添加好友
    public static final String CHAT_SENDIMG_CLICK = "chat_sendImg_click";// 发送图片
    public static final String CHAT_SENDCOURSEWARE_CLICK = "chat_sendCourseware_click";//发送课件
    public static final String CHAT_SENDWB_CLICK = "chat_sendWb_click";//发送白板
    public static final String CHAT_SENDWEIJIANG_CLICK = "chat_sendWeijiang_click";//发送微讲
    public static final String CHAT_CHATHISTORY_CLICK = "chat_chatHistory_click";//聊天记录
    public static final String CHAT_XUFEI_CLICK = "chat_xufei_click";//续费
    public static final String CHAT_CONTACTS_CLICK = "chat_contacts_click";//通讯录
    public static final String CHAT_LIJIPINYONG_CLICK = "chat_lijipinyong_click";//立即聘用

    public static final String SCHEDULE_CHLICK = "schedule_chlick";//我的课程表
    public static final String WEIJIANGSHIIFOSET_ENTER = "weijiangshiIfoSet_enter";//微讲师信息设置
    /**
     * Has no label. It shares the weijiangshiIfoSet prefix with the enter event above and ends in
     * _continue.
     */
    public static final String WEIJIANGSHIIFOSET_CONTINUE = "weijiangshiIfoSet_continue";
    /**
     * A continue event for pinyongjiageSet. No matching _enter constant exists in this class.
     */
    public static final String PINYONGJIAGESET_CONTINUE = "pinyongjiageSet_continue";
    public static final String ZHUYE_MYCOURSE_CLICK = "zhuye_mycourse_click";//我的课程
    public static final String ZHUYE_MYWEIJIANG_CLICK = "zhuye_myWeijiang_click";//我的微讲
    public static final String ZHUYE_APPLYWEIJIANGSHI_CLICK = "zhuye_applyweijiangshi_click";//申请微讲师
    public static final String ZHUYE_HISCOURSE_CLICK = "zhuye_hisCourse_click";//历史课程
    public static final String ZHUYE_MYCLASS_CLICK = "zhuye_myClass_click";//我的班级
    public static final String ZHUYE_HISCLASS_CLICK = "zhuye_hisClass_click";//历史班级
    public static final String ZHUYE_INFOSET_CLICK = "zhuye_infoSet_click";//信息设置
    public static final String ZHUYE_LIJIDINGYUE_CLICK = "zhuye_lijidingyue_click";//立即订阅
    public static final String ZHUYE_CHAT_CLICK = "zhuye_chat_click";//聊天
    public static final String ZHUYE_STUDENTEVALUATION_CLICK = "zhuye_studentEvaluation_click";//学生评价
    public static final String ZHUYE_WEIJIANGDETAI_ENTER = "zhuye_weijiangDetai_enter";//微讲主页进入微讲详情
    public static final String ZHUYE_WJTEACHER_SHARE_CLICK = "zhuye_wjTeacher_share_click";//微讲老师分享

    //    创建页
    public static final String CREATE_IMMEDIACREATE_CLICK = "create_immediaCreate_click";//立即创建
    public static final String CREATE_ORDERCREATE_CLICK = "create_orderCreate_click";//预约创建

    /**
     * These two values have no screen prefix, unlike the create_ entries just above.
     */
    public static final String CREATECOURSE_CLICK = "createCourse_click";//创建课程
    public static final String CREATEWJ_CLICK = "createWj_click";//创建微讲

    //    课程
    public static final String COURSE_ENTER = "course_enter";//课程进入
    /**
     * These course_ weijiang values are separate names from the zhuye_ and chat_ ones, so each
     * screen records its own event for a similar action.
     */
    public static final String COURSE_CLASSCOURSE_CLICK = "course_classCourse_click";//班级课程
    public static final String COURSE_WEIJIANG_DIANZAN_CLICK = "course_weijiang_dianzan_click";//微讲顶
    public static final String COURSE_WEIJIANG_SHARE_CLICK = "course_weijiang_share_click";//微讲分享
    public static final String COURSE_WEIJIANG_SHOUCANG_CLICK = "course_weijiang_shoucang_click";//微讲收藏

    //    个人中心（我的）

    public static final String MYFOCUS_CLICK = "myFocus_click";//我的关注
    public static final String MYNOTES_CLICK = "myNotes_click"; //我的笔记
    public static final String HISTORYCOURSE_CLICK = "historyCourse_click"; //历史课程
    /**
     * The only entry in this group with no label. Its value follows the same camelCase_click form
     * as its neighbours.
     */
    public static final String ABOUTME_CLICK = "aboutMe_click";
    public static final String WAITCOURSE_CLICK = "waitCourse_click";  //等待的课程

    //    聊聊
    public static final String TAB_XIAOXI_ENTER = "tab_xiaoxi_enter";//消息tab进入
    public static final String TAB_XUEXIJILU_ENTER = "tab_xuexijilu_enter";//学习记录tab进入
    public static final String TAB_WEIJIANG_ENTER = "tab_weijiang_enter";//微讲tab进入


    //    详情
    public static final String COURSEDETAI_ENTER = "courseDetai_enter";//详情页进入
    /**
     * These values begin with detai_, while COURSEDETAI_ENTER begins with courseDetai_. The two
     * prefixes give distinct event names.
     */
    public static final String DETAI_TEACHER_CLICK = "detai_teacher_click"; //老师头像
    public static final String DETAI_KECHENGQUN_CLICK = "detai_kechengqun_click"; //课程群
    public static final String DETAI_LIJIBAOMING_CLICK = "detai_lijibaoming_click"; //立即报名
    public static final String DETAI_SHARE_CLICK = "detai_share_click"; //分享
    /**
     * Listed with the detail events but has no detai_ prefix.
     */
    public static final String WEIJIANGUP_CLICK = "weijiangUp_click"; //上传微讲

    //    pinyong
    public static final String PINYONG_YINIAN_CLICK = "pinyong_yinian_click"; //一年
    /**
     * One constant per labelled duration option. A caller picks the one that matches the option
     * clicked.
     */
    public static final String PINYONG_BANNIAN_CLICK = "pinyong_bannian_click"; //半年
    public static final String PINYONG_JIDU_CLICK = "pinyong_jidu_click"; //季度
    public static final String PINYONG_BAOYUE_CLICK = "pinyong_baoyue_click"; //包月


    //    pay
    public static final String PAY_ENTER = "pay_enter"; //支付入口
    /**
     * One constant per payment channel, separate from the entry event above.
     */
    public static final String PAY_BYALIPAY_CLICK = "pay_byAlipay_click"; //支付宝支付
    public static final String PAY_BYWX_CHLICK = "pay_bywx_chlick"; //微信支付

    //      登录注册
    public static final String SIGN_UP_CODE_ENTER = "sign_up_code_enter"; //请输入验证码
    /**
     * Carries the same label as SIGN_UP_CODE_ENTER but is a distinct name ending in _continue.
     */
    public static final String SIGN_UP_CODE_CONTINUE = "sign_up_code_continue"; //请输入验证码
    /**
     * The sign-up values from here on have no labels. Each ends in _continue or _enter, and the
     * segment after sign_up_ tells them apart.
     */
    public static final String SIGN_UP_SINGN_CONTINUE = "sign_up_singn_continue";
    /**
     * The mobie_ values differ only in the segment before _continue (weibo, wechat, QQ or none).
     * QQ stays upper case in its value.
     */
    public static final String SIGN_UP_MOBIE_WEIBO_CONTINUE = "sign_up_mobie_weibo_continue";
    public static final String SIGN_UP_MOBIE_WECHAT_CONTINUE = "sign_up_mobie_wechat_continue";
    public static final String SIGN_UP_MOBIE_QQ_CONTINUE = "sign_up_mobie_QQ_continue";
    public static final String SIGN_UP_MOBIE_CONTINUE = "sign_up_mobie_continue";
    public static final String SIGN_UP_MOBIE_ENTER = "sign_up_mobie_enter";
    /**
     * The only sign_up_ value with no segment between the prefix and its suffix.
     */
    public static final String SIGN_UP_ENTER = "sign_up_enter";
    public static final String SIGN_UP_INFO_CONTINUE = "sign_up_info_continue";
    public static final String SIGN_UP_INFO_ENTER = "sign_up_info_enter";

    //    首页
    public static final String HOMEPAGE_ENTER = "homepage_enter";//首页進入
    /**
     * Listed under the homepage heading, but these values use the course_ prefix.
     */
    public static final String COURSE_MESSAGE_CLICK = "course_message_click"; //消息
    public static final String COURSE_SCAN_CLICK = "course_scan_click"; //扫一扫
}
