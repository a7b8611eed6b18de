/*
 * Keeps app settings and login state in one private SharedPreferences file through a lazily
 * created singleton that holds only the application context. Each getter and setter reopens the
 * file through getSharedPreferences and reads or writes one key: flags, strings, ints, longs, a
 * Gson-serialized UserMo and a Gson-serialized string set. setUserToken and cleanUser also push
 * the token into ABCLiveSDK, so the stored token and the SDK token change together. The course and
 * weike detail caches are keyed by the current user's id, so they need setUserMo to have run
 * first. Writes use commit (synchronous) or apply (asynchronous write to disk, immediate in
 * memory).
 */
package com.abc.agency.baseapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.abc.agency.baseapi.mo.UserMo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;

import java.lang.reflect.Type;
import java.util.Set;

public class SharePreferencesUtil {

    /**
     * Always an application context, since getInstance is the only caller of the private
     * constructor and passes context.getApplicationContext().
     */
    private Context mContext;
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile SharePreferencesUtil instance;
    /**
     * Name of the preferences file every key lives in; changing it leaves all earlier values
     * behind in the old file.
     */
    private final static String ABC_SP = "abc_sp_app";
    private final static String USER_IS_LOGIN = "user_is_login_app";
    private final static String USER_TOKEN = "user_token_app";
    private final static String USER_MO = "user_mo_app";
    private static final String CACHE_TOKEN = "cache_token";
    private static final String FIRST_JOIN_LIVING = "first_join_living";
    private static final String FIRST_JOIN_INTERACTIVE = "first_join_interactive";
    private static final String FIRST_START_RECORD_WEIKI = "first_start_record_weiki";
    private static final String FIRST_START_STOP_WEIKI = "first_start_stop_weiki";
    private static final String FIRST_CONNECT_BLE = "first_connect_ble";
    private static final String COURSE_DETAIL = "course_detail";
    private static final String WEIKE_DETAIL = "weike_detail";
    private static final String CREATE_NEW_FRIEND = "create_new_friend";
    private static final String UA_POPUP = "ua_popup";


