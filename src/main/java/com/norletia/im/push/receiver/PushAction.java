/*
 * Intent action strings shared by the broadcasts and the handling service; the StringDef with
 * SOURCE retention is checked by lint only, not at run time. The service routes the MI_ pair apart
 * from the plain pair, and the token action is consumed in the receiver.
 */
package com.norletia.im.push.receiver;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PushAction.MESSAGE_ARRIVED, PushAction.MESSAGE_CLICKED, PushAction.MI_MESSAGE_ARRIVED,
        PushAction.MI_MESSAGE_CLICKED, PushAction.PUSH_TOKEN_ACTION})
@Retention(RetentionPolicy.SOURCE)
public @interface PushAction {


    /**
     * 小米 push 接到消息
     */
    String MI_MESSAGE_ARRIVED = "io.norletia.push.intent.MI_MESSAGE_ARRIVED";
    /**
     * 小米 点击 push 消息
     */
    String MI_MESSAGE_CLICKED = "io.norletia.push.intent.MI_MESSAGE_CLICKED";


    /**
     *  push 接到消息
     */
    String MESSAGE_ARRIVED = "io.norletia.push.intent.MESSAGE_ARRIVED";
    /**
     *  push 点击消息
     */
    String MESSAGE_CLICKED = "io.norletia.push.intent.MESSAGE_CLICKED";

    /**
     * push 绑定 token 回调
     */
    String PUSH_TOKEN_ACTION = "io.norletia.push.intent.PUSH_TOKEN";

}
