/*
 * Registers the device with Xiaomi and Huawei push services, storing each service's credentials
 * through the preferences singleton before starting that vendor's SDK. Public static flags record
 * which services were registered. Huawei registration runs only when ABCDeviceService.getSystem()
 * is non-null and the manufacturer is HUAWEI; it then initializes the agent and connects,
 * requesting a token from inside the connect callback.
 */
package com.norletia.im.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.norletia.im.push.platform.huawei.HMSAgent;
import com.norletia.im.push.platform.huawei.common.handler.ConnectHandler;
import com.norletia.im.push.platform.huawei.push.ABCDeviceService;
import com.norletia.im.push.platform.huawei.push.handler.EnableReceiveNotifyMsgHandler;
import com.norletia.im.push.platform.huawei.push.handler.GetTokenHandler;
import com.norletia.im.util.ABCPreferencesUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.norletia.common.util.util.ALog;

public class ABCPushClient {
    /**
     * Set to true only by registerHWPush after both device checks pass; nothing here resets it.
     */
    public static boolean hasHuawei = false;
    /**
     * Set at the start of registerMiPush with no device check.
     */
    public static boolean hasXiaoMi = false;


    /**
     * 注册小米推送
     *
     * @param context
     * @param miPushId
     * @param miPushKey
     * @param miPushSecret
     */
    public static void registerMiPush(Context context, String miPushId, String miPushKey,String miPushSecret) {
        hasXiaoMi = true;

        // Only the key and secret are stored; the app ID goes to the SDK but is not saved.
        ABCPreferencesUtil.getInstance().setMiPush(miPushKey,miPushSecret);
        MiPushClient.registerPush(context, miPushId, miPushKey);

        // Sends Xiaomi SDK logs to ALog debug output under the fixed XiaomiPush tag; the tag the
        // SDK supplies is logged as a message, not used as the tag.
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                ALog.dTag("XiaomiPush", tag);
            }

            @Override
            public void log(String content, Throwable t) {
               ALog.dTag("XiaomiPush",content,t);
            }

            @Override
            public void log(String content) {
                ALog.dTag("XiaomiPush",content);
            }
        });
    }

    public static void registerHWPush(Application application, String hwAppId,String hwAppSecret) {
        // getSystem() is checked first, and the manufacturer match ignores case; on any other
        // device the method does nothing.
        if (ABCDeviceService.getSystem()!=null&&Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {

            ABCPreferencesUtil.getInstance().setHWPush(hwAppId,hwAppSecret);
            hasHuawei = true;
            HMSAgent.init(application);
            HMSAgent.connect(
                    new ConnectHandler() {
                        @Override
                        public void onConnect(int rst) {
                            ALog.dTag("hwpush","onConnect  "+rst);
                            // The token request waits for the connect callback; both result codes
                            // are only logged.
                            HMSAgent.Push.getToken(new GetTokenHandler() {
                                @Override
                                public void onResult(int rtnCode) {
                                    ALog.dTag("hwpush","getToken  onResult"+rtnCode);

                                }
                            });

                        }
                    }
            );
            // Issued right after connect is called, outside its callback.
            HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
                @Override
                public void onResult(int rtnCode) {
                    ALog.dTag("hwpush","enableReceiveNotifyMsg  "+rtnCode);

                }
            });
        }
    }

    public static void registerXGPush(){
    }
}
