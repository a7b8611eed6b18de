/*
 * Single callback that receives the ABCMessage describing a server-side event to pass on.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;

/**
 * 发送消息通知(用户在服务端发生一些事件 （添加好友 ，加入群组，离群等），如果你想通知这之间的发生方做些什么可以使用这个)
 */

public interface ABCOnSendNotify {

    void onSendNotify(ABCMessage message);
}
