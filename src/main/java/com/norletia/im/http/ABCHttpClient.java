/*
 * Binds and unbinds push device tokens with the server over HTTP, and hands media uploads to an
 * ABCUploadHelp. The base address is chosen once, in the constructor of a lazily created
 * singleton, from ABCIMClient.eventMode. A non-empty Env.DO_MAIN overrides that choice, and both
 * values must be set before the first getInstance call. Bind and unbind requests tell the optional
 * push-token listener about each non-empty token before sending. They send the token object as
 * JSON from the shared Gson, with a Bearer header built from the token stored in
 * ABCPreferencesUtil.
 */
package com.norletia.im.http;

import android.text.TextUtils;

import com.abc.agency.baseapi.Env;
import com.norletia.im.control.IABCHttpApiControl;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.im.ABCMessageHolder;
import com.norletia.im.core.im.ABCPushType;
import com.norletia.im.core.listener.ABCOnPushTokenListener;
import com.norletia.im.core.listener.ABCResultUploadCallback;
import com.norletia.im.core.message.plug.ABCAudioMessage;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.http.rest.AsyncRequestExecutor;
import com.norletia.im.http.rest.Response;
import com.norletia.im.http.rest.SimpleResponseListener;
import com.norletia.im.http.rest.StringRequest;
import com.norletia.im.mo.ABCPostDeviceToken;
import com.norletia.im.util.ABCPreferencesUtil;

import org.norletia.common.util.util.ALog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 设备号绑定和解绑
 * </p>
 */
public class ABCHttpClient implements IABCHttpApiControl {
    private static final String TAG = "ABCHttpClient";

    /**
     * Null means bind and unbind calls send their requests without notifying anyone. Each
     * setOnPushTokenListener call replaces the previous listener.
     */
    private ABCOnPushTokenListener onPushTokenListener;

    public static final String DO_MAIN_INIT = "http://192.168.2.102:5000/";
    public static final String DO_MAIN_DEV = "https://im-dev.example/";
    public static final String DO_MAIN_PRD = "https://im.example/";
    /**
     * Prefix for every request path in this class. The helper below gets a copy of it at
     * construction, so changing this field later does not move uploads.
     */
    public String do_main = "";

    private ABCUploadHelp help ;


    @Override
    public void setOnPushTokenListener(ABCOnPushTokenListener onPushTokenListener) {
        this.onPushTokenListener = onPushTokenListener;
    }

    private ABCHttpClient() {
        // Any mode other than DEV or PRD, including an unset one, falls through to DO_MAIN_INIT.
        if (ABCIMClient.eventMode == ABCIMClient.EventMode.DEV){
            do_main = DO_MAIN_DEV;
        } else if (ABCIMClient.eventMode == ABCIMClient.EventMode.PRD){
            do_main = DO_MAIN_PRD;
        }else {
            do_main = DO_MAIN_INIT;
        }
        // 地址以 App.initEnv 设置的服务器地址为准
        if (!TextUtils.isEmpty(Env.DO_MAIN)) {
            do_main = Env.DO_MAIN;
        }

        // Built only after the final address is known, so uploads use the same base address as
        // bind and unbind.
        help = new ABCUploadHelp(do_main);
    }

    /**
     * The first call loads the holder class, which runs the private constructor exactly once. JVM
     * class initialisation makes that creation thread-safe.
     */
    public static ABCHttpClient getInstance() {
        return ABCHttpInstance.instance;
    }

    static class ABCHttpInstance {
        static final ABCHttpClient instance = new ABCHttpClient();
    }



