package com.norletia.im.core.message.plug;

/**
 * messageObj需要的命令字符串
 */
public class ABCTagCommand {

    //发送者提醒接收者正在编辑输入消息接口
    public static final String EVENT = "ABC:Event";

    //文本消息
    public static final String TEXT = "ABC:Text";

    //图像消息
    public static final String IMAGE = "ABC:Image";

    //语音消息
    public static final String AUDIO = "ABC:Audio";

    //视频消息
    public static final String VIDEO = "ABC:Video";

    //消息撤回
    public static final String RE_CALL = "ABC:Recall";
}
