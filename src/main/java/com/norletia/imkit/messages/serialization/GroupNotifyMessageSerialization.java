/*
 * Turns the JSON content of a group notification message into a GroupNotifyMessage, matching JSON
 * keys to its public field names.
 */
package com.norletia.imkit.messages.serialization;

import com.norletia.im.core.message.plug.ABCGroupNotification;
import com.norletia.im.core.message.plug.ABCGroupNotificationSerializationMsg;
import com.norletia.imkit.messages.GroupNotifyMessage;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GroupNotifyMessageSerialization extends ABCGroupNotificationSerializationMsg {

    @Override
    public ABCGroupNotification getMessageContent(String mContent) {
        Gson gson =  new GsonBuilder().create();
        try {

            return  gson.fromJson(mContent, GroupNotifyMessage.class);
        } catch (Exception e) {
            LogUtils.e("pq","e:"+e.toString());
            e.printStackTrace();
            // Any parse error is logged and swallowed, so the result is null instead of an
            // exception.
            return null;
        }

    }
}
