/*
 * Default IPushReceiver that checks and decodes IM push payloads with ABCPushUtil and rebroadcasts
 * them, and stores vendor tokens before starting device binding. Its results reach the app's
 * ABCPushMessageReceiver subclass through ABCPushMessageReceiver.sendBroadcast.
 */
package com.norletia.im.push.receiver;

import android.content.Context;

import com.norletia.im.mo.ABCPushMessage;
import com.norletia.im.push.platform.huawei.push.ABCDeviceService;
import com.norletia.im.util.ABCPreferencesUtil;
import com.norletia.im.util.ABCPushUtil;

import org.norletia.common.util.util.ALog;

/**
 * ABC接收消息处理服务类
 */

public class ABCPushReceiver implements IPushReceiver {
    private static final String TAG = "ABCPushReceiver";

    public ABCPushReceiver() {

    }

    /**
     * Shared instance created lazily through the holder class, whose initialisation the JVM runs
     * once; the constructor stays public, so other instances may also exist.
     */
    public static ABCPushReceiver getInstance() {
        return ABCPushReceiverHolder.instance;
    }

    static class ABCPushReceiverHolder {
        static final ABCPushReceiver instance = new ABCPushReceiver();
    }

    @Override
    public boolean isImMessageReceiver(String jsonStr) {
        return ABCPushUtil.isImMessage(jsonStr);
    }


    /**
     * 保存token并绑定设备，抛出intent通知主应用继承ABCPushMessageReceiver处理
     */
    @Override
    public void bindToken(Context context, final String token, @PushType String type) {
        // Only XIAOMI and HW tokens are saved and trigger the device-binding service; any other
        // type skips both but is still broadcast below.
        if (PushType.XIAOMI.equals(type)) {
            ALog.dTag(TAG, "bindXMToken: ", token);
            ABCPreferencesUtil.getInstance().setXiaomiToken(token);
            ABCDeviceService.startDeviceService(context, "ABC_BIND_DEVICE_TOKEN");
        } else if (PushType.HW.equals(type)) {
            ALog.dTag(TAG, "bindHWToken: ", token);
            ABCPreferencesUtil.getInstance().setHuWeiToken(token);
            ABCDeviceService.startDeviceService(context, "ABC_BIND_DEVICE_TOKEN");
        }
        ABCPushMessageReceiver.sendBroadcast(context, token, type);
    }

    /**
     * 接收push 消息 解析push信息，用户ABCPushMessage实体类信息 抛出intent通知主应用继承
     * ABCPushMessageReceiver处理信息
     *
     * @param action 接到abc的push消息
     */
    @Override
    public boolean recMessage(Context context, final String content, @PushAction String action) {
        // Returns true only when the content is an IM message and decodes to a non-null message;
        // any exception, including one from decoding, is swallowed and yields false, so the caller
        // sees the push as not consumed.
        try {
            if (isImMessageReceiver(content)) {
                final ABCPushMessage abcPushMessage = ABCPushUtil.decodeMessage(content);
                if (abcPushMessage != null) {
                    ALog.dTag(TAG, "recMessage: ", abcPushMessage);
                    ABCPushMessageReceiver.sendBroadcast(context, abcPushMessage, content, action);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 解析push信息，用户ABCPushMessage实体类信息 抛出intent通知主应用继承ABCPushMessageReceiver处理信息
     *
     * @param action  接到abc的点击消息
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, final String content, @PushAction String action) {
        // Same check and decode as recMessage, without logging; the broadcast carries the click
        // action, which the handling service routes to the click hooks.
        try {
            if (isImMessageReceiver(content)) {
                final ABCPushMessage abcPushMessage = ABCPushUtil.decodeMessage(content);
                if (abcPushMessage != null) {
                    ABCPushMessageReceiver.sendBroadcast(context, abcPushMessage, content, action);
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


}
