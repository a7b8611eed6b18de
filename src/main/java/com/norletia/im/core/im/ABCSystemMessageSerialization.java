/*
 * Base for custom system-message parsers: unConvertMessage ignores the requested class and passes
 * the raw JSON to the subclass's getMessageContent.
 */
package com.norletia.im.core.im;

import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.content.ABCSystemMsgContent;

public abstract class ABCSystemMessageSerialization extends ABCDefaultMsgSerialization {

    @Override
    public ABCMessageContent unConvertMessage(String jsonStr, Class type) {
        return getMessageContent(jsonStr);
    }

    /**
     * @param str
     * @return 实现序列化对象
     */
    public abstract ABCSystemMsgContent getMessageContent(String str);

}
