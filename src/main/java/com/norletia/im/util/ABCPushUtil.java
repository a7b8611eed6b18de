/*
 * Recognises and decodes IM pushes whose JSON carries the message under a top-level "abc" object,
 * turning that object into an ABCPushMessage with the shared Gson from ABCMessageHolder.
 */
package com.norletia.im.util;

import com.norletia.im.core.im.ABCMessageHolder;
import com.norletia.im.mo.ABCPushMessage;

import org.json.JSONObject;

/**
 * IM 推送的内容是 json，IM 消息放在 "abc" 对象里
 */
public class ABCPushUtil {
    private static final String KEY = "abc";

    public static boolean isImMessage(String json) {
        try {
            return new JSONObject(json).optJSONObject(KEY) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static ABCPushMessage decodeMessage(String json) throws Exception {
        // Unlike isImMessage this throws when "abc" is missing, so callers check isImMessage
        // first.
        String abc = new JSONObject(json).getJSONObject(KEY).toString();
        return ABCMessageHolder.getInstance().getGson().fromJson(abc, ABCPushMessage.class);
    }
}
