/*
 * Posts IM messages as system notifications keyed by conversation type and id, so a newer message
 * for the same conversation replaces the earlier notification. Clearing can cover this app's
 * notifications alone or also those shown by the MiPush SDK.
 */
package com.norletia.im.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.push.ABCPushClient;
import com.norletia.im.push.receiver.ABCPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * IM 通知栏：每个会话一条通知，点击发出 MESSAGE_CLICKED 广播
 */
public class ABCNotificationInterface {
    private static final String CHANNEL_ID = "im";

    public static void createNotificationChannel(NotificationManager manager) {
        // Channels exist only from API 26, and the lookup keeps repeated calls from recreating
        // this one.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static void sendNotification(Context context, ABCPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel(manager);
        // The key is the type's toString, a colon and the conversation id. It serves as the
        // notification tag and, through hashCode, as the PendingIntent request code.
        String id = message.getConversationType() + ":" + message.getConversationId();
        // FLAG_UPDATE_CURRENT makes a later message for the same conversation refresh the extras
        // of the existing PendingIntent.
        PendingIntent click = PendingIntent.getBroadcast(context, id.hashCode(),
                ABCPushMessageReceiver.getPendingIntent(context, message, false),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getPushTitle())
                .setContentText(TextUtils.isEmpty(message.getPushContent()) ? message.getContent() : message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(click);
        // Tag plus the fixed id 0 identifies the notification, so notify replaces any earlier one
        // with the same tag.
        manager.notify(id, 0, builder.build());
    }

    /**
     * 清掉本应用发出的全部通知
     */
    public static void removeAllNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * 连同厂商推送通道的通知一起清掉
     */
    public static void removeAllPushNotification(Context context) {
        removeAllNotification(context);
        // The MiPush call runs only when ABCPushClient reports that channel as present.
        if (ABCPushClient.hasXiaoMi) {
            MiPushClient.clearNotification(context);
        }
    }
}
