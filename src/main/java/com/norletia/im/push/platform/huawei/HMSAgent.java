/*
 * Huawei push agent with no service behind it: init stores the application and reports success,
 * and every other call answers its handler at once with an error code, so getToken never yields a
 * token. A null handler makes each call do nothing.
 */
package com.norletia.im.push.platform.huawei;

import android.app.Application;

import com.norletia.im.push.platform.huawei.common.handler.ConnectHandler;
import com.norletia.im.push.platform.huawei.push.handler.EnableReceiveNotifyMsgHandler;
import com.norletia.im.push.platform.huawei.push.handler.GetTokenHandler;

/**
 * 华为推送代理。本机没有 HMS 服务（外部服务），各调用都回报"服务不可用"，不会得到 token。
 */
public class HMSAgent {
    /**
     * HMS 服务不存在时的返回码
     */
    public static final int NO_SERVICE = -1005;

    private static Application app;

    public static boolean init(Application application) {
        app = application;
        return true;
    }

    public static void connect(ConnectHandler handler) {
        if (handler != null) {
            // Before init, or after init with a null application, connect reports -1; after init
            // it reports NO_SERVICE.
            handler.onConnect(app == null ? -1 : NO_SERVICE);
        }
    }

    public static class Push {
        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_SERVICE);
            }
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(NO_SERVICE);
            }
        }
    }
}
