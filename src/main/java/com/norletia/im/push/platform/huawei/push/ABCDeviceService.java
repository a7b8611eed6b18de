/*
 * Android started service that registers or removes this device's push tokens with the IM server
 * through the HTTP API client. Callers go through startDeviceService with an action, and
 * onStartCommand dispatches on it. A login action binds at once and also opens the gate for later
 * bind and unbind actions. getBindDeviceToken picks which vendor token to send from the stored
 * tokens, the ABCPushClient platform flags and getSystem's reading of build.prop. The login flag
 * lives only in this service instance, so a recreated instance starts with it false.
 */
package com.norletia.im.push.platform.huawei.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.norletia.im.control.IABCHttpApiControl;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.mo.ABCPostDeviceToken;
import com.norletia.im.push.ABCPushClient;
import com.norletia.im.util.ABCPreferencesUtil;
import com.norletia.im.util.ABCTextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ABCDeviceService extends Service {
    /**
     * Set only by LOGIN_ACTION and never cleared here; BIND_ACTION and UN_BIND_ACTION are dropped
     * while it is false.
     */
    private boolean isLogin = false;
    private IABCHttpApiControl apiControl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per instance; if it is null, every later command is ignored.
        apiControl = ABCIMClient.getInstance().getHttpClient();
    }

    public static void startDeviceService(Context context, String action) {
        Intent intent = new Intent(context, ABCDeviceService.class);
        intent.setAction(action);
        context.startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no HTTP client nothing can be sent, so the command ends with the default return
        // value and no network call.
        if (apiControl == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Login always tries a bind, whatever the earlier state, and is the only action that sets
        // isLogin.
        if (intent.getAction().equals(DeviceAction.LOGIN_ACTION)) {
            isLogin = true;
            ABCPostDeviceToken deviceToken = getBindDeviceToken();
            if (deviceToken != null) {
                apiControl.bindPushToken(deviceToken);
            }
        } else if (isLogin) {
            // Reached only after a login was seen by this instance; other action strings fall
            // through with no effect.
            if (intent.getAction().equals(DeviceAction.BIND_ACTION)) {
                ABCPostDeviceToken deviceToken = getBindDeviceToken();
                if (deviceToken != null) {
                    apiControl.bindPushToken(deviceToken);
                }
            } else if (intent.getAction().equals(DeviceAction.UN_BIND_ACTION)) {
                // getUnBindDeviceToken always returns a new object, so this check always passes.
                ABCPostDeviceToken deviceToken = getUnBindDeviceToken();
                if (deviceToken != null) {
                    apiControl.unBindPushToken(deviceToken);
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The unbind payload carries both vendors' stored tokens as they are, whether empty or not,
     * with no system check and no push key or secret.
     */
    public ABCPostDeviceToken getUnBindDeviceToken() {
        String xm = ABCPreferencesUtil.getInstance().getXiaomiToken();
        String hw = ABCPreferencesUtil.getInstance().getHuweiToken();
        ABCPostDeviceToken deviceToken = new ABCPostDeviceToken();
        deviceToken.xmDeviceToken = xm;
        deviceToken.hwDeviceToken = hw;
        return deviceToken;
    }

    /**
     * Branches are tried in order: Huawei when its flag is on, its token is non-empty and the
     * system is EMUI; then Xiaomi when its flag is on and the system is MIUI; then Xiaomi as a
     * fallback. For example, on MIUI with hasXiaoMi true and an empty Xiaomi token, the second
     * branch returns null even if a Huawei token is stored.
     */
    public ABCPostDeviceToken getBindDeviceToken() {
        String xm = ABCPreferencesUtil.getInstance().getXiaomiToken();
        String hw = ABCPreferencesUtil.getInstance().getHuweiToken();
        String system = getSystem();

        ABCPostDeviceToken deviceToken = new ABCPostDeviceToken();

        //先判断是不是华为设备
        if (ABCPushClient.hasHuawei && !TextUtils.isEmpty(hw) && DeviceAction.SYS_EMUI.equals(system)) {
            if (!TextUtils.isEmpty(hw)) {
                String[] hwPush = ABCPreferencesUtil.getInstance().getHWPush();
                // Key and secret are filled only when the stored pair has exactly two entries;
                // otherwise the token is sent without them.
                if (hwPush != null && hwPush.length == 2) {
                    deviceToken.pushKey = hwPush[0];
                    deviceToken.pushSecret = hwPush[1];
                }
                deviceToken.hwDeviceToken = hw;
                return deviceToken;
            } else {
                return null;
            }
        } else if (ABCPushClient.hasXiaoMi && !TextUtils.isEmpty(system) && system.equals(DeviceAction.SYS_MIUI)) {
            if (!ABCTextUtils.ckIsEmpty(xm)) {
                String[] miPush = ABCPreferencesUtil.getInstance().getMiPush();
                if (miPush != null && miPush.length == 2) {
                    deviceToken.pushKey = miPush[0];
                    deviceToken.pushSecret = miPush[1];
                }
                deviceToken.xmDeviceToken = xm;
                return deviceToken;
            } else {
                return null;
            }
        } else {
            //最后判断是小米设备
            if (ABCPushClient.hasXiaoMi && !TextUtils.isEmpty(xm)) {
                String[] miPush = ABCPreferencesUtil.getInstance().getMiPush();
                if (miPush != null && miPush.length == 2) {
                    deviceToken.pushKey = miPush[0];
                    deviceToken.pushSecret = miPush[1];
                }
                deviceToken.xmDeviceToken = xm;
                return deviceToken;
            } else {
                return null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Used only as a holder for constants: system labels, intent action names and the build.prop
     * keys read by getSystem.
     */
    public @interface DeviceAction {
        String SYS_MIUI = "sys_miui";
        String SYS_EMUI = "sys_emui";
        String SYS_FLYME = "sys_flyme";
        String UN_BIND_ACTION = "ABC_UN_BIND_ACTION";
        String BIND_ACTION = "ABC_BIND_DEVICE_TOKEN";
        String LOGIN_ACTION = "ABC_LOGIN_ACTION";
        String UN_BIND_NOTIFY = "UN_BIND_NOTIFY";
        String PUSH_ACTION = "PUSH_ACTION";
        String PUSH_DATA = "PUSH_DATA";
        String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
        String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
        String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
        String KEY_EMUI_VERSION = "ro.build.version.emui";
        String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
        String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    }

    /**
     * Reads build.prop to tell MIUI from EMUI; returns null when neither is found,
     * and SYS_EMUI when the file cannot be read.
     */
    public static String getSystem() {
        String rstString;
        FileInputStream mFis = null;
        try {
            Properties prop = new Properties();
            // Environment.getRootDirectory is the system partition, so this reads its build.prop.
            mFis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(mFis);
            // MIUI keys are checked first, so a file that holds both MIUI and EMUI keys is
            // reported as MIUI.
            if ((prop.getProperty(DeviceAction.KEY_MIUI_VERSION_CODE, null) != null)
                    || (prop.getProperty(DeviceAction.KEY_MIUI_VERSION_NAME, null) != null)
                    || (prop.getProperty(DeviceAction.KEY_MIUI_INTERNAL_STORAGE, null) != null)) {
                rstString = DeviceAction.SYS_MIUI;
            } else if ((prop.getProperty(DeviceAction.KEY_EMUI_API_LEVEL, null) != null)
                    || (prop.getProperty(DeviceAction.KEY_EMUI_VERSION, null) != null)
                    || (prop.getProperty(DeviceAction.KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null)) {
                rstString = DeviceAction.SYS_EMUI;
            } else {
                rstString = null;
            }
            return rstString;
        } catch (IOException e) {
            // When this happens, getBindDeviceToken takes its Huawei branch if Huawei push is on
            // and a Huawei token is stored.
            rstString = DeviceAction.SYS_EMUI;
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, and any error on close is ignored.
            if (mFis != null) {
                try {
                    mFis.close();
                } catch (IOException e) {
                }
            }
        }
        return rstString;
    }
}
