/*
 * Hosts a recorded whiteboard session. It reads a conversation, a parcelled whiteboard model and
 * an optional image URI from the launching intent, then waits for the RecordView to report its
 * measured size before it builds the whiteboard provider, starts recording and imports the image.
 * Strokes come from the on-screen view and, once storage permission is granted, from a Bluetooth
 * pen through PenSDK listeners; both feed the provider on the UI thread. A timer callback caps
 * recording at MAX_RECODE_TIME and then offers a send dialog. Sending stops recording and asks the
 * provider to generate the video, and its completion callback returns the video, preview image and
 * duration to the caller through setResult. A weak-reference handler carries background results
 * back to the UI thread, and release in onDestroy detaches the provider, the view, the end dialog
 * and the pen listeners.
 */
package com.norletia.imkit.ui.wb;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.wb.WeikeTakePhotoActivity;
import com.abc.agency.baseui.ui.widget.CommonDialog;
import com.abc.live.widget.common.ABCCommonDialog;
import com.norletia.im.core.im.ABCIMClient;
import com.norletia.im.core.listener.ABCISendMediaMessageCallback;
import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.util.ABCErrorCode;
import com.norletia.livemeeting.imwblib.wbui.sketch.ABCOnPanelListener;
import com.abc.live.ABCWeakReferenceHandler;
import com.abc.live.util.ABCSystemBarTintManager;
import com.norletia.livemeeting.imwblib.wbui.sketch.ABCWeikeProvider;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCRecordSketch;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCWBUIBrigde;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.RecordView;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.OnWBUIListener;
import com.norletia.livemeeting.sdk.ABCRecordImageModel;
import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.equil.CalibrationPointActivity;
import com.norletia.sdk.pen.equil.EquilSDK;
import com.norletia.sdk.pen.listener.IPenDataListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.pen.listener.IPenScannerListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.norletia.sdk.utils.BluetoothUtils;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.norletia.sdk.utils.PenBleWindow;
import com.norletia.util.ABCBitmapUtil;
import com.norletia.util.ABCFileUtils;
import com.norletia.util.ABCRecordUtils;
import com.norletia.util.ABCVideoSaveFileUtil;
import com.fenlelio.sdk.wbui.menu.ABCBaseMenuItemView;
import com.fenlelio.sdk.wbui.mo.WeikeMo;
import com.fenlelio.sdk.wbui.util.ABCCacheFileUtil;
import com.fenlelio.sdk.wbui.util.FileUtils;
import com.fenlelio.sdk.wbui.wb.provider.ABCWeikeProviderImpl;
import com.blankj.utilcode.util.ToastUtils;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.BuglyLog;
import com.vise.baseble.model.BluetoothLeDevice;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the sketch size listener, the provider's UI bridge and listener, and the menu click
 * listener, so the provider and the menu call back into this activity for saves, screenshots,
 * image picks and board resets.
 */