    /**
     * Only the first call uses its context; later calls ignore the argument and return the same
     * instance. A null context on the first call throws.
     */
    public static SharePreferencesUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SharePreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharePreferencesUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SharePreferencesUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Looked up on every access instead of cached in a field; MODE_PRIVATE keeps the file to this
     * app.
     */
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(ABC_SP, Context.MODE_PRIVATE);
    }

    private static final String GUIDE = "guide";
    /**
     * Writes under GUIDE_ACTIVITY, the same key getIsShowGuideActivity reads; the constant is
     * declared further down, which Java allows for static fields used inside a method body.
     */
    public void setIsShowGuideActivity(boolean isShow) {
        getSharedPreferences().edit().putBoolean(GUIDE_ACTIVITY, isShow).commit();
    }

    private static final String GUIDE_ACTIVITY = "guide_activity";
    public boolean getIsShowGuideActivity() {
        return getSharedPreferences().getBoolean(GUIDE_ACTIVITY, false);
    }

    /**
     * The caller's string is the key itself, sharing one namespace with every other key in the
     * file; an unset guide reads as false.
     */
    public void setGuide(String guide, boolean isShow) {
        getSharedPreferences().edit().putBoolean(guide, isShow).commit();
    }

    public boolean getGuide(String guide) {
        return getSharedPreferences().getBoolean(guide, false);
    }

    //设置用户Token
    public void setUserToken(String token) {
        // The value is committed before the SDK gets it, so a crash between the two leaves the
        // stored token newer than the SDK's.
        getSharedPreferences().edit().putString(USER_TOKEN, token).commit();
        ABCLiveSDK.getInstance(mContext).initToken(token);
    }

    public String getUserToken() {
        return getSharedPreferences().getString(USER_TOKEN, "");
    }

    //清除用户信息
    public void cleanUser(boolean isCleanToken) {
        // The SDK token is emptied in both branches, so after cleanUser(false) the stored token
        // stays while the SDK holds "".
        ABCLiveSDK.getInstance(mContext).initToken("");
        if (isCleanToken) {
            // Only these keys go; per-user detail caches, device id and first-use flags stay in
            // the file.
            getSharedPreferences().edit().remove(USER_MO).remove(USER_TOKEN).remove(USER_IS_LOGIN).commit();
        } else {
            getSharedPreferences().edit().remove(USER_MO).remove(USER_IS_LOGIN).commit();
        }
    }

    //设置用户的Mo
    public void setUserMo(UserMo userMo) {
        Gson gson = new Gson();
        String userMoStr = gson.toJson(userMo);
        getSharedPreferences().edit().putString(USER_MO, userMoStr).commit();
    }

    //获取用户的Mo
    public UserMo getUserMo() {
        // A missing or empty value yields null; otherwise each call parses a fresh UserMo, so
        // editing the result changes nothing stored until setUserMo is called.
        String userStr = getSharedPreferences().getString(USER_MO, "");
        if (TextUtils.isEmpty(userStr)) {
            return null;
        } else {
            return new Gson().fromJson(userStr, UserMo.class);
        }
    }

    //设置课程详情的Mo
    public void setCourseDetailMo(String courseDetailMo) {
        if (getUserMo() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getUserMo().id + "")) {
            // The key is the constant followed by the user id, e.g. id 42 gives "course_detail42",
            // so each account keeps its own cache.
            getSharedPreferences().edit().putString(COURSE_DETAIL + getUserMo().id, courseDetailMo).commit();
        }
    }

    //设置微课详情的Mo
    public void setWeikeDetailMo(String weikeDetailMo) {
        if (getUserMo() == null) {
            return;
        }
        if (!TextUtils.isEmpty(getUserMo().id + "")) {
            // Same per-user scheme as course details, e.g. "weike_detail42" for id 42.
            getSharedPreferences().edit().putString(WEIKE_DETAIL + getUserMo().id, weikeDetailMo).commit();
        }
    }

    //获取课程详情的Mo
    public String getCourseDetailMo() {
        // Without a stored user there is no key to read, so "" is returned, the same as for a user
        // with nothing cached.
        if (getUserMo() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(getUserMo().id + "")) {
            return getSharedPreferences().getString(COURSE_DETAIL + getUserMo().id, "");
        }
        return "";
    }

    public String getWeikeDetailMo() {
        if (getUserMo() == null) {
            return "";
        }
        if (!TextUtils.isEmpty(getUserMo().id + "")) {
            return getSharedPreferences().getString(WEIKE_DETAIL + getUserMo().id, "");
        }
        return "";
    }

    //初始化的Token
    public void setCacheToken(String token) {
        // apply writes in the background, but getCacheToken sees the new value at once; this key
        // is separate from USER_TOKEN and cleanUser does not remove it.
        getSharedPreferences().edit().putString(CACHE_TOKEN, token).apply();
    }

    public String getCacheToken() {
        return getSharedPreferences().getString(CACHE_TOKEN, "");
    }

    /**
     * Read by getUserIsLogin and removed by cleanUser in both branches.
     */
    public void setUserIsLogin(boolean isLogin) {
        getSharedPreferences().edit().putBoolean(USER_IS_LOGIN, isLogin).commit();
    }

    private static final String DEFAULT_CATEGORY = "default_category";
    public void setDefaultCategory(String category) {
        getSharedPreferences().edit().putString(DEFAULT_CATEGORY, category).commit();
    }
    public String getDefaultCategory() {
        return getSharedPreferences().getString(DEFAULT_CATEGORY, "");
    }

    private static final String DEFAULT_CLASS = "default_class";
    public void setTeacherClass(String teacherClass) {
        getSharedPreferences().edit().putString(DEFAULT_CLASS, teacherClass).commit();
    }
    public String getTeacherClass() {
        return getSharedPreferences().getString(DEFAULT_CLASS, "");
    }

    private static final String DEFAULT_Student_CLASS = "default_student_class";
    public void setStudentClass(String studentClass) {
        getSharedPreferences().edit().putString(DEFAULT_Student_CLASS, studentClass).commit();
    }
    public String getStudentClass() {
        return getSharedPreferences().getString(DEFAULT_Student_CLASS, "");
    }


    /**
     * Reads false when never set and after any cleanUser call.
     */
    public boolean getUserIsLogin() {
        return getSharedPreferences().getBoolean(USER_IS_LOGIN, false);
    }

    //登录在其他设备
    public void sendLoginOtherDevice() {
        // Same as cleanUser(true): user, token and login flag are removed and the SDK token is
        // emptied.
        cleanUser(true);
    }

    private final static String DEVICE_ID = "device_id";
    /**
     * Returns "" until setDeviceUUID stores a value; nothing here creates one.
     */
    public String getDeviceUUID() {
        return getSharedPreferences().getString(DEVICE_ID, "");
    }

    //手持设备的id
    public void setDeviceUUID(String deviceId) {
        SharedPreferences.Editor spEdit = getSharedPreferences().edit();
        spEdit.putString(DEVICE_ID, deviceId);
        spEdit.commit();
    }

    private final static String PEN_TYPE = "pen_type";

    public int penSetting() {
        // Defaults to 1 when setPenType has never run.
        return getSharedPreferences().getInt(PEN_TYPE, 1);
    }

    public void setPenType(int type) {
        getSharedPreferences().edit().putInt(PEN_TYPE, type).commit();
    }

    //是不是第一次加入学生端
    public void setFirstJoinLiving(boolean isFirst) {
        getSharedPreferences().edit().putBoolean(FIRST_JOIN_LIVING, isFirst).apply();
    }

    //是不是第一次加入学生端
    public boolean getIsFirstJoinLiving() {
        // Defaults to true, so a missing key means first time; the setter stores whatever it is
        // given.
        return getSharedPreferences().getBoolean(FIRST_JOIN_LIVING, true);
    }

    //是不是第一次加入互动教室
    public void setFirstJoinInteractive(boolean isFirst) {
        getSharedPreferences().edit().putBoolean(FIRST_JOIN_INTERACTIVE, isFirst).apply();
    }

    //是不是第一次加入互动教室
    public boolean getIsFirstJoinInteractive() {
        return getSharedPreferences().getBoolean(FIRST_JOIN_INTERACTIVE, true);
    }

    //是不是第一次录制微课
    public void setFirstReordWeike() {
        // Only ever stores false; getIsFirstReordWeike reads true until this runs.
        getSharedPreferences().edit().putBoolean(FIRST_START_RECORD_WEIKI, false).apply();
    }

    //是不是第一次停止录制微课
    public void setFirstStopReordWeike() {
        getSharedPreferences().edit().putBoolean(FIRST_START_STOP_WEIKI, false).apply();
    }

    public boolean getIsFirstReordWeike() {
        return getSharedPreferences().getBoolean(FIRST_START_RECORD_WEIKI, true);
    }

    public boolean getIsFirstStopReordWeike() {
        return getSharedPreferences().getBoolean(FIRST_START_STOP_WEIKI, true);
    }

    public void setDownLoadApkId(String appId, long id) {
        // appId is used directly as the key, so it shares the namespace of every other key in the
        // file.
        getSharedPreferences().edit().putLong(appId, id).apply();
    }

    public Long getDownLoadApkId(String appId) {
        // -1 means no id has been stored; the primitive is boxed, so the result is never null.
        return getSharedPreferences().getLong(appId, -1);
    }

    //第一次连接ble
    public boolean getIsFirstConnectBle() {
        // Unlike the other first-use flags, this defaults to false and becomes true only after
        // connectPen, so true means a pen has connected before.
        return getSharedPreferences().getBoolean(FIRST_CONNECT_BLE, false);
    }

    //连接笔之后
    public void connectPen() {
        getSharedPreferences().edit().putBoolean(FIRST_CONNECT_BLE, true).apply();
    }

    //是否已创建过新好友标记
    public boolean getIsFixFriendBug() {
        // Reads false until setIsFixFriendBug stores true; nothing here resets it.
        return getSharedPreferences().getBoolean(CREATE_NEW_FRIEND, false);
    }

    //标记已创建过新好友
    public void setIsFixFriendBug() {
        getSharedPreferences().edit().putBoolean(CREATE_NEW_FRIEND, true).apply();
    }

    private final static String CONVERSION_SETTING = "conversion_setting";

    public void setConversionSetting(Set<String> set) {
        // The set is stored as JSON text under one string key and read back by
        // getConversionSetting.
        getSharedPreferences().edit().putString(CONVERSION_SETTING, new Gson().toJson(set)).apply();
    }

    public Set<String> getConversionSetting() {
        String json = getSharedPreferences().getString(CONVERSION_SETTING, "");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the generic element type, which Set.class alone would lose.
            Type type = new TypeToken<Set<String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
        // Returns null, not an empty set, when nothing is stored, so callers must check for null.
        return null;
    }

    public boolean getIsShowAgreement() {
        // Defaults to true, so the agreement shows until setReadAgreement stores false.
        return getSharedPreferences().getBoolean(UA_POPUP, true);
    }
    //标记已阅读用户协议
    public void setReadAgreement() {
        getSharedPreferences().edit().putBoolean(UA_POPUP, false).apply();
    }

}
