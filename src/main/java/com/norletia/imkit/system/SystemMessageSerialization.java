/*
 * Turns a JSON string into a SystemMessage with Gson. Gson matches JSON keys to the public field
 * names, such as type, subType, timestamp and the id strings.
 */
package com.norletia.imkit.system;

import com.norletia.im.core.im.ABCSystemMessageSerialization;
import com.norletia.im.core.message.content.ABCSystemMsgContent;
import com.norletia.im.kit.processor.ABCRegister;
import com.google.gson.Gson;

@ABCRegister(type = 5)
public class SystemMessageSerialization extends  ABCSystemMessageSerialization {
    @Override
    public  ABCSystemMsgContent getMessageContent(String content) {
        return new Gson().fromJson(content, SystemMessage.class);
    }
}
