/*
 * Registers one message type and the system message and serialization classes with ABCIMClient's
 * static registries, then initialises the kit singleton. The method is static and has no guard, so
 * each call repeats all four steps.
 */
package com.norletia.im;

import com.norletia.im.core.im.ABCIMClient;
import com.norletia.imkit.FenleLioKit;
import com.norletia.imkit.messages.GroupNotifyMessage;
import com.norletia.imkit.system.SystemMessage;
import com.norletia.imkit.system.SystemMessageSerialization;

/**
 * 按 @ABCRegister 注解登记的类（原由注解处理器生成），ABCIMClient.init 时反射调用
 */
public class ImRegister {

    public static void register() {
        ABCIMClient.registerMessageType(GroupNotifyMessage.class);
        ABCIMClient.registerSystemMessage(SystemMessage.class);
        ABCIMClient.registerSystemSerialization(SystemMessageSerialization.class);
        FenleLioKit.getInstance().init();
    }
}
