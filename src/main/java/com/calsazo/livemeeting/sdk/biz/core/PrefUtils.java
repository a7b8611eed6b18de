/*
 * Persists login and per-room settings in one private SharedPreferences file. The lazily created
 * singleton must get init(Context) before any getter or setter, because each call opens the
 * preferences through that stored context. Account values such as the token, the open id and the
 * serialized user are written with commit, so they are on disk when the call returns. Per-user and
 * per-room flags use apply instead. cleanUser and the two send methods remove the account keys
 * together.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norletia.open.api.model.UserMo;
import com.google.gson.Gson;

/**
 * desc：本地数据存储
 */
public class PrefUtils {

    private static final String ABC_SP = "abc_sp";
    private static final String APP_ID = "app_id";
    private static final String APP_SECRET = "app_secret";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_IS_LOGIN = "user_is_login";
    private static final String USER_MO = "user_mo";
    private static final String IS_OPEN_CAMERA = "is_open_camera";
    private static final String IS_OPEN_AUDIO = "is_open_audio";
    private static final String OPEN_ID = "open_id";
    private static final String IS_FIRST_JOIN_ROOM = "is_first_join_room";
    private static final String IS_FIRST_JOIN = "is_first_join";
    private static final String TV_CAMERA = "tv_camera";
    /**
     * volatile makes the double-checked locking in getInstace hand other threads a fully built
     * instance.
     */
    private static volatile PrefUtils instace;
    private boolean firstLogin;
    private Context mContext;

    public static PrefUtils getInstace() {
        if (instace == null) {
            synchronized (PrefUtils.class) {
                if (instace == null) {
                    instace = new PrefUtils();
                }
            }
        }
        return instace;
    }

    private PrefUtils() {
    }

    public void init(Context context) {
        this.mContext = context;
    }


    private SharedPreferences getSharedPreferences() {
        // Throws NullPointerException if init has not been called yet.
        return mContext.getSharedPreferences(ABC_SP, Context.MODE_PRIVATE);
    }

    public void setAppIdWhiteSecret(String appid, String secret) {
        try {
            // Each value goes through its own editor and commit, so a failure between them can
            // leave only the app id stored.
            getSharedPreferences().edit().putString(APP_ID, appid).commit();
            getSharedPreferences().edit().putString(APP_SECRET, secret).commit();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {appId, secret}; a key never set reads as an empty string.
     */
    public String[] getAppSecret() {
        return new String[]{getSharedPreferences().getString(APP_ID, ""),
                getSharedPreferences().getString(APP_SECRET, "")};
    }

    public String getUserToken() {
        return getSharedPreferences().getString(USER_TOKEN, "");
    }

    public void setUserToken(String userToken) {
        getSharedPreferences().edit().putString(USER_TOKEN, userToken).commit();
    }

    public void cleanUser() {
        getSharedPreferences().edit().remove(USER_MO).remove(USER_TOKEN).remove(USER_IS_LOGIN).remove(OPEN_ID).commit();
    }

    public void setUserMo(UserMo userMo) {
        // Gson writes the object as JSON text, which getUserMo reads back with the same class.
        String json = new Gson().toJson(userMo);
        getSharedPreferences().edit().putString(USER_MO, json).commit();
    }

    public UserMo getUserMo() {
        String userMo = getSharedPreferences().getString(USER_MO, "");
        // Returns null, rather than an empty user, when nothing or an empty string is stored.
        if (!TextUtils.isEmpty(userMo)) {
            return new Gson().fromJson(userMo, UserMo.class);
        }
        return null;
    }

    public void setUserIsLogin(boolean userIsLogin) {
        getSharedPreferences().edit().putBoolean(USER_IS_LOGIN, userIsLogin).commit();
    }

    public void setUserOpenCamera(String openCamera, boolean userIsOpenCamera) {
        // The argument is appended to the key, so each id gets its own flag, e.g. "is_open_camera"
        // plus "42" becomes "is_open_camera42"; unset flags read as false.
        getSharedPreferences().edit().putBoolean(IS_OPEN_CAMERA + openCamera, userIsOpenCamera).apply();
    }

    public void setUserOpenAudio(String userOpenAudio, boolean isOpenAudio) {
        getSharedPreferences().edit().putBoolean(IS_OPEN_AUDIO + userOpenAudio, isOpenAudio).apply();
    }

    public boolean getUserOpenCamera(String openCamera) {
        return getSharedPreferences().getBoolean(IS_OPEN_CAMERA + openCamera, false);
    }

    public boolean getUserOpenAudio(String openAudio) {
        return getSharedPreferences().getBoolean(IS_OPEN_AUDIO + openAudio, false);
    }

    public boolean getUserIsLogin() {
        return getSharedPreferences().getBoolean(USER_IS_LOGIN, false);

    }

    public void sendLoginOtherDevice() {

        // The SDK is notified first, and only then is the stored account wiped.
        ABCLiveSDK.getInstance(mContext).sendLoginOtherDevice();
        cleanUser();

    }

    public void setOpenId(String openId) {
        getSharedPreferences().edit().putString(OPEN_ID, openId).commit();
    }

    public String getOpenId() {
        return getSharedPreferences().getString(OPEN_ID, "");
    }

    public boolean getIsFirstJoinRoom(String roomId) {
        // Defaults to true, so a room counts as first-joined until setIsFirstJoinRoom stores false
        // for it.
        return getSharedPreferences().getBoolean(IS_FIRST_JOIN + roomId, true);

    }

    public void setIsFirstJoinRoom(String roomId, boolean isFirstJoinRoom) {
        getSharedPreferences().edit().putBoolean(IS_FIRST_JOIN + roomId, isFirstJoinRoom).apply();
    }

    public void sendNotLogin() {
        ABCLiveSDK.getInstance(mContext).sendLoginOtherDevice();
        cleanUser();

    }
}
