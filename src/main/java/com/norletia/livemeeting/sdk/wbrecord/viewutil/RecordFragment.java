/*
 * Hosts a drawing canvas (ZenSketch) inside a recordable region, sizes that region to the paper's
 * aspect ratio, and drives screen recording together with a one-second timer. The paper size comes
 * from the fragment arguments in onCreate. After the first layout pass, the region gets margins,
 * the canvas is sized, and the canvas's size callback lazily creates the WBController that most
 * drawing calls go to. Each startRecord writes a numbered mp4 segment into a tempVideo directory,
 * which is wiped on the first start. The recorder's callbacks start the timer thread and notify
 * the OnPanelListener on the UI thread. Many public calls check WBBoolean.getAccess() first and
 * return false when it is off.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norletia.livemeeting.sdk.WbProto3Jksdk;
import com.norletia.livemeeting.sdk.wbrecord.R;
import com.norletia.livemeeting.sdk.wbrecord.sketch.Constants;
import com.norletia.livemeeting.sdk.wbrecord.sketch.OnPanelListener;
import com.norletia.livemeeting.sdk.wbrecord.sketch.WBInterface;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.livemeeting.sdk.wbrecord.util.WBWritingFile;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.clip.RecoderClient;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.clip.RecorderImplForL;
import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;

public class RecordFragment extends BaseFragment implements RecoderClient.OnRecordListener, ZenSketch.OnViewSizeChangedListener {
    private final static String TAG = "RecordFragment";

    private final static boolean DEBUG = false;
    private RelativeLayout recordView; // 录制视频的区域
    private ZenSketch zenSketch; // 画板

    private boolean initPotrait = true; // 是否初始是竖屏
    /**
     * False for the first segment, after the segment directory has been wiped; true for each later
     * segment.
     */
    private boolean mAppend = true; // 是否进行了拼接操作
    private RecoderClient mClipClient; // 控制视频录制的类

    /**
     * Names the segment files: 0.mp4 on the first start, then 1.mp4, 2.mp4 and so on for each
     * later start.
     */
    private int currentVideoIndex; // 当前视频的下标，用于拼接的时候使用
    private KProgressHUD defaultLoadingDialog; //加载等待动画
    private RelativeLayout rootView;
    private int mPaperWidth;
    private int mPaperHeight;
    boolean isFirstRecord =true; //第一次录制
    /**
     * Scale from the standard page to the view, plus half of the leftover space along the short
     * side (dx_added) or the long side (dy_added); initRegion sets all three.
     */
    private float _scale;
    private float dy_added;
    private float dx_added;
    private int maxWidth; // 控件父控件的高宽
    private int maxHeight;
    private OnPanelListener onPanelListener; // 画板状态监听并对外提供接口
    /**
     * Volatile because the timer thread polls it through isRecording() while the UI thread sets
     * and clears it.
     */
    private volatile boolean isStarted = false; //是否开始录制
    /**
     * Milliseconds counted by the timer thread in 1000 ms steps; nothing in this class resets it,
     * so it keeps growing across appended segments.
     */
    private long duration = 0; // 录制时长
    /**
     * Read from the "appType" argument and handed to the WBController when that controller is
     * created.
     */
    private int mAppType = 0; // 应用类型标识

    @Override
    public boolean setOnPanelListener(OnPanelListener onPanelListener) {
        // The listener is replaced only when access is on; otherwise the previous one stays and
        // false is returned.
        if (WBBoolean.getAccess()) {
            this.onPanelListener = onPanelListener;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getCachePath() {
        return this.mCachePath;
    }

    @Override
    public boolean resetScale() {
        if (WBBoolean.getAccess()) {
            // Expects wbController to exist, which happens only after the canvas has reported its
            // size through onViewSizeChanged.
            wbController.resetScale();
            return true;
        } else {
            return false;
        }

    }

    /**
     * 开始录屏
     * */
    @Override
    public void onRecordStarted() {
        //定义线程
        synchronized (this) {
            // Uses the same lock the timer thread takes before it clears timeThread, so a new
            // thread starts only when none is registered; a thread that is still running keeps
            // counting.
            if (timeThread == null) {
                timeThread = new MyThreadRunnable();
                Thread drawThread = new Thread(timeThread);
                drawThread.start();
            }
        }
        // The listener is called on the UI thread, whichever thread the recorder reports from.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onPanelListener != null) {
                    onPanelListener.onPanelMediaStart();
                }
            }
        });
    }

    /**
     * 停止录屏
     * */
    @Override
    public void onRecordStopped(final String videoPath, final long duration) {
        final Activity activity = this.getActivity();
        // When the fragment is already detached, nobody is notified and the loading dialog is left
        // as it is.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onPanelListener != null) {
                    onPanelListener.onPanelMediaStop();
                    onPanelListener.onDissmissProgress();
                }
                // Hides the dialog that doRecord(false, ...) showed when stopping began.
                setLoading(false);
            }
        });
    }


    /**
     * 当画板尺寸改变或父控件大小改变时会回调此函数
     *
     * @param width  最大宽度
     * @param height 最大高度
     */
    @Override
    public void onViewSizeChanged(int width, int height) {
        // The controller is created on the first size report, with the orientation that initVals
        // set during onCreate; later reports only resize it.
        if (wbController == null) {
            wbController = new WBController(this, zenSketch, initPotrait);
            wbController.setAppType(mAppType);
        }
        wbController.setSize(width, height);

    }

    /**
     * 真正的初始化操作 initPotrait = true 初始为竖屏
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The recorder used here is RecorderImplForL, so below Android 5.0 the hosting activity is
        // finished; the initialization below still runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            Toast.makeText(getActivity(), "系统版本不能低于Android5.0", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        initVals();
        initService();
    }

    private void doRecord( final boolean start, final String filePath) {
        if (start) {
            // Each start builds a new recorder bound to recordView and registers this fragment for
            // its callbacks.
            mClipClient = new RecorderImplForL(getActivity());
            mClipClient.setOnRecordListener(this);
            mClipClient.setRecordedView(recordView);
            if (filePath != null) {
                mClipClient.startRecording(filePath);
            }
        } else {
            if (mClipClient == null) {
                return;
            }
            // Loading and progress stay visible until the recorder calls onRecordStopped.
            setLoading(true);
            if (onPanelListener != null) {
                onPanelListener.onShowProgress();
            }
            mClipClient.stopRecording();
        }
    }

    /**
     * 初始化一些变量
     * initPotrait 为true时初始化为竖屏(mPaperWidth < mPaperHeight)
     */
    private void initVals() {
        Bundle args = getArguments();
        // Without arguments the paper size keeps its field default of 0, initPotrait stays true,
        // and the Constants sizes are left unchanged.
        if (args == null) {
            return;
        }
        mPaperWidth = args.getInt("paper_width", 1080);
        mPaperHeight = args.getInt("paper_height", 1920);
        mAppType = args.getInt("appType", 0);
        // The standard width is always the short side and the height the long side; for example,
        // paper 1920x1080 gives STANDARD_WIDTH 1080, STANDARD_HEIGHT 1920 and initPotrait false.
        Constants.STANDARD_WIDTH = mPaperWidth < mPaperHeight? mPaperWidth:mPaperHeight;
        Constants.STANDARD_HEIGHT = mPaperWidth < mPaperHeight? mPaperHeight:mPaperWidth;
        // 是否先启动横屏(先有宽再有高)
        if (mPaperWidth > mPaperHeight) {
            initPotrait = false;
        } else {
            initPotrait = true;
        }
    }


    /**
     * 抓取当前View内容
     *
     * @param path
     * @param wbInterface
     * @return
     */
    @Override
    public boolean getScreenShot(String path, WBInterface wbInterface) {
        if (WBBoolean.getAccess()) {
            wbController.getScreenShot(path, wbInterface);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重做
     * @return true if succeed
     */
    @Override
    public boolean redo() {
        // Returns false when the controller has not been created yet.
        return wbController != null && wbController.redo();
    }

    /**
     * 撤销
     * @return true if succeed
     */
    @Override
    public boolean undo() {
        return wbController != null && wbController.undo();
    }

    /**
     * 获取控制器的尺寸
     * @return 尺寸
     */
    @Override
    public Point getSize() {
        Point point = new Point();
        // Reads the static sizes on WBController, not this fragment's own measurements.
        point.set(WBController.SCREEN_WIDTH, WBController.SCREEN_HEIGHT);
        return point;
    }

    /**
     * 获取当前Page
     * @return Page20
     */
    @Override
    public Page20 getCurrentUserPage() {
        // Looks up the page at the controller's current index and returns its first Page20 (index
        // 0); needs wbController to exist.
        return wbController.getPage(wbController.getCurrentIdx()).getPage(0);
    }

    /**
     * 是否开启手写识别
     * @param needOCR true or false
     */
    @Override
    public void handWrtingRecognize(boolean needOCR) {
        if (wbController != null) {
            wbController.handWritingRecognize(needOCR);
        }
    }
    /**
     * 绘制一个识别结果 图形
     * @param label 识别的标记
     */
    @Override
    public void drawRecoResult(final String label, final int idx, final int totalChild) {
        // Skipped when the fragment is detached or the activity is finishing; the drawing itself
        // runs on the UI thread.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (wbController != null) {
                        wbController.drawRecoResult(label, idx, totalChild);
                    }
                }
            });
        }
    }

    @Override
    public boolean getIsEdit() {
        if (zenSketch != null) {
            return zenSketch.getIsEdit();
        }
        return false;
    }

    /**
     * 初始化写入文件的处理对象
     * */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void initService() {
        Intent mIntent = new Intent();
        Bundle b = new Bundle();
        b.putInt("recAudioType", 4);
        mIntent.putExtras(b);
        // finishRecord later uses this writer, built with the hosting activity, to produce the
        // merged output.
        wbWritingFileService20 = new WBWritingFile(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the fragment framework attaches the returned root.
        rootView = (RelativeLayout) inflater.inflate(R.layout.wb_recorder_main, null);
        recordView = (RelativeLayout) rootView.findViewById(R.id.record_view);
        zenSketch =  (ZenSketch) rootView.findViewById(R.id.sketch);
        zenSketch.setOnViewSizeChangedListener(this);
        // Measured sizes exist only after layout, so the region setup waits for the first global
        // layout pass.
        recordView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // initLayout makes this block run once, and the listener is also removed below.
                if (initLayout) {
                    maxWidth = recordView.getMeasuredWidth();
                    maxHeight = recordView.getMeasuredHeight();
                    initRegion();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recordView.getLayoutParams();
                    // dx_added is the margin along the short side, so it goes left and right in
                    // portrait and top and bottom in landscape; dy_added does the opposite.
                    int dx = (int) (initPotrait ? dx_added : dy_added);
                    int dy = (int) (initPotrait ? dy_added : dx_added);
                    lp.setMargins(dx, dy, dx, dy);
                    initLayout = false;

                    RecordFragment.this.recordView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The canvas gets the region minus both margins; for example, a 1200x2000
                    // region with 37 px side margins gives 1126x2000.
                    zenSketch.setViewSize(maxWidth - 2 * dx, maxHeight - 2 * dy); // 设置画布尺寸
                    zenSketch.requestLayout();
                    onFragmentCreated(maxWidth - 2 * dx, maxHeight - 2 * dy);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Fits the long-by-short standard page into the view's long-by-short size. For example,
     * standard 1080x1920 in a 1200x2000 view gives a ratio of 1.778 against 1.667, so the long
     * side fits: _scale = 2000/1920 ≈ 1.042, dx_added = |1200 − 1125| / 2 = 37.5, and dy_added =
     * 0.
     */
    private void initRegion() {
        float targetWidth = Constants.STANDARD_HEIGHT;
        float targetHeight = Constants.STANDARD_WIDTH;
        float maxPadWidth = maxWidth < maxHeight?maxHeight:maxWidth;
        float maxPadHeight = maxWidth < maxHeight?maxWidth:maxHeight;
        float ratio = 1.0f * targetWidth / targetHeight;
        float ratio2 = 1.0f * maxPadWidth / maxPadHeight;
        if (ratio >= ratio2) {
            _scale = 1.0f * maxPadWidth / targetWidth;
            dx_added = Math.abs(maxPadHeight - _scale * targetHeight) * 0.5f;
            dy_added = 0;
        } else {
            _scale = 1.0f * maxPadHeight / targetHeight;
            dx_added = 0;
            dy_added = Math.abs(maxPadWidth - _scale * targetWidth) * 0.5f;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // An active recording is stopped and its flag cleared before the canvas is released.
        if (isStarted) {
            isStarted = false;
            if (mClipClient != null) {
                mClipClient.stopRecording();
            }
        }
        if (zenSketch != null) {
            zenSketch.release();
        }
        super.onDestroy();
    }

    /**
     * 开始录屏功能
     * */
    @Override
    public boolean startRecord() {
        if (WBBoolean.getAccess()) {
            // The first start in this fragment's life begins a fresh set of segments; every later
            // start appends a new segment.
            if(isFirstRecord){
                isFirstRecord = false;
                startRecord(false);
            }else{
                startRecord(true);
            }
            return true;
        } else {
            return false;
        }
    }

    private void startRecord( boolean append) {
        isStarted = true;
        mAppend = append;

        // A fresh run resets the index to 0 and deletes the whole tempVideo directory, which drops
        // the segments from earlier runs.
        if (!mAppend) {
            currentVideoIndex = 0;
            String saveDirectory = ABCFileUtils.getSaveDirectory(getActivity(), "tempVideo", false);
            if (!TextUtils.isEmpty(saveDirectory)) {
                ABCBaseFileUtils.deleteDir(saveDirectory);
            }
        } else {
            currentVideoIndex ++;
        }

        // For example, the third start writes <tempVideo dir>/2.mp4.
        String savePath = ABCFileUtils.getSaveDirectory(getActivity(), "tempVideo", false);
        savePath += File.separator + currentVideoIndex + ".mp4";
        if (!TextUtils.isEmpty(savePath)) {
            doRecord( true, savePath);
        }
    }

    /**
     * 向上取整到16的倍数
     * @param value
     * @return
     */
    public static int getVideoSize(int value) {
        // For example, 1080 → 1080/16 = 67.5 → 68 → 1088, while 1920 stays 1920.
        return ((int) Math.ceil((double) value / 16) * 16);
    }


    /**
     * 暂停录屏
     * */
    @Override
    public boolean stopRecord() {
        if (WBBoolean.getAccess()) {
            // The flag is cleared before stopping, so the timer loop ends at its next check.
            isStarted = false;
            doRecord( false, null);
            return true;
        } else {
            return false;
        }

    }

    /**
     * 结束当前录屏,合成音视频
     * @param path 输入路径
     * @param name 输出名字
     * @param delete 是否删除中间文件
     * @return 合成后的路径
     * */
    @Override
    public String finishRecord(String path, String name, boolean delete) {
        
        if (wbWritingFileService20 != null) {
            // Merging goes to the WBWritingFile created in initService; null is returned when that
            // writer does not exist.
            return wbWritingFileService20.finishRecord(path, name, delete);
        }
        return null;
    }

    /**
     * 当前是否处于录制状态
     *@return true:正在录屏; false: 没录屏
     * */
    @Override
    public boolean isRecording() {
        // Reflects this fragment's own flag, set in startRecord and cleared in stopRecord and
        // onDestroy, not the recorder's state.
        return isStarted;
    }

    /**
     * 设置画图模式
     * @param mode 画图模式
     * @return true if succeed
     */
    @Override
    public boolean setDrawMode( int mode) {
        
        if (WBBoolean.getAccess()) {
            wbController.setDrawMode(mode);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean setToolType(int index, int type, int width) {
        
        if (WBBoolean.getAccess()) {
            // The palette index is turned into an Android color, and the tool type is shifted up
            // by one before it reaches the controller.
            int testColorId = Utils.getAndroidColorByIndex(index);
            wbController.setToolType(testColorId, type + 1, width);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean resetPDFScreen(int screen) {
        
        if (WBBoolean.getAccess()) {
            // Only reports whether access is on.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置PDF资源路径
     *
     * @param assetsPath 如"/sdcard/mycoursewares"
     * @return result code
     */
    @Override
    public boolean setPdfPath(String assetsPath) {
        if (WBBoolean.getAccess()) {
            this.mPdfPath = assetsPath;
            return true;
        } else {
            return false;
        }

    }

    /**
     * 设置缓存文件夹路径
     * 如"/sdcard/mycoursewares"
     *
     * @param assetsPath
     * @return
     */
    @Override
    public boolean setCachePath(String assetsPath) {
        if (WBBoolean.getAccess()) {
            this.mCachePath = assetsPath;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 翻页
     *
     * @param requestForward true 往前, false 往后
     * @return true or false
     */
    @Override
    public boolean changeScreen( boolean requestForward) {
        if (WBBoolean.getAccess()) {
            int current = wbController.getCurrentIdx();
            // Going back from the first page (index 0 or below) changes nothing but still returns
            // true.
            if (!requestForward && current <= 0) {
                return true;
            } else {
                wbController.requestChangeScreen(requestForward);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 切换当前页面
     * @param screenIndex 页面下标
     * @return true if succeed; false if error
     */
    @Override
    public boolean changeScreen(int screenIndex) {
        if (WBBoolean.getAccess()) {
            if (wbController != null) {
                // If the controller has not been created yet, the request is dropped and true is
                // still returned.
                wbController.requestChangeScreen(screenIndex);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 此方法用于动态添加pdf图片
     *
     * @return true if succeed
     */
    @Override
    public boolean sendAddPDF(String filePath) {
        if (WBBoolean.getAccess()) {
            // The path is wrapped twice: a WLFile inside a FILE WLCreateElement, whose bytes
            // become the data of a CREATE_ELEMENT WLCommand sent through sendWBMsg.
            WbProto3Jksdk.WLCreateElement.Builder createPack = WbProto3Jksdk.WLCreateElement.newBuilder();
            createPack.setType(WbProto3Jksdk.WLCreateElement.Type.FILE);
            WbProto3Jksdk.WLFile.Builder webFile = WbProto3Jksdk.WLFile.newBuilder();
            webFile.setUri(filePath);
            createPack.setElementData(webFile.build().toByteString());

            WbProto3Jksdk.WLCommand.Builder command = WbProto3Jksdk.WLCommand.newBuilder();
            command.setType(WbProto3Jksdk.WLCommand.Type.CREATE_ELEMENT);
            command.setCommandData(createPack.build().toByteString());
            sendWBMsg(command.build(), 0);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean setLoading(boolean loading) {
        if (WBBoolean.getAccess()) {
            this.loading = loading;
            // Showing first dismisses any existing dialog and then shows it again; the dialog is
            // created lazily from the current activity.
            if (loading) {
                if (defaultLoadingDialog != null) {
                    defaultLoadingDialog.dismiss();
                } else {
                    defaultLoadingDialog = RecordFragment.getDefaultLoadingDialog(getActivity(), true, "");
                }
                defaultLoadingDialog.show();
            } else {
                if (defaultLoadingDialog != null) {
                    defaultLoadingDialog.dismiss();
                } else {
                    defaultLoadingDialog = RecordFragment.getDefaultLoadingDialog(getActivity(), true, "");
                }
                defaultLoadingDialog.dismiss();
            }
            return true;
        } else {
            return false;
        }

    }

    public static KProgressHUD getDefaultLoadingDialog(Context context, boolean setCancellable, String msg) {
        KProgressHUD dialog;
        // The custom animated view is used only when both loading resources are set (not -1); the
        // image must be an AnimationDrawable for the cast below.
        if (ABCRecordSDK.LOADING_DRAWABLE_RES != -1 && ABCRecordSDK.LOADING_BG_RES != -1) {
            ImageView loadingView = new ImageView(context);
            loadingView.setImageResource(ABCRecordSDK.LOADING_DRAWABLE_RES);
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
            drawable.start();

            dialog = KProgressHUD.create(context)
                    .setCustomView(loadingView)
                    .setCancellable(setCancellable)
                    .setBackgroundColor(context.getResources().getColor(ABCRecordSDK.LOADING_BG_RES))
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            // A label is added only for a non-empty message; this class passes "", so its dialogs
            // have no label.
            if (!TextUtils.isEmpty(msg)) {
                dialog.setLabel(msg);
            }
        } else {
            // Without both custom resources, the library's indeterminate spinner is used with the
            // same dim and speed settings.
            dialog = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(setCancellable)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            if (!TextUtils.isEmpty(msg)) {
                dialog.setLabel(msg);
            }
        }

        return dialog;
    }

    @Override
    public void onRecordError() {

    }

    @Override
    public void onRecordPaused() {

    }

    @Override
    public void onRecordResumed() {

    }

    @Override
    public void onPageChanged(int preIdx, int newIdx, int totalPageCount, int remoteTotalPage, boolean isRemoteNewPage) {
        super.onPageChanged(preIdx, newIdx, totalPageCount, remoteTotalPage, isRemoteNewPage);
    }

    @Override
    public Bitmap onCreateVideoWatermark(Bitmap bg) {
        return null;
    }


    /**
     * 录制计时线程，录制中每秒更新一次录制时长
     */
    public class MyThreadRunnable implements Runnable {

        @Override
        public void run() {
            while (isRecording()) {
                try {
                    Thread.sleep(1000);
                    // Checked again after sleeping, so a stop during the sleep adds no extra
                    // second.
                    if (isRecording()) {
                        duration += 1000;
                        // The duration is boxed to a Long and handed to timeHandler, which
                        // processes it on its own looper.
                        Message.obtain(timeHandler, 0, duration).sendToTarget();
                    }
                } catch (Exception e) {
                    // A failed sleep clears timeThread, but the loop carries on for as long as
                    // recording continues.
                    timeThread = null;
                }
            }
            boolean again;
            // Uses the same lock as onRecordStarted: if recording has stopped, timeThread is
            // cleared so the next start creates a new thread; if it restarted in between, this
            // thread keeps counting by calling run again.
            synchronized (RecordFragment.this) {
                again = isRecording();
                if (!again) {
                    timeThread = null;
                }
            }
            if (again) {
                run();
            }
        }
    }

    public MyThreadRunnable timeThread;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that builds the fragment.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Long currentTimeMillis = (Long) msg.obj;
            // The elapsed milliseconds are passed as both arguments of onTimerTick.
            onTimerTick(currentTimeMillis, currentTimeMillis);
        }
    };

    /**
     * Stays true until the first layout pass in the listener registered by onCreateView completes.
     */
    public boolean initLayout = true;
}
