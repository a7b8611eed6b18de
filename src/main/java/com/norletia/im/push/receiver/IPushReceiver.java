/*
 * Contract for routing vendor push callbacks: recognising IM payloads, binding tokens, and
 * reporting whether an arrival or click was consumed.
 */
package com.norletia.im.push.receiver;

import android.content.Context;

public interface IPushReceiver {
    boolean isImMessageReceiver(String jsonStr);

    void bindToken(Context context, String token, @PushType String type);

    boolean recMessage(Context context, String content, @PushAction String action);

    boolean onNotificationMessageClicked(Context context, String content, @PushAction String action);
}
