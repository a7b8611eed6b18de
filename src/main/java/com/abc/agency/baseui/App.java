/*
 * Application for the student side. onCreate runs the base setup and stops early when BaseApiApp
 * has no instance. Otherwise it sets the student flag, starts IM, gives the live SDK a token
 * callback and a PDF renderer, registers each vendor push channel whose id is in the manifest
 * meta-data, and starts background init. initEnv points every server address at one value read
 * from a system property. canRecordAudio probes the microphone with a short real recording.
 */
package com.abc.agency.baseui;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.StrictMode;
import android.text.TextUtils;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.BuildConfig;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.service.HandlerInitService;
import com.abc.agency.baseui.upload.WeikeManager;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.http.ABCHttpClient;
import com.norletia.im.push.ABCPushClient;
import com.norletia.pdf.PDFPlugin;

/**
 * 学生端 Application：服务器地址、IM、直播、推送与后台初始化。
 */
public class App extends BaseApiApp {
    /**
     * 唯一的服务器地址设置（系统属性），默认指向本机。
     */
    public static final String SERVER_PROPERTY = "bsmeet.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    /**
     * Casts the base singleton, so it is only valid when the running Application is this class.
     */
    public static App getInstance() {
        return (App) BaseApiApp.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 更新包以 file:// Uri 交给安装器（CheckVersionHelp.installApk），targetSdkVersion 24 起须放行
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // 非主进程 BaseApiApp 不初始化
        if (BaseApiApp.getInstance() == null) {
            return;
        }
        setStudent(true);
        ABCIMClient.getInstance().init(this);
        // 直播/云盘接口（ABCOpenApi）用登录时保存的 token
        ABCLiveSDK.getInstance(this).getApiServer().setTokenCallBack(() -> SharePreferencesUtil.getInstance(getAppCtx()).getUserToken());
        // 课堂白板的 PDF 页由此插件渲染
        ABCLiveSDK.getInstance(this).registerPDFPlugin(PDFPlugin.class);
        String miId = getAppMetaData("MIPUSH_APPID");
        // A push channel is registered only when its app id is non-empty; its key and secret are
        // passed as read.
        if (!TextUtils.isEmpty(miId)) {
            ABCPushClient.registerMiPush(this, miId, getAppMetaData("MIPUSH_APPKEY"), getAppMetaData("MIPUSH_SECRET"));
        }
        String hwId = getAppMetaData("HWPUSH_APPID");
        if (!TextUtils.isEmpty(hwId)) {
            ABCPushClient.registerHWPush(this, hwId, getAppMetaData("HWPUSH_SECRET"));
        }
        HandlerInitService.startInit(this);
        WeikeManager.getInstance().init();
    }

    @Override
    public void initEnv() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // Retrofit requires a base URL that ends in a slash, so one is appended when it is absent;
        // a value that already ends in one is kept as is.
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        Env.DO_MAIN = server;
        Env.CLOUD_DO_MAIN = server;
        Env.DO_MAIN_PAY = server;
        ABCHttpClient.getInstance().do_main = server;
    }

    @Override
    public String getAppType() {
        return BuildConfig.FLAVOR;
    }

    @Override
    public int getIcon() {
        return R.drawable.about_logo;
    }

    public static Context getAppCtx() {
        return BaseApiApp.getAppCtx();
    }

    /**
     * 试录一小段，麦克风被占用或无权限时返回 false。
     */
    public static boolean canRecordAudio() {
        // getMinBufferSize returns a negative error code for an unsupported format, so the buffer
        // falls back to at least 1024 bytes.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            record.startRecording();
            // startRecording can return without entering the recording state, and that counts as
            // unavailable.
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            // read returns a negative error code on failure; zero or more bytes counts as success.
            return record.read(new byte[Math.max(size, 1024)], 0, Math.max(size, 1024)) >= 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                try {
                    // stop may throw if recording never started; release still runs, so the native
                    // recorder is freed.
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }
}
