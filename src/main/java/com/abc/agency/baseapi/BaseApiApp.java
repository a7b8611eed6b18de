/*
 * Application base class that sets up shared services at startup, but only in the app's main
 * process. The setup covers lifecycle tracking, the subclass environment hook, the API service
 * registry, a greenDAO session, the pen SDK with an implementation picked from saved preferences,
 * and a Retrofit client for the pay service. It exposes itself as a static singleton and holds
 * app-wide state such as the current activity, student flag and device ID. It broadcasts
 * foreground/background changes over RxBus, and subclasses supply the app type, icon and
 * environment.
 */
package com.abc.agency.baseapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.abc.agency.baseapi.db.DbHelper;
import com.abc.agency.baseapi.domain.api.ApiManager;
import com.abc.agency.baseapi.domain.api.PayService;
import com.abc.agency.baseapi.domain.api.StringConverterFactory;
import com.abc.agency.baseapi.domain.api.converter.ResponseConverterFactory;
import com.abc.agency.baseapi.mo.PenType;
import com.abc.agency.baseapi.mo.TsdLicense;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.DaoMaster;
import com.abc.agency.baseapi.wb.DaoSession;
import com.norletia.pen.plugin.norletia.NorleTiaSDK;
import com.norletia.pen.plugin.bridgepen.BridgePenSDK2;
import com.norletia.pen.plugin.napen.NASDK;
import com.norletia.pen.plugin.tsdpen.TSDPenSDK;
import com.norletia.pen.plugin.tsdpen.UGPenSDK;
import com.norletia.sdk.pen.PenSDK;
import com.hwangjr.rxbus.RxBus;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;

import org.norletia.common.util.util.Utils;
import org.greenrobot.greendao.database.Database;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public abstract class BaseApiApp extends MultiDexApplication {
    /**
     * Assigned in onCreate only after shouldInit() passes, so getInstance() and getAppCtx() return
     * null before onCreate and in any secondary process.
     */
    private static BaseApiApp appCtx;
    private ApiManager apiManager = null;

    private DaoSession daoSession;


    private static String deviceID = "nofinde";


    public static final String PHONE_CODE_CACHE = "phone_code";
    //是否创建了第一个Activity
    private boolean hasMain = false;

    public void setMainCreate() {
        hasMain = true;
    }

    public void setMainDestory() {
        hasMain = false;
    }

    public boolean getMainIsCreate() {
        return hasMain;
    }

    //获取进去的当前activity
    private Activity curActivity;

    public static BaseApiApp getInstance() {
        return appCtx;
    }

    private boolean appGoBackGround = false;
    public long del_time = 0;
    private boolean isStudent = false;

    public boolean isStudent() {
        return isStudent;
    }

    public void setStudent(boolean student) {
        isStudent = student;
    }

    public static String getDeviceID() {
        return deviceID;
    }

    public static void setDeviceID(String deviceID) {
        BaseApiApp.deviceID = deviceID;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


    public Activity getCurActivity() {
        return curActivity;
    }

    public void setCurActivity(Activity curActivity) {
        this.curActivity = curActivity;
    }

    public abstract String getAppType();

    public abstract int getIcon();

    public abstract void initEnv();


    // Only the main process (named after the package) runs the app initialization
    protected boolean shouldInit() {
        // Matches both this process's pid and its name against the running-process list; if no
        // entry matches both, false is returned and onCreate skips all setup.
        android.app.ActivityManager am = ((android.app.ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<android.app.ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Returning here also leaves appCtx unset, so code running in other processes cannot rely
        // on getInstance().
        if (!shouldInit()) {
            return;
        }
        // Registered before appCtx is assigned; the listener works anyway because it only calls
        // getInstance() from later lifecycle callbacks.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        appCtx = this;
        Utils.init(this);
        // The subclass hook runs before the Retrofit client below reads
        // Env.getPayNodeApiServerPrefix(), so Env fields set here decide the pay service base URL.
        initEnv();
        apiManager = new ApiManager();
        BuglyLog.setCache(12 * 1024);
        // Opens the database named by BuildConfig.DB_NAME once and keeps one DaoSession for
        // getDaoSession().
        DbHelper helper = new DbHelper(this, BuildConfig.DB_NAME);
        Database db = helper.getWritableDb();

        daoSession = new DaoMaster(db).newSession();
        PenSDK.getInstance().init(this);
        // A stored value matching none of the five PenType cases leaves PenSDK with no
        // implementation set here.
        int penSetting = SharePreferencesUtil.getInstance(this).penSetting();
        if (PenType.Air_PEN.value() == penSetting) {
            PenSDK.getInstance().setPenImpl(NASDK.getInstance());
        } else if (PenType.FS_PEN.value() == penSetting) {
            PenSDK.getInstance().setPenImpl(UGPenSDK.getInstance());
        } else if (PenType.Note_PEN.value() == penSetting) {
            PenSDK.getInstance().setPenImpl(NorleTiaSDK.getInstance());
        } else if (PenType.BRIDGE_PEN.value() == penSetting) {
            PenSDK.getInstance().setPenImpl(BridgePenSDK2.getInstance());
        } else if (PenType.TS_PEN.value() == penSetting) {
            PenSDK.getInstance().setPenImpl(TSDPenSDK.getInstance(TsdLicense.getLicense()));
        }
        // Retrofit tries converters in the order added, so StringConverterFactory gets the first
        // chance at each type before ResponseConverterFactory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Env.getPayNodeApiServerPrefix())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .build();
        // PayService is bound to this dedicated client rather than added through the one-argument
        // addApiService overload.
        getInstance().addApiService(PayService.class, retrofit);
    }

    /**
     * Looks the service up in the singleton's ApiManager, so it works only after onCreate has set
     * the instance.
     */
    public static <T> T apiService(Class<T> service) {
        return getInstance().apiManager.getService(service);
    }

    public <T> void addApiService(Class<T> service) {
        getInstance().apiManager.addService(service);
    }

    public <T> void addApiService(Class<T> service, Retrofit retrofit) {
        getInstance().apiManager.addService(service, retrofit);
    }

    public static Context getAppCtx() {
        return appCtx;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Returns the string value for key from the manifest's application meta-data. It returns null
     * when the key is empty, no meta-data exists, or the key is absent or not a string. It also
     * returns null when the package lookup fails, which is logged to Bugly.
     */
    public String getAppMetaData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {

            BuglyLog.e(this.getClass().getSimpleName(), e.getMessage());
        }

        return resultData;
    }

    public void setAppGoBackGround(boolean appGoBackGround) {

        // Posts on every call, even when the value is unchanged, and before the field is updated,
        // so a subscriber that calls getAppGoBackGround() synchronously during delivery still sees
        // the previous value.
        RxBus.get().post(Event.BACK_GROUND, new Boolean(appGoBackGround));

        this.appGoBackGround = appGoBackGround;
    }

    public boolean getAppGoBackGround() {
        return appGoBackGround;
    }
}
