/*
 * An abstract full-screen activity for editing and recording on a whiteboard, with optional PDF
 * pages and a smart pen. onCreate reads the ROOM_DATA record, converts it to the library model and
 * sets the paper type. onPostCreate builds the RecordFragment, hides the system bars and prepares
 * temp files. The fragment then calls back into onFragmentCreated, which starts the timer, the
 * pen, the snapshot copy and any PDF load. The working model, the fragment reference, the temp
 * paths and the mode field type are shared by every flow, and subclasses supply the visible
 * controls through the abstract methods.
 */
package com.abc.agency.baseui.ui.wb;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.App;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.WhiteBoardExitWindow;
import com.abc.agency.baseui.ui.widget.dialog.ToastDialog;
import com.abc.live.widget.common.ABCCommonDialog;
import com.norletia.livemeeting.sdk.wbrecord.sketch.OnPanelListener;
import com.norletia.livemeeting.sdk.wbrecord.sketch.WBInterface;
import com.norletia.livemeeting.sdk.wbrecord.sketch.WhiteboardListener;
import com.norletia.livemeeting.sdk.wbrecord.sketch.merge.VideoFileImpl;
import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.CommonUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.CopySnapShotTask;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.livemeeting.sdk.wbrecord.util.VideoProcessTask;
import com.norletia.livemeeting.sdk.wbrecord.util.YPDownLoadUtils;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.RecordFragment;
import com.norletia.livemeeting.sdk.wbrecord.widget.CommonDialog;
import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.equil.CalibrationPointActivity;
import com.norletia.sdk.pen.equil.EquilSDK;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.norletia.common.util.util.ConvertUtils;
import org.apache.commons.io.FileUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the whiteboard fragment's host through WBInterface, and also receives the video
 * recorder's callbacks and the PDF downloader's callbacks, so all three event sources end up in
 * this class.
 */
