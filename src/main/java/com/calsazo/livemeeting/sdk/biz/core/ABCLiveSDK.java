/*
 * Process-wide singleton holding the application context, the ABCOpenApi client and static
 * settings. Those settings cover the loading dialog, UI flags and action listeners. Action model
 * classes are registered by reading their annotations into the ABCRoomConfig maps. Login-event
 * listeners are kept in a set and called under the instance lock. Session data is read and written
 * through PrefUtils, and room actions are posted to the default ABCEventBus. getInstance must run
 * before the static showToast methods, because only the constructor sets the context they use.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.norletia.core.action.ABCExtRoomActionModel;
import com.norletia.core.action.ABCRoomConfig;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.bus.ABCEventBus;
import com.norletia.core.event.bus.event.ABCSendSystemEvent;
import com.norletia.core.listener.pub.IReceiveActionListener;
import com.norletia.core.listener.pub.ISendActionListener;
import com.norletia.open.api.ABCOpenApi;
import com.norletia.open.api.model.UserMo;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.annotation.ABCExtActionTag;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

import java.util.HashSet;
import java.util.Set;

import org.norletia.common.util.util.ALog;

public class ABCLiveSDK {
    public static final Gson gson = new Gson();

    private static final String TAG = "ABCLiveSDK";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ABCLiveSDK mLiveSDK = null;
    /**
     * Static so the static toast helpers can reach it. It holds the application context, not an
     * activity.
     */
    private static Context context;
    private String token;

    public static boolean isVelsarex = false;

    /**
     * -1 means unset. The custom loading view is used only when both LOADING_DRAWABLE_RES and
     * LOADING_BG_RES are set.
     */
    public static int LOADING_DRAWABLE_RES = -1;
    public static int LOADING_BG_RES = -1;
    public static int LOADING_LABEL_COLOR = -1;
    public static boolean IS_SHOW_TIN_BAR = true;
    public static boolean IS_TV_SHOW = false;
    public static boolean IS_SHOW_API_FAIL = true;

    public static volatile ISendActionListener actionSendListener;
    public static volatile IReceiveActionListener actionReceiveListener;

    /**
     * A HashSet, so adding the same listener twice keeps one copy, and the call order of callbacks
     * is unspecified.
     */
    private Set<OnABCLiveSDKListener> onLoginOtherDevices = new HashSet<OnABCLiveSDKListener>();

    private ABCOpenApi mAbcApi;


    /**
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static ABCLiveSDK getInstance(Context c) {
        if (mLiveSDK == null) {
            synchronized (ABCLiveSDK.class) {
                if (mLiveSDK == null)
                    mLiveSDK = new ABCLiveSDK(c.getApplicationContext());
            }
        }
        return mLiveSDK;
    }

    /**
     * PrefUtils is initialised here, before any session method can read it. isVelsarex is only
     * ever switched on here, never back off.
     */
    private ABCLiveSDK(Context c) {
        context = c;
        mAbcApi = new ABCOpenApi(c);
        PrefUtils.getInstace().init(context);

        ABCRoomConfig.initABCSystemAction();

        if (Build.MODEL.equals("PageX")) {
            isVelsarex = true;
        }
    }

    /**
     * With LOADING_DRAWABLE_RES and LOADING_BG_RES set, the drawable must be an AnimationDrawable
     * or the cast throws. LOADING_BG_RES is read as a colour resource, and LOADING_LABEL_COLOR
     * applies only in that branch. Otherwise a spinner is built. The label is skipped when empty,
     * and the returned dialog is not shown.
     */
    public static KProgressHUD getDefaultLoadingDialog(Context c, boolean cancellable, String label) {
        KProgressHUD hub;
        if (LOADING_DRAWABLE_RES != -1 && LOADING_BG_RES != -1) {
            ImageView imageView = new ImageView(c);
            imageView.setImageResource(LOADING_DRAWABLE_RES);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();

            hub = KProgressHUD.create(c)
                    .setCustomView(imageView)
                    .setCancellable(cancellable)
                    .setBackgroundColor(c.getResources().getColor(LOADING_BG_RES))
                    .setAnimationSpeed(2)
            .setDimAmount(0.5f);

            if (!TextUtils.isEmpty(label)) {
                if (LOADING_LABEL_COLOR != -1)
                    hub.setLabel(label, LOADING_LABEL_COLOR);
                else
                    hub.setLabel(label);
            }
        } else {
            hub = KProgressHUD.create(c)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(cancellable)
                    .setAnimationSpeed(2)
            .setDimAmount(0.5f);

            if (!TextUtils.isEmpty(label)) {
                hub.setLabel(label);
            }
        }
        return hub;
    }

    public interface OnABCLiveSDKListener {
        /**
         * 其他设备登录
         */
        void onLoginOtherDevice();

        void onUnLogin();
    }

    /**
     * A class without ABCSystemActionTag is only logged and left out. Registering the same class
     * again replaces its tag.
     */
    public static void regsterSystemAction(Class<? extends ABCSystemRoomActionModel> action) {
        ABCSystemActionTag tag = action.getAnnotation(ABCSystemActionTag.class);
        if (tag == null) {
            ALog.e(action.getSimpleName() + " not add  annotation ABCSystemActionTag");
        } else {
            ABCRoomConfig.systemActionModels.put(action, tag);
        }
    }

    /**
     * Also needs a non-empty actionName; otherwise the class is only logged.
     */
    public static void regsterAction(Class<? extends ABCExtRoomActionModel> action) {
        ABCExtActionTag tag = action.getAnnotation(ABCExtActionTag.class);
        if (tag == null || TextUtils.isEmpty(tag.actionName())) {
            ALog.e(action.getSimpleName() + " not add  annotation ABCExtActionTag or actionName isEmpty");
        } else {
            ABCRoomConfig.extActionModels.put(action, tag);
        }
    }

    /**
     * Each listener field holds a single slot, so binding replaces any earlier listener.
     */
    public static void bindOnSendActionListener(ISendActionListener listener) {
        actionSendListener = listener;
    }

    public static void unbindOnSendActionListener(ISendActionListener listener) {
        actionSendListener = listener;
    }

    public static void bindOnReceiveActionListener(IReceiveActionListener listener) {
        actionReceiveListener = listener;
    }

    public static void unbindOnSendActionListener(IReceiveActionListener listener) {
        actionReceiveListener = listener;
    }

    private Class<? extends ABCBasePDFPush> pdfPlugin;

    /**
     * Only the class is stored; nothing here creates an instance.
     */
    public void registerPDFPlugin(Class<? extends ABCBasePDFPush> pdfPlugin) {
        this.pdfPlugin = pdfPlugin;
    }

    public Class<? extends ABCBasePDFPush> getPDFPlugin() {
        return pdfPlugin;
    }

    public static void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(@StringRes int res) {
        Toast.makeText(context, context.getString(res), Toast.LENGTH_LONG).show();
    }

    /**
     * Pushes the token to the API client but does not store it in PrefUtils, unlike init.
     */
    public void initToken(String token) {
        this.token = token;
        getApiServer().setToken(this.token);
    }

    public synchronized void addOnABCLiveSDKListener(OnABCLiveSDKListener listener) {
        onLoginOtherDevices.add(listener);
    }

    public synchronized void removeOnABCLiveSDKListener(OnABCLiveSDKListener listener) {
        if (onLoginOtherDevices.contains(listener))
            onLoginOtherDevices.remove(listener);
    }

    /**
     * Listeners must not add or remove themselves during the callback; that would break
     * iteration.
     */
    public synchronized void sendLoginOtherDevice() {
        for (OnABCLiveSDKListener l : onLoginOtherDevices) {
            l.onLoginOtherDevice();
        }
    }

    /**
     * Callbacks run while the instance lock is held. Add and remove calls from other threads
     * therefore wait until every callback returns.
     */
    public synchronized void sendUnLogin() {
        for (OnABCLiveSDKListener l : onLoginOtherDevices) {
            l.onUnLogin();
        }
    }

    /**
     * Clears the stored user and sets the API client token to an empty string. The token field
     * keeps its old value.
     */
    public void loginOut() {
        PrefUtils.getInstace().cleanUser();
        getApiServer().setToken("");
    }

    /**
     * Stores the token in PrefUtils only; the API client is not updated.
     */
    public void init(String userToken) {
        PrefUtils.getInstace().setUserToken(userToken);
    }

    public boolean isLogin() {
        return PrefUtils.getInstace().getUserIsLogin();
    }

    public UserMo getUserMo() {
        return PrefUtils.getInstace().getUserMo();
    }

    /**
     * Both send methods only post to the default event bus; its subscribers carry out the action.
     */
    public void sendRoomExtAction(ABCExtRoomActionModel actionModel) {
        ABCEventBus.getDefault().post(actionModel);
    }

    public void sendRoomSystemAction(ABCSendSystemEvent systemRoomActionModels) {
        ABCEventBus.getDefault().post(systemRoomActionModels);
    }

    public ABCOpenApi getApiServer() {
        return mAbcApi;
    }
}
