/*
 * An input menu entry that, when clicked, sends a course share card into the current conversation.
 * onClick parses a fixed course JSON into a CourseDetailMo, copies its id, title, description and
 * cover image together with the sender's display name into an ABCShareItemMessage, wraps that in
 * an ABCMessage addressed to the conversation held by the base class and sends it through the
 * shared IM client.
 */
package com.norletia.imkit.mo;

import android.content.Context;
import android.view.View;

import com.abc.agency.baseapi.mo.CourseDetailMo;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.google.gson.Gson;

public class TestInputMenuMo extends InputMenuPlugView {

    /**
     * These hide the base class fields of the same names; the icon and title shown come from
     * these.
     */
    public int img;
    public int id;
    public String title;

    public TestInputMenuMo(Context context, ABCConversation conversation, ABCUserInfo userInfo) {
        super(context, conversation, userInfo);
    }

    @Override
    public int getImageRes() {

        return img;
    }


    @Override
    public String getContent() {
        return title;
    }

    @Override
    public void onClick(View view) {
        Gson gson = new Gson();
        // The course data is a constant literal, so every click shares the same course, id 8890.
        String json = "{\n" +
                "\t\t\"applyNote\": \"1.什么是直播课？\\n直播课是指1对多的大班教学，学生人数较多，以老师讲课为主，支持学生文字聊天。\\n2.什么是互动课？\\n互动课是指1对1、1对3的小班互动教学，学生人数较少，支持老师与学生进行音视频与文字聊天互动。\\n3.报名成功后如何上课？\\n报名后需要在指定时间上课，可以提前15分钟进入教室。支持在手机或电脑下载客户端上课，直播课还支持通过课程分享链接在网页端观看课程。\\n4.错过课程直播怎么办？\\n课程结束后，直播课支持观看课程回放，回放在下课后立即生成；互动课暂不支持观看课程回放。\\n5.报名付费课程如何进行付款？\\n目前支持通过支付宝和微信支付。\\n6.不满意可以退款吗？\\n退款事项可在“我的”—“我的机构”中点击对应机构，获取联系方式后进行具体咨询。\",\n" +
                "\t\t\"classId\": 0,\n" +
                "\t\t\"courseStatus\": 3,\n" +
                "\t\t\"courseTime\": \"01月26日 10:42\",\n" +
                "\t\t\"coverImg\": \"http://cdn.example/image/3058/8.png?192270269\",\n" +
                "\t\t\"description\": \"\",\n" +
                "\t\t\"endTime\": 1516937231000,\n" +
                "\t\t\"enterClass\": false,\n" +
                "\t\t\"id\": 8890,\n" +
                "\t\t\"isRecord\": 1,\n" +
                "\t\t\"labelBOList\": [],\n" +
                "\t\t\"liveTypeId\": 1,\n" +
                "\t\t\"liveTypeStr\": \"直播课\",\n" +
                "\t\t\"livestatus\": false,\n" +
                "\t\t\"orgId\": 1,\n" +
                "\t\t\"orgLogo\": \"http://cdn.example/org-logo\",\n" +
                "\t\t\"orgMobile\": \"10000000000\",\n" +
                "\t\t\"orgName\": \"示例教育机构\",\n" +
                "\t\t\"price\": 0,\n" +
                "\t\t\"roomCreateId\": 61525,\n" +
                "\t\t\"roomId\": \"182227570\",\n" +
                "\t\t\"shareUrl\": \"http://webapi.example/su/Mnw4ODkw\",\n" +
                "\t\t\"startTime\": 1516934531000,\n" +
                "\t\t\"status\": 0,\n" +
                "\t\t\"subjectId\": 1,\n" +
                "\t\t\"subjectStr\": \"暂无\",\n" +
                "\t\t\"subscribe\": false,\n" +
                "\t\t\"subscribeNumber\": 0,\n" +
                "\t\t\"teacherAvatarUrl\": \"http://cdn.example/teacher-avatar\",\n" +
                "\t\t\"teacherFollowNum\": 0,\n" +
                "\t\t\"teacherId\": 13864,\n" +
                "\t\t\"teacherName\": \"tester\",\n" +
                "\t\t\"teacherScore\": 0,\n" +
                "\t\t\"title\": \"tester的课程\",\n" +
                "\t\t\"typeId\": 1,\n" +
                "\t\t\"typeStr\": \"普通课\"\n" +
                "\t}";
        // Only id, title, description and coverImg of the parsed object are used below; malformed
        // JSON would make fromJson throw, and nothing here catches it.
        CourseDetailMo courseDetailMo = gson.fromJson(json, CourseDetailMo.class);
        // The second argument is the constant 1 and the last a fixed label; userInfo must be
        // non-null here, since its display name is read.
        ABCShareItemMessage shareItemMessage = ABCShareItemMessage.obtain(courseDetailMo.id, 1, courseDetailMo.title, courseDetailMo.description, courseDetailMo.coverImg, userInfo.getDisplayName(), "语音消息");
        // The message targets the conversation given at construction, using its id and type.
        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(), shareItemMessage);
        sendMessage(message);
    }

    public void sendMessage(ABCMessage message) {
        // Sends with a null callback, so the outcome of the send is not reported back to this
        // class.
        ABCIMClient.getInstance().sendMessage(message, null);
    }
}