public abstract class BaseWeikeActivity extends NorleTiaWeikeImageActivity implements WBInterface,
        VideoFileImpl.RecorderListener, YPDownLoadUtils.OnDownLoadCallBack {

    private static final int REC_REQUESTCODE = 137;

    /**
     * Request code that changeBlePenState passes with the location permission; onPermissionsDenied
     * matches it to show the location settings dialog.
     */
    protected static final int ACCESS_FINE_LOCATION_CODE = 9;

    /**
     * The audio-plus-camera request and the camera-only request both use this code, so
     * onPermissionsGranted checks both permissions again before it starts capture.
     */
    private static final int WEIKE_PERMISSION_CODE = 2;

    /**
     * Granting the storage request with this code starts pen setup in onPermissionsGranted;
     * denying it closes the activity in onPermissionsDenied.
     */
    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;

    /**
     * initTempPath puts the current time in milliseconds in front of this suffix, so each session
     * gets its own screenshot file name.
     */
    protected static final String SCREENSHOT_SUFFIX_NAME = "screenshot.png";

    /**
     * Name of the preview video under TEMP_ROOT; the final video in VIDEO_DIR is named
     * differently, with "bisheng_" and a timestamp.
     */
    protected static final String MP4_SUFFIX_NAME = "bisheng.mp4";

    /**
     * Directory names passed to ABCFileUtils.getSaveDirectory, which returns the path used for
     * each kind of file.
     */
    protected static final String VIDEO_DIR = "Video";

    protected static final String TEMP_VIDEO = "tempVideo";

    protected static final String TEMP_WB_PNG_DIR = "tempWBPNG";

    protected static final String TEMP_WB_DIR = "tempWB";

    protected static final String TEMP_ROOT = "tempRoot";

    /**
     * Copied from the record in onCreate and handed to the fragment as its "appType" argument.
     */
    protected int mAppType = 0;

    /**
     * Copies the same twenty fields, one by one, from the library model into the app model;
     * genLibWeikeMo is the exact mirror, so a field added to both models needs a line in each
     * method. A null argument throws NullPointerException at the first field read.
     */
    protected static WeikeMo genAppWeikeMo(com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo weikeMo) {
        WeikeMo appWeikeMo = new WeikeMo();
        appWeikeMo.id = weikeMo.id;
        appWeikeMo.pushStatus = weikeMo.pushStatus;
        appWeikeMo.appType = weikeMo.appType;
        appWeikeMo.imgID = weikeMo.imgID;
        appWeikeMo.videoID = weikeMo.videoID;
        appWeikeMo.local_time = weikeMo.local_time;
        appWeikeMo.duration = weikeMo.duration;
        appWeikeMo.background_img_url = weikeMo.background_img_url;
        appWeikeMo.name = weikeMo.name;
        appWeikeMo.local_path = weikeMo.local_path;
        appWeikeMo.local_wb_path = weikeMo.local_wb_path;
        appWeikeMo.local_wb_png_path = weikeMo.local_wb_png_path;
        appWeikeMo.temp_img_url = weikeMo.temp_img_url;
        appWeikeMo.temp_video_url = weikeMo.temp_video_url;
        appWeikeMo.paper_type = weikeMo.paper_type;
        appWeikeMo.userCacheID = weikeMo.userCacheID;
        appWeikeMo.pdf_url = weikeMo.pdf_url;
        appWeikeMo.pdf_path = weikeMo.pdf_path;
        appWeikeMo.totalPage = weikeMo.totalPage;
        appWeikeMo.visibility = weikeMo.visibility;
        return appWeikeMo;
    }

    /**
     * Set only while a permission request is pending, so that onPermissionsGranted knows whether
     * to resume doCapturing once the user grants access.
     */
    protected boolean isRecordClick = false;

    /**
     * Builds the library model that the whiteboard code works on from the app model received in
     * the intent; the fields are the same as in genAppWeikeMo, with the direction reversed.
     */
    protected static com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo genLibWeikeMo(WeikeMo weikeMo) {
        com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo appWeikeMo = new com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo();
        appWeikeMo.id = weikeMo.id;
        appWeikeMo.pushStatus = weikeMo.pushStatus;
        appWeikeMo.appType = weikeMo.appType;
        appWeikeMo.imgID = weikeMo.imgID;
        appWeikeMo.videoID = weikeMo.videoID;
        appWeikeMo.local_time = weikeMo.local_time;
        appWeikeMo.duration = weikeMo.duration;
        appWeikeMo.background_img_url = weikeMo.background_img_url;
        appWeikeMo.name = weikeMo.name;
        appWeikeMo.local_path = weikeMo.local_path;
        appWeikeMo.local_wb_path = weikeMo.local_wb_path;
        appWeikeMo.local_wb_png_path = weikeMo.local_wb_png_path;
        appWeikeMo.temp_img_url = weikeMo.temp_img_url;
        appWeikeMo.temp_video_url = weikeMo.temp_video_url;
        appWeikeMo.paper_type = weikeMo.paper_type;
        appWeikeMo.userCacheID = weikeMo.userCacheID;
        appWeikeMo.pdf_url = weikeMo.pdf_url;
        appWeikeMo.pdf_path = weikeMo.pdf_path;
        appWeikeMo.totalPage = weikeMo.totalPage;
        appWeikeMo.visibility = weikeMo.visibility;
        return appWeikeMo;
    }

    /**
     * Keeps the activity truly full screen. From KitKat on, IMMERSIVE_STICKY makes the bars come
     * back hidden after a swipe; older versions only get LOW_PROFILE plus the hide flags.
     */
    public void setHideVirtualKey(Window window) {
        int uiOptions;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // hide navigation bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // keep the bars hidden after user interaction
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // hide navigation bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // hide status bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // The flags go on the decor view, because system UI visibility is set per view hierarchy
        // rather than per window.
        window.getDecorView().setSystemUiVisibility(uiOptions);
        // Keeps the screen on while drawing or recording, and marks the window fullscreen as well.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent setup must run first, because the window and the intent it reads are used
        // straight after.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setHideVirtualKey(window);
        // The system clears the hide flags when the bars are revealed, for example by a swipe or a
        // dialog, so the listener applies them again on every change.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(window);
            }
        });

        // The ROOM_DATA extra is kept as the app model and converted to the library model that the
        // whiteboard works on.
        mUserWeikeMo = getIntent().getParcelableExtra(ROOM_DATA);
        // Without the extra there is nothing to edit, so the screen closes at once.
        if (mUserWeikeMo == null) {
            finish();
            return;
        }
        // mWeikeMo is the working copy that the rest of the class reads and changes; mUserWeikeMo
        // stays as it was received.
        mWeikeMo = genLibWeikeMo(mUserWeikeMo);
        Log.e("BaseWeike", "onCreate mWeikeMo " + mWeikeMo.getPdf_url() + " " + mWeikeMo.getPdf_path() + " ");
        // The paper type chosen here sets the page width and height that initFragment later reads
        // to size the board.
        mPaperType = PaperType.valueOf(mWeikeMo.paper_type);
        PaperType.setPaperType(BaseWeikeActivity.this, mPaperType, 0, 0);

        mAppType = mWeikeMo.getAppType();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: initFragment only posts the fragment setup, so initTempPath finishes
        // before the posted code runs. tempWBPNGFile is therefore set before onFragmentCreated
        // reaches copySnapShot.
        super.onPostCreate(savedInstanceState);
        initFragment();
        hideBottomUIMenu();
        initTempPath();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the user to the app's system settings page, since once storage access has been denied
     * a normal request may not show a dialog.
     */
    protected void showReadSDCardSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_external_storage_granted)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

    /**
     * Returns true only when both storage permissions are held. Otherwise it shows the settings
     * dialog when EasyPermissions reports a denial, or it asks with WRITE_EXTERNAL_STORAGE_CODE
     * and returns false. The answer then comes back through onPermissionsGranted or
     * onPermissionsDenied.
     */
    public boolean isCanSDCardPer() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showReadSDCardSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, perms);
            }
            return false;
        }
    }

    /**
     * The stored duration is in seconds; for example, 125 gives minute 2 and second 5, shown as
     * "02:05". The preview button is enabled only when the duration is positive, so zero or a
     * negative value disables it.
     */
    private void initTimer() {
        long duration = mWeikeMo.duration;
        if (duration > 0) {
            int minute = (int) (duration / 60);
            long second = duration % 60;
            setRecordTime(String.format("%02d:%02d", minute, second));
            updatePreviewButton(true);
        } else {
            updatePreviewButton(false);
        }
    }

    /**
     * Prepares the per-session files: it creates the temp directories and the first wbf file,
     * deletes any leftover preview video or screenshot, and fixes the name of the final video.
     * doReset and loadPDF call the same directory and wbf steps again when the board is reset.
     */
    protected void initTempPath() {
        tempWBFile = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_DIR, true);
        tempWBPNGFile = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_PNG_DIR, true);
        // The returned path is not stored; the call is made only for the directory it sets up.
        ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_VIDEO, true);

        ABCFileUtils.createWbfFile(BaseWeikeActivity.this, TEMP_WB_DIR, 0);
        previewFileName = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_ROOT, true) + File.separator + MP4_SUFFIX_NAME;

        // The millisecond timestamp in front of the suffix keeps this screenshot name different
        // from earlier sessions.
        screenShotFileName = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_ROOT, true) + File.separator + new Date().getTime() + SCREENSHOT_SUFFIX_NAME;
        //删除预览和截屏文件
        ABCBaseFileUtils.delete(previewFileName);
        ABCBaseFileUtils.delete(screenShotFileName);
        // The same suffix, in the pattern yyyy_MM_dd_HH_mm_ss, is reused in onScreenShot for the
        // saved screenshot, so the video and the screenshot of one session carry matching names.
        timeSuffixFileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(System.currentTimeMillis()));
        finalVideoFileName = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, VIDEO_DIR, false) + File.separator + "bisheng_" + timeSuffixFileName + ".mp4";
    }


    /**
     * Cleared in onRecordFailed when merging the recorded video fails.
     */
    protected boolean mergeMp4Success = false;
    /**
     * Total elapsed milliseconds from the last onTimerTick, including the duration recorded
     * before; it stays -1 until the first tick.
     */
    protected long timeInit = -1;
    protected String timeSuffixFileName = "";

    /**
     * The fragment object is created at once, so whiteboardlistener is non-null right away. Its
     * arguments, listeners and the fragment transaction wait in view.post until the container
     * view's message queue runs.
     */
    protected void initFragment() {
        whiteboardlistener = new RecordFragment();
        View view = findViewById(getFragmentRes());
        view.post(() -> {
            Bundle bundle = new Bundle();
            int pageWidth = PaperType.valOfWidth(BaseWeikeActivity.this, mPaperType);
            int pageHeight = PaperType.valOfHeight(BaseWeikeActivity.this, mPaperType);

            bundle.putInt("paper_width", pageWidth);
            bundle.putInt("paper_height", pageHeight);
            bundle.putInt("appType", mAppType);

            whiteboardlistener.setArguments(bundle);

            // The board is treated as vertical only when the page is taller than it is wide; a
            // square page counts as landscape.
            whiteboardlistener.setIsVertical(pageWidth < pageHeight);
            whiteboardlistener.setOnPanelListener(panelListener);
            whiteboardlistener.attachWhiteBoard(BaseWeikeActivity.this);
            // penRegionListener forwards pen regions through this reference, so regions that
            // arrive before the posted setup runs are dropped by its null check.
            penWhiteboardListener = whiteboardlistener;

            // The posted runnable may run after the state has been saved, and
            // commitAllowingStateLoss lets the commit go through instead of throwing in that case.
            getFragmentManager().beginTransaction().replace(getFragmentRes(), (RecordFragment) whiteboardlistener).commitAllowingStateLoss();


        });
    }

    @Override
    protected void onDestroy() {
        // The save dialog is dismissed before super.onDestroy so its window is not left attached
        // to a dead activity. The pen listeners are removed afterwards, whether or not initPen
        // ever ran.
        disMissSaveLoading();
        super.onDestroy();
        destoryPen();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * When the board has been edited, this offers to save. Confirming stops recording and merges
     * the video into finalVideoFileName in the background; declining returns RESULT_CANCELED. An
     * unedited board just finishes without setting a result.
     */
    protected void showCloseDialog() {
        if (whiteboardlistener.getIsEdit()) {
            CommonDialog dialog = new CommonDialog(BaseWeikeActivity.this,
                    1,
                    getString(R.string.save_current),
                    "",
                    getString(R.string.no_save),
                    getString(R.string.save),
                    new CommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            stopRecord();
                            // THREAD_POOL_EXECUTOR lets the video processing run in parallel,
                            // instead of waiting behind other AsyncTasks on the default serial
                            // executor, such as the snapshot copy.
                            new VideoProcessTask(whiteboardlistener, mWeikeMo.local_path, BaseWeikeActivity.this, finalVideoFileName, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onCancel() {
                            // The dialog can outlive a finish that has already started, so the
                            // guard stops finish and setResult from running a second time.
                            if (!isFinishing()) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                    });
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down: an edited board goes through the save dialog, and an
        // unedited one closes as cancelled. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (whiteboardlistener.getIsEdit()) {
                showCloseDialog();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Recording needs both microphone and camera. isRecordClick is stored only when a permission
     * is missing, so the grant callback can restart capture.
     */
    public boolean isCanOpenRecordAudio(boolean isRecordClick) {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            this.isRecordClick = isRecordClick;
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showAudioSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, BaseWeikeActivity.this.getString(R.string.permission_audio_camera),
                        R.string.abc_allow, R.string.abc_deny, WEIKE_PERMISSION_CODE, perms);
            }
            return false;
        }
    }

    /**
     * Checks the camera alone but reuses the audio-and-camera settings dialog and
     * WEIKE_PERMISSION_CODE, so its result is handled on the same path as the recording request.
     */
    public boolean isCanOpenRecordCamera(boolean isRecordClick) {
        String[] perms = {Manifest.permission.CAMERA};

        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            this.isRecordClick = isRecordClick;
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showAudioSettingDialog();
            } else {
                EasyPermissions.requestPermissions(this, BaseWeikeActivity.this.getString(R.string.abc_permission_camera),
                        R.string.abc_allow, R.string.abc_deny, WEIKE_PERMISSION_CODE, perms);
            }
            return false;
        }
    }

    private void showAudioSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.permission_audio_camera)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

    private void showLocationSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_permission_location)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

    /**
     * Starts or stops recording, depending on whether the fragment is recording now. It gives up
     * early on missing permissions, on a failed recorder check, on App.canRecordAudio returning
     * false, or on a quick second tap.
     */
    public void doCapturing() {
        if (!isCanOpenRecordAudio(true)) {
            return;
        }
        // Before Android M, permissions are granted at install, so the EasyPermissions check
        // passes and the real microphone test is made here, only when a new recording is about to
        // start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!whiteboardlistener.isRecording()) {
                if (!CommonUtil.checkRecordAudio(
                        BaseWeikeActivity.this.getString(R.string.permission_no_audio_recoding))) {
                    return;
                }
            }
        }

        if (!App.canRecordAudio()) {
            ToastUtils.showShort(R.string.record_no_hub);
            return;
        }
        if (!isFinishing()) {
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            if (whiteboardlistener.isRecording()) {
                whiteboardlistener.stopRecord();
            } else {
                whiteboardlistener.startRecord();
            }
            // Set even when the tap stopped a recording, and never cleared here; showExitWindow
            // and showSavePop read it as "a recording exists in this session".
            isRecoder = true;
        }
    }

    @Override
    protected void takeStart() {
        super.takeStart();
    }

    /**
     * Every way out of the dialog (confirm, cancel or dismiss) hides the system bars again,
     * because showing a dialog brings them back.
     */
    protected void showResetPageDialog() {
        Dialog dialog = new CommonDialog(BaseWeikeActivity.this, 1, getString(R.string.reset_page),
                getString(R.string.reset_page_content), getString(R.string.cancel_str),
                getString(R.string.confirm_str),
                new CommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        hideBottomUIMenu();
                        doReset();
                    }


                    @Override
                    public void onCancel() {
                        hideBottomUIMenu();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideBottomUIMenu();
            }
        });
        dialog.show();
    }


    /**
     * Clears the board back to one empty page: it recreates the temp whiteboard files, deletes the
     * saved whiteboard and PNG directories, and tells the fragment to drop any PDF. loadPDF starts
     * with the same steps.
     */
    public void doReset() {
        tempWBFile = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_DIR, true);
        ABCFileUtils.createWbfFile(BaseWeikeActivity.this, TEMP_WB_DIR, 0);
        tempWBPNGFile = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_PNG_DIR, true);
        if (ABCBaseFileUtils.isExist(mWeikeMo.local_wb_path)) {
            ABCBaseFileUtils.deleteDir(mWeikeMo.local_wb_path);
        }
        if (ABCBaseFileUtils.isExist(mWeikeMo.local_wb_png_path)) {
            ABCBaseFileUtils.deleteDir(mWeikeMo.local_wb_png_path);
        }
        // Empty paths make the existence checks skip these directories on the next reset, and mark
        // the record as having no saved whiteboard.
        mWeikeMo.local_wb_path = "";
        mWeikeMo.local_wb_png_path = "";
        totalPage = 1;
        // Page display is refreshed with index 0 and the new total of 1.
        onPageText(0, totalPage);
        whiteboardlistener.resetPDF();
    }

    /**
     * Same dialog pattern as showResetPageDialog, but confirming clears only the page on screen,
     * through the fragment.
     */
    protected void showCleanCurrentPageDialog() {
        Dialog dialog = new CommonDialog(BaseWeikeActivity.this, 1, getString(R.string.clear_page_str),
                getString(R.string.clear_page_content), getString(R.string.cancel_str),
                getString(R.string.confirm_str),
                new CommonDialog.DialogListner() {
                    @Override
                    public void onConfirm() {
                        hideBottomUIMenu();
                        whiteboardlistener.clearCurrentScreen();
                    }

                    @Override
                    public void onCancel() {
                        hideBottomUIMenu();
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideBottomUIMenu();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the board content with a local PDF. An empty path only shows a toast; otherwise the
     * saved pages are reset. If the fragment exists, it switches to PDF mode, takes its cache
     * directory from the PDF's path, draws page 0 and announces the PDF with sendAddPDF.
     */
    @Override
    public void loadPDF(String pdfPath, String cachePath) {
        if (TextUtils.isEmpty(pdfPath)) {
            Utils.showToast(BaseWeikeActivity.this, getString(R.string.no_find_file));
            return;
        }
        tempWBFile = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_DIR, true);
        ABCFileUtils.createWbfFile(BaseWeikeActivity.this, TEMP_WB_DIR, 0);
        tempWBPNGFile = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_PNG_DIR, true);
        if (ABCBaseFileUtils.isExist(mWeikeMo.local_wb_path)) {
            ABCBaseFileUtils.deleteDir(mWeikeMo.local_wb_path);
        }
        if (ABCBaseFileUtils.isExist(mWeikeMo.local_wb_png_path)) {
            ABCBaseFileUtils.deleteDir(mWeikeMo.local_wb_png_path);
        }
        mWeikeMo.local_wb_path = "";
        mWeikeMo.local_wb_png_path = "";
        totalPage = 1;
        onPageText(0, totalPage);


        if (whiteboardlistener != null) {
            whiteboardlistener.resetPDF();
            whiteboardlistener.setPdfMode();
            whiteboardlistener.setPdfPath(pdfPath);
            whiteboardlistener.setCachePath(Utils.getCacheDirFromPath(pdfPath));
            // The first argument is the cache path passed in by the caller, and the second is the
            // cache directory just derived from the PDF path.
            showPDFImage(cachePath, whiteboardlistener.getCachePath(), 0);
            whiteboardlistener.sendAddPDF(pdfPath);
            // Keeps the caller's cache path as the current local PDF, the same field that
            // loadPdfForUri and onPDFLoad set from the download cache.
            localPdfPath = cachePath;
        }

    }

    /**
     * Drops the board's background images; it does nothing before the fragment exists.
     */
    protected void cleanWhitePage() {
        if (whiteboardlistener == null) {
            return;
        }
        whiteboardlistener.clearBgPics();
    }

    /**
     * Registers this activity and two listeners with the PenSDK singleton, then runs the
     * initPenUIState hook. onPermissionsGranted calls initPenUIState again after this, so the hook
     * runs twice on that path.
     */
    public void initPen() {
        PenSDK penSDK = PenSDK.getInstance();
        penSDK.addOnPenListener(this);
        penSDK.addOnPenListener(mPenStateChangeListener);
        penSDK.addOnPenListener(penRegionListener);
        initPenUIState();
    }

    /**
     * Removes the same three listeners that initPen adds, so the singleton does not keep calling
     * into a destroyed activity.
     */
    public void destoryPen() {
        PenSDK penSDK = PenSDK.getInstance();
        penSDK.removeListener(this);
        penSDK.removeListener(mPenStateChangeListener);
        penSDK.removeListener(penRegionListener);
    }

    @Override
    public void onFragmentCreated(int totalPage, int currentPage) {
        Log.e("onFragmentCreated", "");
        initTimer();
        if(isCanSDCardPer()){
            initPen();
        }

        copySnapShot();
        com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo mo = mWeikeMo;
        if(!TextUtils.isEmpty(mo.getPdf_url())) {
            whiteboardlistener.setPdfMode();
            loadPdfForUri(mo.getPdf_url(),mo.getPdf_path());
        }
    }


    /**
     * Uses the downloader's cache for the URL. On a hit it points the fragment at the URL, records
     * the cached file and shows page 0 with the guide. On a miss it downloads only values starting
     * with "http" (so https too) behind a cancellable progress dialog; anything else only shows a
     * toast.
     */
    private void loadPdfForUri(String  url,String local_url) {
        if (mDownLoadUtils == null) {
            mDownLoadUtils = new YPDownLoadUtils(BaseWeikeActivity.this,this);
        }
        String name = mDownLoadUtils.getCacheDis(url);
        if(!TextUtils.isEmpty(name)){
            updateLoadPdf(url);
            localPdfPath = name;
            showPDFImage(name, whiteboardlistener.getCachePath(),0);
            showGuide();
        } else {
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                mDownLoadUtils.downLoadNet(url);
                // onDownLoadProgress fills this dialog in, and onDownLoadSuccess or onDownLoadFail
                // close it.
                showProgressLoading(true);
            } else {
                ABCUtils.showToast(BaseWeikeActivity.this, "PDF 格式错误");
            }
        }
    }

    /**
     * Copies the saved page PNGs of the record into the temp PNG directory in the background.
     * Success and error both lead to doAfterLoading, so the board opens even when the copy fails.
     */
    private void copySnapShot() {
        new CopySnapShotTask(mWeikeMo.local_wb_png_path, tempWBPNGFile, new CopySnapShotTask.OnCopySnapShotListener() {
            @Override
            public void onCopySnapShotError() {
                doAfterLoading();
            }

            @Override
            public void onCopySnapShotSuccess(String snapShotFilePath) {
                doAfterLoading();
            }
        }).execute();

    }

    /**
     * Ends the loading state: it finishes page 0, allows page changes, and sets the watermark
     * margins to 46 dp and three of 12 dp, converted to pixels.
     */
    private void doAfterLoading() {
        whiteboardlistener.setLoading(false);
        whiteboardlistener.endPageData(0);
        canDoChangePage(true);
        whiteboardlistener.setWaterMargin(ConvertUtils.dp2px(46), ConvertUtils.dp2px(12), ConvertUtils.dp2px(12), ConvertUtils.dp2px(12));

    }

    /**
     * The fragment asks for a PDF page here; a null URL is ignored. A cached file is drawn at the
     * requested page at once, and a missing one is downloaded behind the progress dialog.
     */
    @Override
    public void onPDFLoad(String url, int pageNumber) {

        if (url == null) {
            return;
        }

        if (mDownLoadUtils == null) {
            mDownLoadUtils = new YPDownLoadUtils(BaseWeikeActivity.this,this);
        }
        String name = mDownLoadUtils.getCacheDis(url);
        if (!TextUtils.isEmpty(name)) {
            localPdfPath = name;
            showPDFImage(name, whiteboardlistener.getCachePath(), pageNumber);
        } else {
            mDownLoadUtils.downLoadNet(url);
            showProgressLoading(true);
        }
    }

    @Override
    public void onPageChanged(int pageType, int curPage, int totalPage, int curShowPageIndex, boolean addPage) {
        this.totalPage = totalPage;
        if (whiteboardlistener != null) {
            // curPage is zero-based; for example, curPage 2 with 5 pages shows "3/5".
            setPageText(String.valueOf(curPage + 1) + "/" + this.totalPage);
            if (addPage) {
                whiteboardlistener.endPageData(curPage);
                canDoChangePage(true);
            } else {
                whiteboardlistener.endPageData(curPage);
                canDoChangePage(true);
            }
        }
    }


    @Override
    public void onScreenShot(String bmPath) {
        if (isDoScreenShot) {
            showScreenShotPage(bmPath);
            isDoScreenShot = false;
        } else {
            if (type == 2) {
                cancelDialog();
                //缩放后的图片保存到截图目录下
                String screenShotPath = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, "ScreenShots", false) + File.separator + "screenshot_" + timeSuffixFileName + ".png";
                //复制图片到白板图片目录下
                String localPngPath = ABCFileUtils.getSaveDirectory(BaseWeikeActivity.this, TEMP_WB_PNG_DIR, false) + File.separator + whiteboardlistener.getCurrentPage() + ".png";
                //删除图片
                ABCBaseFileUtils.delete(localPngPath);
                // A failed copy is only logged; the save still goes on to set the background image
                // and call doFinishSave.
                try {
                    FileUtils.copyFile(new File(bmPath), new File(localPngPath));
                } catch (IOException e) {
                    BuglyLog.e(this.getClass().getSimpleName(),e.getMessage());
                }
                // The resized copy in ScreenShots becomes the record's background image, while
                // doFinishSave gets the full-size file.
                BitmapUtil.getResizeBitmap(bmPath, screenShotPath);
                mWeikeMo.background_img_url = screenShotPath;
                doFinishSave(bmPath);
            } else {
                onSaveNoteData(bmPath);
            }
        }
    }

    @Override
    public void onTimerTick(long millis, long interval) {
        millis = millis + mWeikeMo.duration * 1000;
        long second = (millis / 1000);
        long minute = second / 60;
        long second_dis = second % 60;
        String timeText = String.format("%02d:%02d", minute, second_dis);
        timeInit = millis;
        setRecordTime(timeText);
    }

    /**
     * Above Honeycomb and below KitKat, it hides the navigation and status bars without sticky
     * mode. From KitKat on, it adds IMMERSIVE_STICKY. Honeycomb itself and older versions are left
     * unchanged.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Toggles the pen connection. It needs Android 4.3 or later and a Bluetooth adapter. If
     * Bluetooth is off, it only asks the system to turn it on, and the user must tap again. Equil
     * pens go to calibration, or show a toast when getState() returns 0. For other pens, a state
     * of 0 needs location permission before showPenBleWindow; any other state goes to the
     * disconnect dialog.
     */
    protected void changeBlePenState() {

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        BluetoothAdapter adapter = checkPreBle();
        if (adapter == null) {
            return;
        }

        if (!adapter.isEnabled()) {
            openBluetooth();
            return;
        } else {

            if (PenSDK.getInstance().getPenImpl() == EquilSDK.getInstance()) {
                if (PenSDK.getInstance().getState() == 0) {
                    ABCLiveSDK.showToast(getString(R.string.equil_ble));
                    return;
                }
                Intent intent = new Intent(BaseWeikeActivity.this, CalibrationPointActivity.class);
                intent.putExtra("orientation", false);
                startActivityForResult(intent, REQUEST_CODE_BLE);
                return;
            }

            if (PenSDK.getInstance().getState() == 0) {
                String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    showPenBleWindow();
                } else {
                    if (EasyPermissions.somePermissionDenied(this, perms)) {
                        showLocationSettingDialog();
                    } else {
                        EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_location),
                                R.string.abc_allow, R.string.abc_deny, ACCESS_FINE_LOCATION_CODE, perms);
                    }
                }
            } else {
                disconnectPen();
            }


        }
    }


    /**
     * Returns null after a toast when the system has no Bluetooth manager or adapter, so callers
     * only check for null.
     */
    @Nullable
    private BluetoothAdapter checkPreBle() {
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (null == bluetoothManager) {
            ToastUtils.showShort(R.string.permission_ble_defind);
            return null;
        }
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (null == adapter) {
            ToastUtils.showShort(R.string.permission_ble_defind);
            return null;
        }
        return adapter;
    }

    /**
     * Asks for confirmation only when getState() returns 1; for any other state nothing happens.
     */
    protected void disconnectPen() {
        if (PenSDK.getInstance().getState() == 1) {
            Dialog dialog = new ABCCommonDialog(BaseWeikeActivity.this,
                    1,
                    getString(R.string.disconnect_device),
                    getString(R.string.cancel),
                    getString(R.string.COMMON_OK),
                    new ABCCommonDialog.DialogListner() {
                        @Override
                        public void onConfirm() {
                            PenSDK.getInstance().disconnectDevice();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            dialog.show();
        }
    }


    /**
     * Starts the system Bluetooth screen without waiting for a result, so nothing here reacts when
     * the user answers.
     */
    protected void openBluetooth() {
        Intent enableBtIntent;
        enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        enableBtIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        startActivity(enableBtIntent);
    }

    @Override
    public void onRecordFailed() {
        if (saveLoadingDialog != null) {
            saveLoadingDialog.dismiss();
        }
        mergeMp4Success = false;
        ToastUtils.showShort(R.string.merage_video_fail);
    }

    @Override
    public void onDownLoadSuccess(String filePath, String fileName) {
        updateLoadPdf(filePath);
        dismissDownloadProgress();
        showGuide();
        super.onDownLoadSuccess(filePath, fileName);
    }

    /**
     * Kept so that showGiveUpDialog can dismiss an earlier dialog before it shows a new one.
     */
    ABCCommonDialog giveUpDialog = null;
    /**
     * isBeforePause records that a recording was running when the name dialog opened; when the
     * dialog closes without isSave, recording starts again.
     */
    protected boolean isBeforePause = false;
    protected boolean isSave = false;
    protected ToastDialog saveLoadingDialog;
    /**
     * Forwards pen state changes from the PenSDK to the subclass.
     */
    protected IPenStateChange mPenStateChangeListener = new IPenStateChange() {

        @Override
        public void onStateChange(int state) {
            onPenStateChange(state);
        }
    };

    /**
     * Called with true after each page is finished and after loading ends, to re-enable the page
     * controls.
     */
    protected abstract void canDoChangePage(boolean canDoChange);

    protected abstract void onPenStateChange(int state);

    /**
     * 设置页码显示
     *
     * @param text
     */
    protected abstract void setPageText(String text);
    /**
     * 设置时间显示
     *
     * @param text
     */
    protected abstract void setRecordTime(String text);

    /**
     * Called once a PDF is available, either from the cache or after a download.
     */
    protected abstract void showGuide();

    protected abstract void showLoginView();

    /**
     * Shown only after location permission is held and getState() returns 0.
     */
    protected abstract void showPenBleWindow();

    /**
     * Driven by initTimer: enabled only when the record already has a positive duration.
     */
    protected abstract void updatePreviewButton(boolean enable);

    /**
     * Hook run by giveUp just before finish; empty here.
     */
    protected void destroySurface() {

    }

    /**
     * Only one progress dialog can be showing at a time. It is determinate from 0 to 100, the
     * range onDownLoadProgress reports in.
     */
    public void showProgressLoading(boolean isCanCanel) {
        if (downLoadProgress != null && downLoadProgress.isShowing()) {
            return;
        }
        downLoadProgress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setMaxProgress(100)
                .setCancellable(isCanCanel)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        downLoadProgress.show();
    }

    public void dismissDownloadProgress() {
        if (downLoadProgress != null) {
            downLoadProgress.dismiss();
        }
    }

    /**
     * Created lazily, with this activity as its callback, by both loadPdfForUri and onPDFLoad.
     */
    protected YPDownLoadUtils mDownLoadUtils;

    /**
     * Sets the fragment's PDF path and takes the cache directory from the same value.
     */
    private void updateLoadPdf(String name) {
        whiteboardlistener.setPdfPath(name);
        whiteboardlistener.setCachePath(Utils.getCacheDirFromPath(name));
    }


    /**
     * Last step of the type 2 save flow, called with the full-size screenshot after the background
     * image has been set.
     */
    public abstract void doFinishSave(String bmPath);

    /**
     * The container view ID used both to find the view in initFragment and as the fragment
     * transaction target.
     */
    @IdRes
    public abstract int getFragmentRes();

    /**
     * In type 2 with no recording and no saved video, an unedited board closes as cancelled and an
     * edited one asks to give up. A recording or saved video opens the save popup. In any other
     * type, an unedited board asks to give up and an edited one opens the save popup.
     */
    public void showExitWindow(View view) {
        if (type == 2) {
            if (!isRecoder && TextUtils.isEmpty(mWeikeMo.local_path)) {
                if (!isEdit() && !whiteboardlistener.getIsEdit()) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    showGiveUpDialog(getString(R.string.give_up_weike));
                }
            } else {
                showSavePop(view);
            }
        } else if (!isEdit() && !whiteboardlistener.getIsEdit()) {
            showGiveUpDialog(getString(R.string.give_up_note));
        } else {
            showSavePop(view);
        }
    }

    /**
     * Confirming calls giveUp, which stops recording and closes as cancelled; cancelling leaves
     * everything as it is.
     */
    protected void showGiveUpDialog(String message) {

        if (giveUpDialog != null) {
            giveUpDialog.dismiss();
        }

        giveUpDialog = new ABCCommonDialog(BaseWeikeActivity.this, 1, getString(R.string.abc_dialog_hint), message,
                getString(R.string.cancel), getString(R.string.confirm), new ABCCommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                giveUp();
            }

            @Override
            public void onCancel() {
            }
        });
        giveUpDialog.show();
    }

    /**
     * Combined with the fragment's getIsEdit: a board counts as unedited only when both are false.
     */
    protected abstract boolean isEdit();

    @Override
    public void onDownLoadProgress(long curTotal, long buffer) {
        super.onDownLoadProgress(curTotal, buffer);
        int percent = (int) (((float) curTotal / (float) buffer) * 100);
        if (downLoadProgress != null) {
            LogUtils.d(NorleTiaWeikeActivty.TAG, "onDownLoadProgress: " + percent);
            downLoadProgress.setProgress(percent);
        }
    }

    @Override
    public void onDownLoadFail() {
        super.onDownLoadFail();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDownloadProgress();
                ToastUtils.showShort(R.string.weike_down_load_error);
            }
        });
    }

    protected WeikeMo mUserWeikeMo;
    protected com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo mWeikeMo;

    /**
     * The RecordFragment, seen through its listener interface; it is set in initFragment and used
     * by every whiteboard action.
     */
    protected WhiteboardListener whiteboardlistener;
    protected int totalPage = 1;
    protected int curPage = 0;
    protected int mColorIndex = 0;
    protected int mWidthIndex = 0;
    protected int mPenType = 0;
    protected boolean isLastEraser = false;
    protected int blePenLastState = -1;
    protected String finalVideoFileName = null;
    protected String tempWBFile = null;
    protected String tempWBPNGFile = null;
    protected String previewFileName = null;
    protected String screenShotFileName = null;
    /**
     * When true, the next onScreenShot goes to the screenshot page instead of the save flow.
     */
    protected boolean isDoScreenShot = false;
    protected boolean isPublish = false;
    protected boolean isRecoder = false;
    protected boolean isFromPublishLogin = false;
    /**
     * Value 2 selects the recording flow (stopping recording, the give_up_weike text and
     * doFinishSave); any other value selects the note flow.
     */
    protected int type = 2;
    public static final String ROOM_DATA = "room_data";
    public static final String IS_PUBLISH = "IS_PUBLISH";
    protected CommonDialog addNameDialog;
    protected KProgressHUD downLoadProgress;
    public static final int PREVIEW_REQUEST_CODE = 107;
    public static final int SAVE_REQUEST_CODE = 10004;
    protected static final int GPS_REQUEST_CODE = 108;


    /**
     * Passes the fragment's recording start and stop events to the hooks below, and moves the
     * loading dialog calls onto the main thread.
     */
    private OnPanelListener panelListener = new OnPanelListener() {

        @Override
        public void onPanelMediaStart() {
            onRecorderStart();
        }

        @Override
        public void onPanelMediaStop() {
            onRecorderStop();
        }

        @Override
        public void onShowProgress() {
            runOnUiThread(() -> showLoading());
        }

        @Override
        public void onDissmissProgress() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelDialog();
                }
            });
        }
    };

    protected void onRecorderStart() {

    }

    protected void onRecorderStop() {
    }

    protected void onRecorderError() {
    }

    /**
     * Passes pen writing regions from the PenSDK to the fragment once it has been attached.
     */
    IPenRegionListener penRegionListener  = new IPenRegionListener() {
        @Override
        public void setPenRegion(float startX, float startY, float endX, float endY) {
            if(penWhiteboardListener != null) {
                penWhiteboardListener.setPenRegion(startX, startY, endX, endY);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives the screenshot when type is not 2.
     */
    protected abstract void onSaveNoteData(String filePath);

    protected abstract void showScreenShotPage(String filePath);

    protected void initPenUIState() {
    }

    @Override
    public void loadImage(String url, String path) {
    }

    protected WhiteBoardExitWindow exitWindow ;

    /**
     * The popup's flag is true when a saved video exists or a recording happened. It is anchored
     * 20 dp left of the anchor's centre; for example, a 200 px wide view at density 2 gives an x
     * offset of 100 - 40 = 60 px.
     */
    private void showSavePop(View parent) {
        exitWindow = WhiteBoardExitWindow.getPopupViewAndShow(BaseWeikeActivity.this, !TextUtils.isEmpty(mWeikeMo.local_path) || isRecoder,
                new WhiteBoardExitWindow.OnPopupClickListener() {
                    @Override
                    public void onGiveUpClick() {
                        showGiveUpDialog(getString(type == 2 ? R.string.give_up_weike : R.string.give_up_note));
                        exitWindow.dismiss();
                    }

                    @Override
                    public void onSaveClick() {
                        saveWhiteBoard();
                        exitWindow.dismiss();
                    }
                }, type);
        exitWindow.showAsDropDown(parent, parent.getWidth() / 2 - ConvertUtils.dp2px(20), 0);
    }

    /**
     * In type 2, recording stops first so the video is complete. The fragment then writes a
     * screenshot to screenShotFileName, and the result comes back through onScreenShot.
     */
    protected void saveWhiteBoard() {
        if (type == 2) {
            stopRecord();
        }
        whiteboardlistener.getScreenShot(screenShotFileName, BaseWeikeActivity.this);
    }

    /**
     * A second call while the dialog is showing does nothing. An empty name shows a toast and
     * keeps the dialog open. A non-empty name is trimmed, the board is saved and isSave is set, so
     * the dismiss listener does not restart recording.
     */
    private void showAddNameDialog() {
        if (addNameDialog != null && addNameDialog.isShowing()) {
            return;
        }
        addNameDialog = new CommonDialog(BaseWeikeActivity.this,
                2,
                "",
                getString(R.string.please_input_weike_name),
                getString(R.string.cancel),
                getString(R.string.confirm),
                new CommonDialog.DialogEditListner() {
                    @Override
                    public void onConfirm(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            mWeikeMo.name = name.toString().trim();
                            saveWhiteBoard();
                            addNameDialog.dismiss();
                            isSave = true;
                        } else {
                            ToastUtils.showShort(R.string.please_input_weike_name);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                });
        addNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isBeforePause && !isSave && whiteboardlistener != null) {
                    whiteboardlistener.startRecord();
                }
            }
        });
        // The recording state must be read before stopRecord below, because afterwards it would
        // always read as stopped.
        if (whiteboardlistener.isRecording()) {
            isBeforePause = true;
        }
        stopRecord();
        addNameDialog.show();
        addNameDialog.setEditText(mWeikeMo.name);
    }

    /**
     * Stops only an active recording, so it is fine to call whatever the current state is.
     */
    protected void stopRecord() {
        if (whiteboardlistener.isRecording()) {
            whiteboardlistener.stopRecord();
        }
    }

    /**
     * A new non-cancellable dialog is created on each call and replaces the field;
     * disMissSaveLoading and onRecordFailed close the latest one.
     */
    protected void showSaveLoading(String message) {
        saveLoadingDialog = new ToastDialog(this);
        saveLoadingDialog.setText(message);
        saveLoadingDialog.setCancelable(false);
        saveLoadingDialog.show();
    }

    protected void disMissSaveLoading() {
        if (saveLoadingDialog != null) {
            saveLoadingDialog.dismiss();
        }
    }

    /**
     * Recording stops before finishing, and the finishing check keeps a second confirmation from
     * running the exit steps twice.
     */
    private void giveUp() {
        stopRecord();
        if (!isFinishing()) {
            setResult(RESULT_CANCELED);
            destroySurface();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (isRecordClick && WEIKE_PERMISSION_CODE == requestCode) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                doCapturing();
            } else {
                isCanOpenRecordCamera(isRecordClick);
                isCanOpenRecordAudio(isRecordClick);
            }
        }
        if (WRITE_EXTERNAL_STORAGE_CODE == requestCode) {
            initPen();
            initPenUIState();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (WEIKE_PERMISSION_CODE == requestCode) {
            showAudioSettingDialog();
            ToastUtils.showShort(BaseWeikeActivity.this.getString(R.string.permission_audio_recoding_granted));
        } else if (WRITE_EXTERNAL_STORAGE_CODE == requestCode) {
            ToastUtils.showShort(BaseWeikeActivity.this.getString(R.string.abc_permission_storage_code_denied));
            finish();
        } else if (ACCESS_FINE_LOCATION_CODE == requestCode) {
            showLocationSettingDialog();
            ToastUtils.showShort(BaseWeikeActivity.this.getString(R.string.abc_permission_location_granted));
        }
    }

    /**
     * Same settings dialog pattern, with the camera permission text as its rationale.
     */
    private void showCameraSettingDialog() {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(R.string.abc_permission_camera)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

}
