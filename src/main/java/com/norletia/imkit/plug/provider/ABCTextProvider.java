package com.norletia.imkit.plug.provider;

import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.imkit.commons.ABCProvider;

/**
 * 文字消息的气泡（收发两侧）
 */
@ABCProvider(messageContent = ABCTextMessage.class)
public class ABCTextProvider extends ABCUnDefineProvider {
}
