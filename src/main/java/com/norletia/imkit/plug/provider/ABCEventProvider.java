/*
 * Shows an event message's text unchanged as the centered tip row; nothing is formatted or looked
 * up.
 */
package com.norletia.imkit.plug.provider;

import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.ABCEventMessage;

/**
 * 事件消息（入群、改名等）显示为居中提示
 */
@ABCProvider(messageContent = ABCEventMessage.class)
public class ABCEventProvider extends ABCTipProvider<ABCEventMessage> {

    @Override
    protected CharSequence tip(ABCEventMessage content, FENLELIOMessage msg) {
        return content.getContent();
    }
}