public class ABCWhiteBoardActivity extends WeikeTakePhotoActivity
        implements ABCRecordSketch.OnViewSizeChangedListener, ABCWBUIBrigde, OnWBUIListener, IMWhiteBoardMenuView.OnItemClickListener {

    /**
     * Request code handed to EasyPermissions for the storage request; onPermissionsGranted matches
     * it to retry initHardwarePen once access is given.
     */
    protected static final int WRITE_EXTERNAL_STORAGE_CODE = 8;
    private static final String TAG = "ABCWhiteBoardActivity";
    /**
     * onActivityResult reads the touch width and height extras only when a result comes back with
     * this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_BLE = 2456;
    private static int REQUEST_BLUETOOTH_SETTING = 12307;
    /**
     * 90 * 1000 = 90000 milliseconds. Timer ticks, mDuration and the seconds label all compare
     * against this value in milliseconds.
     */
    private static final int MAX_RECODE_TIME = 90 * 1000;
    /**
     * Used twice: as the intent extra name that holds a Bundle, and as the key inside that Bundle
     * for the WeikeMo parcel, matching how initView reads it back.
     */
    private final static String WEIKE_DATA = "WEIKE_DATA";
    public final static String RECORD_IMG_PATH = "record_img_path";
    public final static String CONVERSATION = "Conversation";
    /**
     * Result extra names filled by onWhiteboardSaved before the activity finishes with RESULT_OK.
     */
    public final static String SEND_VIDEO_IMG_PATH = "send_video_img_path";
    public final static String SEND_VIDEO_PATH = "send_video_video_path";
    public final static String SEND_VIDEO_DURATION = "send_video_duration";

    /**
     * Values for sendType. onScreenShot routes SEND_IMAGE_TYPE to handler message 1 (send as an
     * image message) and SEND_SAVE_TYPE to message 2 (close). The send button sets SEND_VIDEO_TYPE
     * before saving.
     */
    public final static int SEND_IMAGE_TYPE = 1000;
    public final static int SEND_VIDEO_TYPE = 1001;
    public final static int SEND_SAVE_TYPE = 1002;
    private static final String TOUCH_WIDTH = "touchWidth";
    private static final String TOUCH_HEIGHT = "touchHeight";

    /**
     * Constant true, so every pen registration, removal and Bluetooth-enable branch below runs.
     */
    private static final boolean USE_PEN = true;

    private CommonDialog endIngDialog;

    private ABCWeikeProvider abcWeikeProvider;
    private ABCRecordSketch sketch;
    ABCBaseMenuItemView currentViewShow;
    /**
     * Tool state that doWrite restores when the user leaves eraser mode: draw mode 0 plus the
     * saved colour, width and pen type indices.
     */
    private boolean isLastEraser = false;
    private int mColorIndex = 0;
    private int mWidthIndex = 0;
    private int mPenType = 0;

    private ABCConversation conversation;
    /**
     * -1 means no pending send action, so onScreenShot only stores the image in the gallery.
     */
    private int sendType = -1;
    private Uri imageUri;
    /**
     * Set before the copy starts so a later load-complete callback cannot import the same URI a
     * second time.
     */
    private boolean isImageAdded = false;
    /**
     * Elapsed recording time in milliseconds, taken from timer ticks and overwritten with the
     * view's timer duration on save. startRecord and onResume refuse to start once it exceeds
     * MAX_RECODE_TIME.
     */
    private long mDuration = 0;
    private String mLocalImg = "";
    private WeikeMo mWeikeMo;
    private int mAppType;
    private PaperType mPaperType;
    private TextView tvTimePick, tvClose, tvMore;
    private RecordView recordView;
    private PenBleWindow penBleWindow;
    private IMWhiteBoardMenuView whiteBoardMenu;
    private boolean isTinBar = true;
    private ABCSystemBarTintManager tintManager;
    /**
     * True until the first load-complete callback, which is the only one allowed to auto-start
     * recording.
     */
    private boolean isFistEdit = true;
    private boolean initPotrait = true;
    /**
     * Set only when startRecord actually starts the view. The send button requires it, so a
     * session that never recorded shows a toast instead of saving.
     */
    private boolean isRecord = false;
    /**
     * Marks that onPause stopped an active recording, so onResume knows to restart it rather than
     * start one the user never began.
     */
    boolean isPause = false;
    /**
     * Routes work back to the UI thread: what 0 places an image file on the board, what 1 sends a
     * screenshot path as an image message, and what 2 hides loading and closes.
     */
    ABCWeakReferenceHandler weakReferenceHandler = new ABCWeakReferenceHandler(ABCWhiteBoardActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ABCRecordImageModel abcRecordImageModel = new ABCRecordImageModel();
                // The image is centred from the view's measured size, so an unmeasured view would
                // place it at 0,0. For example, a 1080 by 1920 view puts the centre at (540, 960).
                if (recordView == null || recordView.getWidth() <= 0 || recordView.getHeight() <= 0) {
                    return;
                }
                abcRecordImageModel.local_url = (String) msg.obj;
                // The size comes from the file's bounds only. Scale 1, rotate 0 and no flips place
                // the image at its natural pixel size.
                Point point = getBitmapSize(abcRecordImageModel.local_url);
                abcRecordImageModel.width = point.x;
                abcRecordImageModel.height = point.y;
                abcRecordImageModel.x = recordView.getWidth() * 0.5f;
                abcRecordImageModel.y = recordView.getHeight() * 0.5f;
                abcRecordImageModel.index = 0;
                abcRecordImageModel.isReverseImg = false;
                abcRecordImageModel.isVerticalInversion = false;
                abcRecordImageModel.rotate = 0;
                abcRecordImageModel.scale = 1f;
                abcWeikeProvider.addPhotoImage(abcRecordImageModel);
            } else if (msg.what == 1) {
                // Loading is hidden before the conversation check, so the spinner closes even when
                // there is no conversation to send to.
                showLoading(false);
                if (conversation == null) return;
                String imgPath = (String) msg.obj;
                Point point = getBitmapSize(imgPath);
                // A null sender name is replaced with an empty string before the message is built.
                ABCImageMessage imgMessage = ABCImageMessage.obtain(point.x, point.y, imgPath, conversation.getSenderUserName() != null ? conversation.getSenderUserName() : "", getApplicationContext().getResources().getString(R.string.abc_img_push_content));
                sendImg(imgMessage);
            } else if (msg.what == 2) {
                showLoading(false);
                finish();
            }
        }
    };

    /**
     * Packs the model into a Bundle because initView reads it back with getBundleExtra and then
     * getParcelable. The caller receives the video result in onActivityResult under requestCode.
     */
    public static void startWhiteBoardActivity(Activity activity, int requestCode, WeikeMo mWeikeMo, ABCConversation ABCConversation) {
        Intent intent = new Intent(activity, ABCWhiteBoardActivity.class);
        intent.putExtra(CONVERSATION, ABCConversation);
        Bundle bundle = new Bundle();
        bundle.putParcelable(WEIKE_DATA, mWeikeMo);
        intent.putExtra(WEIKE_DATA, bundle);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Same as above, plus an image URI. That image is copied to the cache and placed on the board
     * after the first layout, and sendVideoAndFinish sets RESULT_OK only when this URI is present.
     */
    public static void startWhiteBoardActivity(Activity activity, int requestCode, WeikeMo mWeikeMo, ABCConversation ABCConversation, Uri imageUri) {
        Intent intent = new Intent(activity, ABCWhiteBoardActivity.class);
        intent.putExtra(CONVERSATION, ABCConversation);
        Bundle bundle = new Bundle();
        bundle.putParcelable(WEIKE_DATA, mWeikeMo);
        intent.putExtra(WEIKE_DATA, bundle);
        intent.putExtra(RECORD_IMG_PATH, imageUri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are added before super.onCreate and setContentView, so the translucent and
        // fullscreen decor is in place before the content is inflated.
        if (isTinBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new ABCSystemBarTintManager();
            tintManager.showStatusBar(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarVisibility(View.GONE);
        setContentView(R.layout.abc_ac_white_board);
        // The conversation may be absent. Handler message 1 and sendVideoAndFinish return early in
        // that case.
        conversation = getIntent().getParcelableExtra(CONVERSATION);
        imageUri = getIntent().getParcelableExtra(RECORD_IMG_PATH);
        // initView may call finish when no model was passed. onCreate still goes on to create
        // BluetoothUtils and initialise the pen.
        initView();
        mBluetoothUtils = new BluetoothUtils(this);
        if (USE_PEN) {
            initHardwarePen();
        }
    }

    private void initView() {
        tvTimePick = (TextView) findViewById(R.id.tv_time_pick);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvMore = (TextView) findViewById(R.id.tv_send);
        whiteBoardMenu = (IMWhiteBoardMenuView) findViewById(R.id.wb_menu_view);
        whiteBoardMenu.setOnItemClickListener(this);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecord) {
                    sendType = SEND_VIDEO_TYPE;
                    saveWhiteBoard();
                } else {
                    ToastUtils.showShort(R.string.please_record_wb);
                }
            }
        });

        // The model sits in a nested Bundle under the same key. Without it the activity finishes
        // and returns before recordView and its listeners are wired.
        Bundle bundle = getIntent().getBundleExtra(WEIKE_DATA);
        mWeikeMo = bundle.getParcelable(WEIKE_DATA);
        if (mWeikeMo == null) {
            finish();
            return;
        }
        mPaperType = PaperType.valueOf(mWeikeMo.paper_type);
        mAppType = mWeikeMo.getAppType();
        recordView = (RecordView) findViewById(com.norletia.live.wb.R.id.record_view);
        sketch = recordView.getSketch();
        // The load-complete callback sizes the paper to the measured view and builds the provider.
        // It can fire more than once, so initProvider guards its one-time work.
        recordView.setListener(this, new RecordView.OnRecordViewCompleteListener() {
            @Override
            public void onRecordViewLoadComplete(int width, int height) {
                PaperType.setPaperType(ABCWhiteBoardActivity.this, mPaperType, width, height);
                initProvider(width, height);
            }
        }, onPanelListener);
    }

    /**
     * Continues only when storage permission is already held. Otherwise the permission flow ends
     * in onPermissionsGranted, which calls back here. It registers four listeners, pushes the
     * current state, then binds.
     */
    protected void initHardwarePen() {
        if (!isCanSDCardPer()) {
            return;
        }
        PenSDK.getInstance().addOnPenListener(mPenStateChangeListener);
        PenSDK.getInstance().addOnPenListener(mPenDataListener);

        PenSDK.getInstance().addOnPenListener(mPenScannerListener);
        PenSDK.getInstance().addOnPenListener(penRegionListener);

        // Syncs the UI with the pen's current connection state before any change callback arrives.
        changeBleState(PenSDK.getInstance().getState());
        PenSDK.getInstance().bind(this);
    }

    /**
     * Returns true only when both storage permissions are held. If some were denied before, it
     * opens the app-settings dialog; otherwise it asks with a rationale. Both of those paths
     * return false, so the caller waits.
     */
    private boolean isCanSDCardPer() {

        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            return true;
        }

        if (EasyPermissions.somePermissionDenied(this, perms)) {
            showReadSDCardSettingDialog();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                    R.string.abc_allow, R.string.abc_deny, WRITE_EXTERNAL_STORAGE_CODE, perms);
        }
        return false;
    }

    /**
     * 显示权限设置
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
     * Undoes onCreate and initHardwarePen: releases the provider and the view, dismisses the end
     * dialog, removes the four pen listeners and unbinds the pen SDK.
     */
    private void release() {
        if (abcWeikeProvider != null) {
            abcWeikeProvider.release();
        }
        if (recordView != null) {
            recordView.release();
        }
        if (endIngDialog != null) {
            endIngDialog.dismiss();
        }
        if (USE_PEN) {
            PenSDK.getInstance().removeListener(mPenStateChangeListener);
            PenSDK.getInstance().removeListener(mPenDataListener);
            PenSDK.getInstance().removeListener(mPenScannerListener);
            PenSDK.getInstance().removeListener(penRegionListener);
            PenSDK.getInstance().unBind(this);
        }
    }

    /**
     * Called on each RecordView load-complete callback; the provider and the image import happen
     * once, while the menu binding and the popup dismissal repeat on every call.
     */
    private void initProvider(int width, int height) {

        // Built once. The init bundle carries portrait A5 paper dimensions and the app type, while
        // initManager gets the measured view size, the sketch, the portrait flag, the PDF URL and
        // the saved PNG path.
        if (abcWeikeProvider == null) {
            abcWeikeProvider = new ABCWeikeProviderImpl(ABCWhiteBoardActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("paper_width", PaperType.valOfWidth(this, PaperType.PORTRAIT_A_5));
            bundle.putInt("paper_height", PaperType.valOfHeight(this, PaperType.PORTRAIT_A_5));
            bundle.putInt("appType", mAppType);
            abcWeikeProvider.initWB(this, bundle);
            abcWeikeProvider.initManager(width, height, sketch, initPotrait, mWeikeMo.pdf_url, mWeikeMo.local_wb_png_path, this);
        }
        if (isFistEdit) {
            // startRecord may fail its permission check and request audio and camera access
            // instead; the grant callback then starts recording.
            if (!recordView.isRecording()) {
                startRecord();
            }
            isFistEdit = false;
        }
        // Rebinds the menu to the provider on every callback, including layout changes after the
        // first one.
        whiteBoardMenu.init(abcWeikeProvider);
        // imageUri stays set after the import, so the import runs only on the first load-complete
        // callback.
        if (imageUri != null && !isImageAdded) {
            isImageAdded = true;
            addImageToWhiteboard();
        }
        // Closes any open menu popup after a layout change.
        if (currentViewShow != null) {
            currentViewShow.dismiss();
        }

    }

    /**
     * Copies the picked content URI into the image cache on a worker thread, because
     * openInputStream and the file write block. The file is always named with a millisecond
     * timestamp and a .png suffix, whatever the source format, and its path reaches the handler as
     * message 0.
     */
    private void addImageToWhiteboard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                BufferedSink bufferedSink = null;
                try {

                    inputStream = getContentResolver().openInputStream(imageUri);
                    String cacheDir = ABCCacheFileUtil.getCacheDirectory(getApplicationContext(), "image");
                    String filePath = cacheDir + "/" + System.currentTimeMillis() + ".png";
                    Source source = Okio.source(inputStream);
                    bufferedSink = Okio.buffer(Okio.sink(new File(filePath)));
                    bufferedSink.writeAll(source);
                    bufferedSink.flush();
                    // The message goes out only after writeAll and flush finish, so the handler
                    // sees a complete file.
                    Message.obtain(weakReferenceHandler, 0, filePath).sendToTarget();
                } catch (Exception e) {
                    BuglyLog.e(TAG, String.valueOf(e.getMessage()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ABCWhiteBoardActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // The sink is closed before the input stream. Close errors are ignored because
                    // the copy has already finished or already failed.
                    if (bufferedSink != null) {
                        try {
                            bufferedSink.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Builds a timestamped path in the image cache and hides the navigation bar before asking the
     * provider for a screenshot. The provider reports the written file through onScreenShot, which
     * dispatches on sendType.
     */
    private void doCuttingImage() {
        String cacheDir = ABCCacheFileUtil.getCacheDirectory(getApplicationContext(), "image");
        String filePath = cacheDir + "/" + System.currentTimeMillis() + ".png";
        hideBottomUIMenu();
        if (abcWeikeProvider != null) {
            abcWeikeProvider.getScreenShot(filePath);
        }
    }

    /**
     * Requires a built provider. Loading is shown and recording stopped before the provider
     * generates the video from the model's paths; the result arrives in onWhiteboardSaved, which
     * hides loading.
     */
    protected void saveWhiteBoard() {
        showLoading(true);
        recordView.stopRecord();
        abcWeikeProvider.generateVideo(mWeikeMo.local_path, mWeikeMo.local_wb_path, mWeikeMo.local_wb_png_path);
    }

    protected void doWrite() {
        // Does nothing unless the last tool was the eraser. It then switches back to draw mode 0
        // and reapplies the saved colour, width and pen type.
        if (isLastEraser) {
            abcWeikeProvider.setDrawMode(0);
            abcWeikeProvider.setToolType(mColorIndex, mWidthIndex, mPenType);
            isLastEraser = false;
        }
    }


    /**
     * Applies immersive flags to the decor view and leaves the UI untouched on API 11 and below.
     */
    protected void hideBottomUIMenu() {
        // API 12 to 18 take the plain hide-navigation flag; from API 19 the sticky immersive flag
        // keeps the navigation bar hidden after the user swipes it in.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Removes only the data listener, so pen strokes are not drawn while in the background while
     * the state, scanner and region listeners stay registered. An active recording is stopped and
     * flagged for resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (USE_PEN) {
            PenSDK.getInstance().removeListener(mPenDataListener);
        }
        if (recordView != null && recordView.isRecording()) {
            recordView.stopRecord();
            isPause = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        hideBottomUIMenu();
        if (USE_PEN) {
            PenSDK.getInstance().addOnPenListener(mPenDataListener);
        }
        // Restarts only a recording that onPause stopped, once the provider exists and the cap is
        // not passed. It calls the view directly, so neither the permission check nor isRecord is
        // touched here.
        if (recordView != null && abcWeikeProvider != null && !recordView.isRecording() && isPause && mDuration <= MAX_RECODE_TIME) {
            recordView.startRecord();
            isPause = false;
        }

    }


    /**
     * Created lazily by requestAudioPermission and reused on later requests.
     */
    RxPermissions permissions;

    private void requestAudioPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // requestEach emits once per permission. Each emission rechecks both grants, so
        // startRecord can run twice; the second call is stopped by the isRecording guard.
        permissions.requestEach(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .safeSubscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission value) {
                        if (ContextCompat.checkSelfPermission(ABCWhiteBoardActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ABCWhiteBoardActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            startRecord();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void startRecord() {
        // Recording needs both audio and camera permission, a built provider, an idle view and
        // elapsed time within the cap. Without the permissions it requests them, and the grant
        // callback calls this method again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (abcWeikeProvider != null && !recordView.isRecording() && mDuration <= MAX_RECODE_TIME) {
                isRecord = true;
                recordView.startRecord();
            }
        } else {
            requestAudioPermission();
        }
    }

    /**
     * Toggles the tapped popup, dismisses the previous one if it is a different popup, then
     * remembers the tapped one. For example, with A open, tapping B shows B and closes A; tapping
     * B again closes B, and B stays current.
     */
    private void changeMenu(ABCBaseMenuItemView view) {
        if (view.isShowing()) {
            view.dismiss();
        } else {
            view.show();
        }
        if (currentViewShow != null) {
            if (currentViewShow != view) {
                currentViewShow.dismiss();
            }
        }
        this.currentViewShow = view;
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void onViewSizeChanged(int width, int height) {

    }

    /**
     * Only the timer tick is handled; the media and progress callbacks are left empty.
     */
    private ABCOnPanelListener onPanelListener = new ABCOnPanelListener() {

        @Override
        public void onPanelMediaStop() {

        }

        @Override
        public void onPanelMediaStart() {

        }

        @Override
        public void onShowProgress() {

        }

        @Override
        public void onDissmissProgress() {

        }

        @Override
        public void onTimerTick(Long time, Long leftTime) {
            // Times are in milliseconds. The label shows (MAX_RECODE_TIME - leftTime) / 1000 whole
            // seconds: with leftTime 60000 it reads 30'. Reaching the cap exactly, or passing it,
            // stops recording and offers the send dialog.
            if (time <= MAX_RECODE_TIME) {
                // Only in-range ticks are stored, so this path never sets mDuration above the cap.
                mDuration = time;
                tvTimePick.setText(String.format("%d\'", (MAX_RECODE_TIME - leftTime) / 1000));
                if (time == MAX_RECODE_TIME) {
                    stopRecordAndShowDialog();
                }
            } else {
                stopRecordAndShowDialog();
            }
        }
    };
    /**
     * Kept in fields so a repeated click dismisses the old dialog before building a new one, and
     * the dialogs do not stack.
     */
    ABCCommonDialog resetCommonDialog = null;
    ABCCommonDialog cleanCommonDialog = null;

    @Override
    public void onResetClick() {
        if (resetCommonDialog != null) {
            resetCommonDialog.dismiss();
        }
        // Confirm resets the PDF through the provider when it exists. Cancel reapplies the
        // immersive flags.
        resetCommonDialog = new ABCCommonDialog(this, 1, getString(R.string.abc_reset_str), getString(R.string.abc_reset_wb), getString(R.string.abc_cancel_str), getString(R.string.abc_confirm_str), new ABCCommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                if (abcWeikeProvider != null) {
                    abcWeikeProvider.resetPDF();
                }
            }

            @Override
            public void onCancel() {
                hideBottomUIMenu();
            }
        });
        resetCommonDialog.show();
    }

    @Override
    public void onCleanClick() {
        if (cleanCommonDialog != null) {
            cleanCommonDialog.dismiss();
        }
        // Confirm clears only the current screen through the provider; cancel does nothing.
        cleanCommonDialog = new ABCCommonDialog(this, 1, getString(R.string.abc_clean_wb), getString(R.string.abc_clean_wb_msg), getString(R.string.abc_cancel_str), getString(R.string.abc_del_str), new ABCCommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                if (abcWeikeProvider != null) {
                    abcWeikeProvider.clearCurrentScreen();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        cleanCommonDialog.show();
    }

    /**
     * Acts only on API 18 and above and needs a Bluetooth adapter. If the adapter is off, it asks
     * to enable Bluetooth.
     */
    @Override
    public void onBleClick() {
        if (Build.VERSION.SDK_INT >= 18) {
            BluetoothAdapter bluetoothAdapter = checkPreBle();
            if (bluetoothAdapter == null) {
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                if (USE_PEN) {
                    openBluetooth();
                }
            } else {
                // For the Equil implementation, state 0 shows a toast; any other state opens
                // calibration. For other pens, state 0 opens the scan window and any other state
                // offers a disconnect.
                if (PenSDK.getInstance().getPenImpl() == EquilSDK.getInstance()) {
                    if (PenSDK.getInstance().getState() == 0) {
                        ABCLiveSDK.showToast(getString(com.norletia.sdk.R.string.equil_ble));
                    } else {
                        Intent intent = new Intent(this, CalibrationPointActivity.class);
                        intent.putExtra("orientation", false);
                        startActivity(intent);
                    }
                } else {
                    if (PenSDK.getInstance().getState() == 0) {
                        // Android requires fine location permission for BLE scanning. The scan
                        // window opens at once if it is granted, or after the user grants it.
                        int hasWriteLocated = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (hasWriteLocated == PackageManager.PERMISSION_GRANTED) {
                            showPenBleWindow();
                        } else {
                            RxPermissions rxPermissions = new RxPermissions(this);
                            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        showPenBleWindow();
                                    }
                                }
                            });
                        }
                    } else {
                        disconnectPen();
                    }
                }
            }
        }
    }

    protected void disconnectPen() {
        // Prompts only when the state is 1, which changeBleState treats as connected. Confirm
        // disconnects the device.
        if (PenSDK.getInstance().getState() == 1) {
            new ABCCommonDialog(this, 1, getString(cn.robotpen.pen.R.string.disconnect_device), getString(R.string.cancel), getString(com.norletia.sdk.R.string.COMMON_OK), new ABCCommonDialog.DialogListner() {
                @Override
                public void onConfirm() {
                    PenSDK.getInstance().disconnectDevice();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    protected void showPenBleWindow() {
        // The window is created once and reused, so scan callbacks keep updating the same
        // instance; it fills the screen, centred over recordView.
        if (penBleWindow == null) {
            penBleWindow = new PenBleWindow(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            penBleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        penBleWindow.showAtLocation(recordView, Gravity.CENTER, 0, 0);
    }

    /**
     * Scanner callbacks switch to the UI thread before touching the window. Until the window has
     * been created, results are logged and dropped.
     */
    IPenScannerListener mPenScannerListener = new IPenScannerListener() {

        @Override
        public void onScanResult(final List<BluetoothLeDevice> itemList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (itemList != null) {
                        Log.e("onScanResult", "onScanResult " + itemList.size());
                    }
                    if (penBleWindow != null) {
                        penBleWindow.setScanResult(itemList);
                    }
                }
            });
        }

        @Override
        public void onScanClear() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("onScanClear", "onScanClear");
                    if (penBleWindow != null) {
                        // Null clears the list shown in the window.
                        penBleWindow.setScanResult(null);
                    }
                }
            });
        }

        @Override
        public void onScanAdd(final BluetoothLeDevice bluetoothLeDevice) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("onScanAdd", "onScanAdd");
                    if (penBleWindow != null) {
                        penBleWindow.addScanItem(bluetoothLeDevice);
                    }
                }
            });
        }
    };
    float prevX = -1;
    float prevY = -1;

    /**
     * Pen samples are ignored until the provider exists. Each sample is then posted to the UI
     * thread, and only positive coordinates are forwarded, so a sample at x or y 0 is dropped.
     */
    private IPenDataListener mPenDataListener = new IPenDataListener() {
        @Override
        public void onDataSet(final PenEventType type, final float px, final float py, final float calPress, final int larkPoint) {
            if (abcWeikeProvider == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (px > 0 && py > 0
                            ) {
                        // Maps pen down, up, move and hover onto the provider's mouse-style calls,
                        // passing true as the last argument; other event types fall through.
                        switch (type) {
                            case PEN_DOWN:
                                abcWeikeProvider.doMouseDown(px, py, calPress, true);
                                break;
                            case PEN_UP:
                                abcWeikeProvider.doMouseUp(px, py, calPress, true);
                                break;
                            case PEN_MOVE:
                                abcWeikeProvider.doMouseDragged(px, py, calPress, true);
                                break;
                            case PEN_HOVER:
                                abcWeikeProvider.doHangDraw(px, py, true);
                                break;
                        }
                    }
                }
            });

        }

        @Override
        public void onResetTouchUp(int penId, int timeout) {
            if (abcWeikeProvider == null) {
                return;
            }
            // Called on the listener's own thread, unlike onDataSet.
            abcWeikeProvider.resetTouchUp(penId, timeout);
        }

        @Override
        public void onError(Exception e) {

        }
    };

    /**
     * Requires a non-null conversation, which the handler checks first. The activity finishes on
     * success or on attach; on error it only hides loading and stays open.
     */
    private void sendImg(ABCImageMessage imgMessage) {
        ABCMessage message = ABCMessage.obtain(conversation.getConversationId(), conversation.getConversationType(), imgMessage);
        ABCIMClient.getInstance().sendMessage(message, new ABCISendMediaMessageCallback() {

            @Override
            public void onProgress(ABCMessage message, int progress) {

            }

            @Override
            public void onSuccess(ABCMessage message) {
                finish();

            }

            @Override
            public void onError(ABCMessage message, ABCErrorCode code) {
                showLoading(false);
            }

            @Override
            public void onAttached(ABCMessage message) {
                showLoading(false);
                finish();
            }
        });
    }

    @Override
    public void onAddImageClick() {
        showPhotoDialog();
    }

    /**
     * Every screenshot is first registered in the gallery and announced by a toast, and then
     * routed by sendType: image send goes to message 1, save-and-exit goes to message 2, and any
     * other value stops here.
     */
    @Override
    public void onScreenShot(String path) {
        addImageToGallery(path);
        Toast.makeText(this, "图片已保存至系统相册", Toast.LENGTH_SHORT).show();
        if (sendType == SEND_IMAGE_TYPE) {
            Message.obtain(weakReferenceHandler, 1, path).sendToTarget();
        } else if (sendType == SEND_SAVE_TYPE) {
            Message.obtain(weakReferenceHandler, 2, path).sendToTarget();
        }
    }

    /**
     * 保存文件至系统相册
     *
     * @param filePath
     */
    public void addImageToGallery(final String filePath) {
        // Inserts a MediaStore row that points at the file path, then broadcasts a scan for the
        // same file.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }

    @Override
    public void onWhiteboardSaved(boolean success, String previewPath, String videoPath, String saveWbPath, String local_wb_png_path) {

        mWeikeMo.local_wb_path = saveWbPath;
        mWeikeMo.local_wb_png_path = local_wb_png_path;
        mWeikeMo.totalPage = ABCRecordUtils.getUsePage();
        if (ABCFileUtils.isExist(videoPath) && !videoPath.equals(mWeikeMo.local_path)) {
            mWeikeMo.local_path = videoPath;
        }
        if (ABCFileUtils.isExist(mWeikeMo.local_path) && ABCFileUtils.isExist(previewPath)) {
            // The view timer's duration replaces the value taken from the last tick.
            mDuration = recordView.getTimerDuration();
            String img_path = ABCVideoSaveFileUtil.getSaveDirectory(this, "ScreenShots", false) + "screenshot_" + System.currentTimeMillis() + ".png";
            File sourceFile = new File(previewPath);
            File destFile = new File(img_path);
            try {
                // A failed copy is only logged. The existence check below then fails, so no result
                // is set and the activity stays open.
                FileUtils.copyFile(sourceFile, destFile);
            } catch (IOException e) {
                BuglyLog.e(ABCWhiteBoardActivity.class.getSimpleName(), e.getMessage());
            }
            mLocalImg = destFile.getAbsolutePath();
            if (ABCFileUtils.isExist(mLocalImg) && ABCFileUtils.isExist(videoPath)) {
                Intent intent = new Intent();
                intent.putExtra(SEND_VIDEO_IMG_PATH, mLocalImg);
                intent.putExtra(SEND_VIDEO_PATH, videoPath);
                intent.putExtra(SEND_VIDEO_DURATION, mDuration);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        showLoading(false);
    }


    @Override
    public void onTakeResultData(@NonNull String imgPath) {
        // Writes a resized copy of the taken photo into ScreenShots under a timestamped name, then
        // places that copy on the board through handler message 0.
        String saveDir = ABCVideoSaveFileUtil.getSaveDirectory(this, "ScreenShots", false) + "screenshot_" + System.currentTimeMillis() + ".png";
        ABCBitmapUtil.getResizeBitmap(imgPath, saveDir);
        Message.obtain(weakReferenceHandler, 0, saveDir).sendToTarget();

    }

    private void sendVideoAndFinish(ABCMessage message) {
        // Does nothing without a conversation. Only the attach callback acts: it finishes, with
        // RESULT_OK when an image URI was passed in.
        if (conversation == null) return;
        ABCIMClient.getInstance().sendMessage(message, new ABCISendMediaMessageCallback() {
            @Override
            public void onProgress(ABCMessage message, int progress) {

            }

            @Override
            public void onSuccess(ABCMessage message) {

            }

            @Override
            public void onError(ABCMessage message, ABCErrorCode code) {

            }

            @Override
            public void onAttached(ABCMessage message) {
                if (imageUri != null) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * Reads only the header, with inJustDecodeBounds, so no pixels are allocated. An 800 by 600
     * PNG gives Point(800, 600); a file BitmapFactory cannot read leaves both fields at -1.
     */
    public static Point getBitmapSize(String path) {
        BitmapFactory.Options tempOptions = new BitmapFactory.Options();
        tempOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, tempOptions);
        return new Point(tempOptions.outWidth, tempOptions.outHeight);
    }

    /**
     * Hides the navigation bar again once creation has finished.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hideBottomUIMenu();
    }

    /**
     * Can be reached on every tick past the cap. Recording is stopped only if running, the dialog
     * is built once and reused, and it is shown only when not already visible, so ticks do not
     * stack dialogs. Confirm saves.
     */
    private void stopRecordAndShowDialog() {
        if (recordView.isRecording()) {
            recordView.stopRecord();
        }
        if (endIngDialog == null) {
            endIngDialog = new CommonDialog(this, 1, getString(R.string.abc_wb_recorde_complet), "", getString(R.string.cancel), getString(R.string.send), new CommonDialog.DialogListner() {
                @Override
                public void onConfirm() {
                    saveWhiteBoard();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        if (!endIngDialog.isShowing()) {
            endIngDialog.show();
        }

    }

    @Override
    public void isCanUndo(boolean isCanUndo) {

    }

    @Override
    public void isCanRedo(boolean isCanRedo) {

    }

    /**
     * Always reports not loading to the provider.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void sendWBMsg(WbProto3Jksdk.WLCommand command, int type) {

    }

    @Override
    public void sendMsg(String msg, int type) {

    }

    @Override
    public void onPageChanged(int index, int pageCount, int currentShowPage, int width, boolean redrawBg) {

    }

    @Override
    public void onPageTxt(int pageno, int currentShowPage) {

    }

    @Override
    public void onPreviewSaved(boolean saveSuccess, String path) {

    }

    /**
     * Left empty here; changeBleState calls it with the connection state.
     */
    public void setPenState(boolean flag) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns true so the default finish does not run; the exit
        // dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a new dialog on each call. Confirm stops any recording and finishes without saving or
     * setting a result.
     */
    public void showExitDialog() {
        CommonDialog dialog = new CommonDialog(this, 1, getString(R.string.exit_will_give_up_record_content), "", getString(R.string.cancel), getString(R.string.confirm), new CommonDialog.DialogListner() {
            @Override
            public void onConfirm() {
                if (recordView.isRecording()) {
                    recordView.stopRecord();
                }
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // A storage grant retries pen setup, which had returned early without permission.
        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE) {
            initHardwarePen();
        }
    }

    @Override
    public void showLoading(boolean flag) {
        // The non-cancelable dialog is created lazily and reused. Show and hide both check its
        // state first, so repeated calls are harmless.
        if (flag) {
            if (mProgreddDialog == null) {
                mProgreddDialog = new ProgressDialog(this);
                mProgreddDialog.setMessage("处理中..");
                mProgreddDialog.setCancelable(false);
            }
            if (!mProgreddDialog.isShowing()) {
                mProgreddDialog.show();
            }
        } else {
            if (mProgreddDialog != null && mProgreddDialog.isShowing()) {
                mProgreddDialog.dismiss();
            }
        }
    }

    private ProgressDialog mProgreddDialog;
    private BluetoothUtils mBluetoothUtils;

    /**
     * Forwards the pen's region to the provider once it exists.
     */
    IPenRegionListener penRegionListener = new IPenRegionListener() {
        @Override
        public void setPenRegion(float startX, float startY, float endX, float endY) {
            if (abcWeikeProvider != null)
                abcWeikeProvider.setPenRegion(startX, startY, endX, endY, true);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing size extras default to 0. The pen region is limited to the returned size, and a
        // new listener forwards the region to the provider.
        if (requestCode == REQUEST_CODE_BLE && resultCode == Activity.RESULT_OK && data != null) {
            float touchWidth = data.getFloatExtra(TOUCH_WIDTH, 0);
            float touchHeight = data.getFloatExtra(TOUCH_HEIGHT, 0);
            PenSDK.getInstance().setLimitedPenRegion(touchWidth, touchHeight, new IPenRegionListener() {
                @Override
                public void setPenRegion(float startX, float startY, float endX, float endY) {
                    if (abcWeikeProvider != null)
                        abcWeikeProvider.setPenRegion(startX, startY, endX, endY, true);
                }
            });
        }
    }

    /**
     * Every pen state change goes through changeBleState.
     */
    private IPenStateChange mPenStateChangeListener = new IPenStateChange() {
        @Override
        public void onStateChange(int state) {
            changeBleState(state);
        }
    };

    /**
     * Starts the system Bluetooth dialog for the action set on the intent, without waiting for a
     * result.
     */
    protected void openBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        this.startActivity(intent);
    }

    @Nullable
    private BluetoothAdapter checkPreBle() {
        // Returns null, after a toast, when the Bluetooth service or the adapter is unavailable;
        // onBleClick then stops.
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) {
            ToastUtils.showShort(R.string.permission_ble_defind);
            return null;
        }
        BluetoothAdapter bluetoothAdapter = manager.getAdapter();
        if (bluetoothAdapter == null) {
            ToastUtils.showShort(R.string.permission_ble_defind);
            return null;
        }
        return bluetoothAdapter;
    }

    private void changeBleState(int state) {
        // The scan window hears about state changes only after it has been created.
        if (penBleWindow != null) {
            penBleWindow.onStateChange(state);
        }
        // state 1: pen connected
        if (state == 1) {
            setPenState(true);
        } else {
            setPenState(false);
        }
    }
}