    /**
     * 绑定device
     * @param abcPostDeviceToken
     */
    @Override
    public void bindPushToken(ABCPostDeviceToken abcPostDeviceToken) {
        // When abcPostDeviceToken is null, this request is built but never sent and the listener
        // is not called.
        StringRequest request = new StringRequest(do_main + "device/bind" , RequestMethod.POST);
        if (abcPostDeviceToken != null) {
            // The listener hears about each non-empty token before the request goes out, and is
            // not told whether the server later accepts it.
            if (!TextUtils.isEmpty(abcPostDeviceToken.hwDeviceToken) && onPushTokenListener != null) {
                onPushTokenListener.onBindToken(ABCPushType.HUWEI, abcPostDeviceToken.hwDeviceToken);
            }
            if (!TextUtils.isEmpty(abcPostDeviceToken.xmDeviceToken) && onPushTokenListener != null) {
                onPushTokenListener.onBindToken(ABCPushType.XIAOMI, abcPostDeviceToken.xmDeviceToken);
            }
            // Replaces any caller-supplied packageName with the app's own. This needs ABCIMClient
            // to already hold a context.
            abcPostDeviceToken.packageName = ABCIMClient.getInstance().getContext().getPackageName();
            String json = ABCMessageHolder.getInstance().getGson().toJson(abcPostDeviceToken);
            ALog.dTag("bind", json);

            request.setDefineRequestBody(json, "application/json");
            addHead(request);
            // Fire-and-forget with what 0. The server's reply is handed only to the default
            // SimpleResponseListener handling.
            AsyncRequestExecutor.INSTANCE.execute(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);

                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);

                }
            });
        }
    }


    /**
     * 解绑device
     *
     * @param abcPostDeviceToken
     */
    @Override
    public boolean unBindPushTokenSync(ABCPostDeviceToken abcPostDeviceToken) {

        // Unlike bindPushToken, this path does not fill in packageName. It returns the server's
        // verdict instead of running asynchronously.
        StringRequest request = new StringRequest(do_main + "device/unbind", RequestMethod.POST);
        if (abcPostDeviceToken != null) {
            if (onPushTokenListener != null) {
                if (!TextUtils.isEmpty(abcPostDeviceToken.hwDeviceToken)) {
                    onPushTokenListener.onUnBindToken(ABCPushType.HUWEI, abcPostDeviceToken.hwDeviceToken);
                }
                if (!TextUtils.isEmpty(abcPostDeviceToken.xmDeviceToken)) {
                    onPushTokenListener.onUnBindToken(ABCPushType.XIAOMI, abcPostDeviceToken.xmDeviceToken);
                }
            }
            String json = ABCMessageHolder.getInstance().getGson().toJson(abcPostDeviceToken);
            request.setDefineRequestBody(json, "application/json");
            addHead(request);

            // The response is returned directly, so the caller waits for it on its own thread.
            Response<String> response = ABCHttp.startRequestSync(request);
            if (response != null) {
                String body = response.get();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // For example, a body of {"success":true} returns true. A false value, a
                        // missing key, an empty or unparseable body, or a null response all end at
                        // return false.
                        if (jsonObject.has("success")) {
                            return jsonObject.getBoolean("success");
                        }
                    } catch (JSONException e) {

                    }

                }

            }

        }
        return false;
    }


    @Override
    public void uploadImage(ABCMessage globalMsg, ABCImageMessage imageMessage, ABCResultUploadCallback<ABCMessage> callback) {

        // Progress, success and errors for all three media types reach the caller only through the
        // callback, which the helper drives.
        help.uploadImage(globalMsg,imageMessage,callback);
    }



    @Override
    public void uploadAudio(ABCMessage globalMsg, ABCAudioMessage audioMessage, ABCResultUploadCallback<ABCMessage> callback) {
        help.uploadAudio(globalMsg,audioMessage,callback);
    }

    @Override
    public void uploadVideo(ABCMessage globalMsg, ABCVideoMessage videoMessage, ABCResultUploadCallback<ABCMessage> callback) {
        help.uploadVideo(globalMsg, videoMessage, callback);
    }

    /**
     * 解绑device
     *
     * @param abcPostDeviceToken
     */
    @Override
    public void unBindPushToken(ABCPostDeviceToken abcPostDeviceToken) {
        // Unlike unBindPushTokenSync, this method neither checks for a null argument nor notifies
        // the push-token listener before sending.
        StringRequest request = new StringRequest(do_main + "device/unbind", RequestMethod.POST);

        String json = ABCMessageHolder.getInstance().getGson().toJson(abcPostDeviceToken);
        request.setDefineRequestBody(json, "application/json");
        addHead(request);
        AsyncRequestExecutor.INSTANCE.execute(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }


    /**
     * The token is read from preferences on every request, so a newly stored token applies to the
     * next call.
     */
    private static void addHead(StringRequest req) {
        String token = ABCPreferencesUtil.getInstance().getABCToken();
        req.addHeader("Authorization", "Bearer " + token);
    }
}
