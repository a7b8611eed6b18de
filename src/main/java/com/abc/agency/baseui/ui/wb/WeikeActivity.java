/*
 * Hosts the micro-lesson whiteboard. The board type from the intent decides the mode: type 2 (the
 * default) shows paging and recording controls, and type 1 loads a saved note background and
 * cannot add pages. A picked photo is decoded by AsyncImageTask into a SandboxView on a placement
 * layer, and saving that layer copies the sandbox transform into a WBImageModel for
 * whiteboardlistener. Pausing stops an active recording and resuming restarts it. A finished save,
 * from the save form result or the "wei_ke_save" bus event, runs VideoProcessTask with this
 * activity as listener, and that ends in onRecordComplete and onSaveWeiKe. Pen scanner callbacks
 * are posted through mHandler before they reach penBleWindow.
 */
package com.abc.agency.baseui.ui.wb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.exo.PlayVideoActivity;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.ui.activity.LoginActivity;
import com.abc.agency.baseui.ui.activity.weke.SaveWeiKeActivity;
import com.abc.agency.baseui.ui.wb.widget.SandboxView;
import com.abc.agency.baseui.ui.wb.widget.Vector2D;
import com.abc.agency.baseui.ui.wb.widget.WeikeWBMenu;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.abc.live.ABCWeakReferenceHandler;
import com.abc.live.pdf.util.FileUtils;
import com.abc.live.widget.common.ABCLivePopView;
import com.abc.live.widget.common.ABCYunPanListView;
import com.norletia.imkit.ui.wb.ABCWhiteBoardActivity;
import com.norletia.livemeeting.sdk.WBImageModel;
import com.norletia.livemeeting.sdk.wbrecord.sketch.merge.VideoFileImpl;
import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;
import com.norletia.livemeeting.sdk.wbrecord.util.Utils;
import com.norletia.livemeeting.sdk.wbrecord.util.VideoProcessTask;
import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenScannerListener;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.norletia.sdk.utils.PenBleWindow;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.shizhefei.guide.GuideHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.vise.baseble.model.BluetoothLeDevice;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 微课的一级页面
 */
public class WeikeActivity extends BaseWeikeActivity implements WeikeWBMenu.OnItemClickListener{

    public static final String IS_PUBLISH = "IS_PUBLISH";
    /**
     * Intent extra key for the board type read in onCreate; 2 enables paging and recording
     * controls, and 1 enables background loading in onFragmentCreated.
     */
    public static final String WB_TYPE = "WB_TYPE";
    public static final String TEMP_IMG_DIR = "wb_notes";
    private static final String PERMISSION_NAME = Manifest.permission.RECORD_AUDIO;

    /**
     * Request code sent with the login screen in showLoginView.
     */
    private static final int LOGIN_CODE = 10003;
    LinearLayout llRecord;
    ImageView ivPreview; //预览
    ImageView ivClose; // 关闭按钮
    ImageView ivRecorder; //画板开始按钮
    TextView tvRecorderTime; //录制按钮的时间
    FrameLayout fmImage; //多张图片移动的图层
    FrameLayout fmImageBg; //多张图片移动的图层
    TextView tvImageCancel; //取消按钮
    TextView tvImageSave; //保存按钮
    LinearLayout llImage; // 图片管理菜单栏
    RelativeLayout rlImageFame; // 图片框架
    ImageView ivLastPage; // 上一页
    TextView tvPage; //页码
    ImageView ivNextPage;//下一页
    LinearLayout rlPage;//底部页码
    WeikeWBMenu wbMenuView; // 菜单栏
    ImageView ivUndo; //撤销按钮
    ImageView ivRedo; //重做按钮
    LinearLayout llBase; //基础
    RelativeLayout content; //画板区域
    TextView tvReverseLevel; //图片左右翻转
    TextView tvTile; //图片平铺
    TextView tvVerticalInversion; //图片上下反转

    /**
     * Created on the first showNoteLoading call and reused afterwards; hideNoteLoading only
     * dismisses it.
     */
    private KProgressHUD mNoteLoading;
    /**
     * Set by onPause when a recording was running; onResume reads it to restart recording and
     * clears it.
     */
    private boolean isResmueRecord = false;  //是否需要恢复录制
    /**
     * Becomes true when onFragmentCreated finds a background image, so onSaveNoteData posts
     * "update_note" rather than "insert_note".
     */
    private boolean isUpdateNote = false; //是否更新云笔记
    /**
     * Set when a placed image is saved onto the board; together with
     * whiteboardlistener.getIsEdit() and isRecoder it decides whether closing asks for
     * confirmation.
     */
    private boolean isEdit = false; //是否编辑中
    /**
     * Only one dialog is kept; showScreenShotPage dismisses the previous one before it makes a new
     * one.
     */
    WhiteBoardImageDialog whiteBoardImageDialog;
    private ABCLivePopView yunPanPopWindow;
    private ABCYunPanListView yunPanListView;
    private PenBleWindow penBleWindow;
    /**
     * Created once by AsyncImageTask and reused for every imported image; reset() clears it after
     * cancel or save.
     */
    private SandboxView sandboxView;
    /**
     * Created in onCreate and used only to post pen scanner work; each scanner callback returns
     * early while it is null.
     */
    protected ABCWeakReferenceHandler mHandler = null;

    /**
     * Each callback posts its work to mHandler rather than touching penBleWindow directly, and
     * each posted runnable checks penBleWindow again because the window is only made in
     * showPenBleWindow.
     */
    IPenScannerListener mPenScannerListener = new IPenScannerListener() {
        @Override
        public void onScanResult(final List<BluetoothLeDevice> itemList) {
            if(mHandler == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(penBleWindow != null) {
                        penBleWindow.setScanResult(itemList);
                    }
                }
            });
        }

        @Override
        public void onScanClear() {
            if(mHandler == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(penBleWindow != null) {
                        // A null list clears the scan results shown in the window.
                        penBleWindow.setScanResult(null);
                    }
                }
            });
        }

        @Override
        public void onScanAdd(final BluetoothLeDevice bluetoothLeDevice) {
            if(mHandler == null) return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(penBleWindow != null) {
                        // Adds a single device, unlike onScanResult which replaces the whole list.
                        penBleWindow.addScanItem(bluetoothLeDevice);
                    }
                }
            });
        }
    };

    /**
     * 显示微课笔记加载框
     */
    public void showNoteLoading() {
        // Nothing is shown while the activity is finishing. If the dialog already exists and is
        // showing, the method returns early so show() is not called twice.
        if(!isFinishing()) {
            if (mNoteLoading == null) {
                mNoteLoading = ABCLiveSDK.getDefaultLoadingDialog(this, true, "");
            } else if (mNoteLoading.isShowing()) {
                return;
            }
            mNoteLoading.show();
        }
    }

    /**
     * 隐藏微课笔记加载框
     */
    public void hideNoteLoading() {
        if(!isFinishing()) {
            if (mNoteLoading != null) {
                mNoteLoading.dismiss();
            }
        }
    }


    /**
     * Delivered by RxBus on the main thread. It follows the same steps as the save branch of
     * onActivityResult but shows no save dialog.
     */
    @Subscribe(tags = {@Tag("wei_ke_save")}, thread = EventThread.MAIN_THREAD)
    public void onSaveWeikeSuccess(WeikeMo weikeMo){
        LogUtils.i(NorleTiaWeikeActivty.TAG, "save success to upload");
        // mUserWeikeMo keeps the app-side model, whose form fields onSaveWeiKe reads later;
        // mWeikeMo gets the library model that genLibWeikeMo builds from it.
        mWeikeMo = genLibWeikeMo(mUserWeikeMo = weikeMo);
        isSave = true;
        // Writes the processed video to finalVideoFileName, with this activity as listener so
        // completion reaches onRecordComplete.
        new VideoProcessTask(whiteboardlistener, mWeikeMo.local_path, this,finalVideoFileName , false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports raised on this screen with a fixed scene id.
        CrashReport.setUserSceneTag(this, 62978);
        setContentView(R.layout.ac_white_board);
        // Must run before initView, which enables, disables and attaches listeners to the views
        // bound here.
        findView();
        //获取黑板属性
        type = getIntent().getIntExtra(WB_TYPE, 2);
        // Handles no messages of its own; it exists so the pen scanner callbacks can post
        // runnables.
        mHandler = new ABCWeakReferenceHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        initView();
        // Registers for the "wei_ke_save" event handled by onSaveWeikeSuccess; onDestroy
        // unregisters it.
        RxBus.get().register(this);
    }

    private void initView() {
        // Paired with removeListener in onDestroy.
        PenSDK.getInstance().addOnPenListener(mPenScannerListener);
        if(type == 2){
            rlPage.setVisibility(View.VISIBLE);
            llRecord.setVisibility(View.VISIBLE);
            tvRecorderTime.setVisibility(View.VISIBLE);
        }
        // Preview and page buttons start disabled; updatePreviewButton and canDoChangePage enable
        // them later from recorder and board callbacks.
        ivPreview.setEnabled(false);
        ivNextPage.setEnabled(false);
        ivLastPage.setEnabled(false);

        wbMenuView.setOnItemClickListener(this);
        // With pending edits or a running recording, the exit window is shown. Otherwise the
        // surface is destroyed and the activity finishes with RESULT_CANCELED.
        ivClose.setOnClickListener(view -> {
            if(isEdit || whiteboardlistener.getIsEdit() || isRecoder) {
                showExitWindow(ivClose);
            } else {
                destroySurface();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        setRecordTime("00:00");
        setPageText("1/1");
        ivPreview.setOnClickListener(view -> previewVideo());
        ivRecorder.setOnClickListener(view -> {
            doCapturing();
        });
        // Undo and redo stay disabled until the board reports history through isCanUndo and
        // isCanRedo.
        ivRedo.setEnabled(false);
        ivUndo.setEnabled(false);
        ivRedo.setOnClickListener(view -> {
            if(whiteboardlistener != null) {
                whiteboardlistener.redo();
            }
        });
        ivUndo.setOnClickListener(view -> {
            if(whiteboardlistener != null) {
                whiteboardlistener.undo();
            }
        });
    }

    /**
     * 预览本地生成的微课视频
     */
    private void previewVideo()  {
        // The save dialog stays up until the merge reports back. The final argument true sends the
        // output to previewFileName rather than finalVideoFileName. On success a new library
        // WeikeMo is built from mWeikeMo with local_path set to the merged file, and a ContentBean
        // carrying the path and name is passed to the player.
        showSaveLoading(getString(R.string.whiteboard_merge_video));
        new VideoProcessTask(whiteboardlistener, mWeikeMo.local_path, new VideoFileImpl.RecorderListener() {
            @Override
            public void onRecordComplete(String local_path) {
                disMissSaveLoading();
                com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo mo = new com.norletia.livemeeting.sdk.wbrecord.mo.WeikeMo(mWeikeMo);
                mo.local_path = local_path;
                WeKeListResp.ContentBean weikeMo = new WeKeListResp.ContentBean();
                weikeMo.videoUrl = mo.local_path;
                weikeMo.name = mo.getName();
                weikeMo.thumbUpTimes = -1;
                weikeMo.browseTimes = -1;
                PlayVideoActivity.startPlayVideoActivity(WeikeActivity.this, weikeMo);
            }

            @Override
            public void onRecordFailed() {
                disMissSaveLoading();
                // The dialog is closed on failure as well as on success, so it never stays on
                // screen.
                ToastUtils.showShort(R.string.file_error);
            }
        }, previewFileName, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener and bus registrations made in initView and onCreate.
        PenSDK.getInstance().removeListener(mPenScannerListener);
        RxBus.get().unregister(this);
        // penBleWindow exists only if showPenBleWindow ran.
        if(penBleWindow!=null){
            penBleWindow.release();
        }
        if(mHandler != null){
            mHandler.removeCallbacks(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order. An open image placement layer closes first and restores the
        // menu, plus the page bar on type 2. Otherwise unsaved edits or recording show the exit
        // window, and anything else finishes with RESULT_CANCELED. Both handled cases consume the
        // key.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(fmImageBg.getVisibility() == View.VISIBLE){
                fmImage.removeView(sandboxView);
                wbMenuView.setVisibility(View.VISIBLE);
                if(2 == type) {
                    rlPage.setVisibility(View.VISIBLE);
                }
                fmImageBg.setVisibility(View.GONE);
                return true;
            }
            if(isEdit || whiteboardlistener.getIsEdit() || isRecoder) {
                showExitWindow(ivClose);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Refuses to start below Android 5.0 and shows a toast instead. The paper type named in the
     * model is stored with PaperType.setPaperType, then picks the activity: LandscapeWeikeActivity
     * for the two landscape types and PortraitWeikeActivity for the two portrait types. The model
     * travels as "room_data" and the board type under WB_TYPE.
     */
    public static void startWeikeActivity(Context context, WeikeMo mWeikeMo, int type) {
        if (context == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && context != null) {
            ABCUtils.showToast(context, "使用微课，您的手机系统版本不能低于Android5.0");
            return;
        }
        PaperType paperType = PaperType.valueOf(mWeikeMo.paper_type);
        PaperType.setPaperType(context, paperType, 0, 0);
        Intent intent = null;
        if(paperType == PaperType.LANDSCAPE_16_9
                || paperType == PaperType.LANDSCAPE_A_5) {
            intent = new Intent(context, LandscapeWeikeActivity.class);
        } else if(paperType == PaperType.PORTRAIT_16_9
                || paperType == PaperType.PORTRAIT_A_5) {
            intent = new Intent(context, PortraitWeikeActivity.class);
        }
        Log.e("startWeikeAct",mWeikeMo.toString());
        intent.putExtra("room_data", mWeikeMo);
        intent.putExtra(WeikeActivity.WB_TYPE, type);
        context.startActivity(intent);
    }
    /**
     * Shared by the cancel, save, flip and tile views wired in findView; branches on the clicked
     * view's id.
     */
    View.OnClickListener imageBarListener = new View.OnClickListener() {
        // Acts only when the placement layer holds exactly one SandboxView. Cancel and save both
        // detach the sandbox and hide the layer. Save also marks the board as edited and copies
        // the sandbox's position, scale, rotation and flips onto the whiteboard. Cancel and save
        // restore the page bar only on the recording board.
        @Override
        public void onClick(View v) {
            if (fmImage.getChildCount() == 1){
                SandboxView sandbox = (SandboxView) fmImage.getChildAt(0);
                // The sandbox background is cleared before any action, whether the layer closes or
                // stays open.
                sandbox.setBackgroundResource(R.color.transparent);
                int id = v.getId();
                if (id == R.id.tv_image_cancel) {
                    fmImage.removeView(sandbox);
                    // The sandbox is reset after removal so the reused sandboxView starts clean on
                    // the next import.
                    sandbox.reset();
                    wbMenuView.setVisibility(View.VISIBLE);
                    if(2 == type) {
                        rlPage.setVisibility(View.VISIBLE);
                    }
                    fmImageBg.setVisibility(View.GONE);
                } else if (id == R.id.tv_image_save) {
                    isEdit = true;
                    fmImage.removeView(sandbox);
                    // The sandbox is detached before addImgToWb reads its transform; addImgToWb
                    // resets it afterwards.
                    addImgToWb(sandbox);
                    wbMenuView.setVisibility(View.VISIBLE);
                    if(2 == type) {
                        rlPage.setVisibility(View.VISIBLE);
                    }
                    fmImageBg.setVisibility(View.GONE);
                } else if (id == R.id.tv_reverse_level) {
                    // Flip and tile actions change the sandbox in place and leave the layer open
                    // for more adjustments.
                    sandbox.reverseImg();
                } else if (id == R.id.tv_vertical_inversion) {
                    sandbox.verticalInversion();
                } else if (id == R.id.tv_tile) {
                    sandbox.tileImg();
                }
            }
        }
    };
    /**
     * Next page passes true and previous page passes false to whiteboardlistener.changeScreen.
     */
    View.OnClickListener changePageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_last_page) {
                whiteboardlistener.changeScreen(false);
            } else if (id == R.id.iv_next_page) {
                whiteboardlistener.changeScreen(true);
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.e(NorleTiaWeikeActivty.TAG, "onAttachedToWindow: ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.e(NorleTiaWeikeActivty.TAG, "onDetachedFromWindow: ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.e(NorleTiaWeikeActivty.TAG, "onConfigurationChanged: ");
        // Forces the root layout to measure again for the new configuration.
        llBase.requestLayout();
    }

    @Override
    protected boolean isEdit() {
        return isEdit;
    }

    @Override
    public void doFinishSave(String recordPath) {
        SaveWeiKeActivity.startSaveWeiKeActivity(this, genAppWeikeMo(mWeikeMo),
                SaveWeiKeActivity.SAVE_WEI_KE, SAVE_REQUEST_CODE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive mode is applied again on every resume.
        hideBottomUIMenu();
        LogUtils.e(NorleTiaWeikeActivty.TAG, "onResume: ");
        // Recording restarts only if onPause stopped it and the board is not already recording.
        // The restart is posted on llBase with a 1000 ms delay and skipped if the activity is
        // finishing by then. The flag is cleared even when llBase is null, so one pause leads to
        // at most one restart attempt.
        if (whiteboardlistener != null && isResmueRecord && !whiteboardlistener.isRecording()) {
            LogUtils.e(NorleTiaWeikeActivty.TAG, "onResume: " + whiteboardlistener.isRecording());
            if (llBase != null) {
                llBase.postDelayed(() -> {
                    if(!isFinishing()) {
                        whiteboardlistener.startRecord();
                    }
                }, 1000);
            }
            isResmueRecord = false;

        }
    }

    @Override
    protected boolean onNotePageNoData(int position) {
        if (position == -1) {
            return true;
        }
        if(whiteboardlistener.isLoading()){
            return false;
        }
        if(type == 2) {
            int curPage = whiteboardlistener.getCurrentPage();
            if (curPage != position - 1 ) {
                whiteboardlistener.changeScreen(position - 1);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e(NorleTiaWeikeActivty.TAG, "onSaveInstanceState: ");
    }

    @Override
    protected void onPause() {
        LogUtils.e(NorleTiaWeikeActivty.TAG, "onPause: ");
        super.onPause();
        // Recording is stopped on pause and flagged so onResume can restart it; pending posts on
        // llBase are removed along with it.
        if (whiteboardlistener != null && whiteboardlistener.isRecording()) {
            LogUtils.e(NorleTiaWeikeActivty.TAG, "onPause: " + whiteboardlistener.isRecording());
            isResmueRecord = true;
            whiteboardlistener.stopRecord();
            if (llBase != null) {
                llBase.removeCallbacks(null);
            }
        }
    }

    @Override
    public void onPageText(int cur, int total) {
        this.totalPage = total;
        this.curPage = cur;
        tvPage.setText(String.valueOf(cur + 1) +"/" +total);
    }

    @Override
    public void onFragmentCreated(int width, int height) {
        super.onFragmentCreated(width, height);
        if(1 == type) {
            if (!TextUtils.isEmpty(mWeikeMo.background_img_url)) {
                isUpdateNote = true;
                loadNoteBg(width, height);
            }
            wbMenuView.isCanAddPage(false);
        }
        wbMenuView.init(this, whiteboardlistener, true);
    }

    /**
     * Glide decodes the URL into a bitmap. On an I/O thread the bitmap is written as JPEG at
     * quality 100 to a cache file named after the current time in milliseconds. Its size is read
     * back from that file, and a model centred on the board is built with calNoteImage. The model
     * is added to the board on the main thread, and the loading dialog is hidden on both result
     * and error.
     */
    private void loadNoteBg(int width, int height) {
        showNoteLoading();
        Glide.with(this).asBitmap().load(mWeikeMo.background_img_url).into(
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Observable.create((ObservableOnSubscribe<WBImageModel>) emitter -> {
                            WBImageModel wbImageModel = new WBImageModel();
                            File f = FileCachePathUtil.getCacheImageFile(WeikeActivity.this, String.valueOf(System.currentTimeMillis()));
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(f);
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (FileNotFoundException e) {
                                emitter.onError(e);
                            }finally {
                                if(fos != null){
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            // The size comes from the written file, so the model's dimensions and
                            // local_url describe the same image.
                            Point bitmapSize = ABCWhiteBoardActivity.getBitmapSize(f.getAbsolutePath());
                            wbImageModel.width = bitmapSize.x;
                            wbImageModel.height = bitmapSize.y;
                            emitter.onNext(calNoteImage(width / 2, height /2, width, height,
                                    bitmapSize.x, bitmapSize.y, f.getAbsolutePath()));
                        }).compose(RxSchedulers.io_main()).subscribe(new Observer<WBImageModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(WBImageModel wbImageModel) {
                                hideNoteLoading();
                                if (whiteboardlistener != null && wbImageModel != null) {
                                    // The second argument false is passed here, unlike the
                                    // single-argument addPhotoImage that addImgToWb uses for
                                    // placed photos.
                                    whiteboardlistener.addPhotoImage(wbImageModel, false);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideNoteLoading();
                                ToastUtils.showShort(R.string.file_error);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                }
        );
    }

    /**
     * The fit scale is the smaller of the two board-to-image ratios, so the whole image fits on
     * the board. For a 1600x900 board and an 800x600 image, scalex is 2 and scaley is 1.5, so the
     * scale is 1.5 and the image is drawn at 1200x900. Width and height stay the unscaled image
     * size, and there is no rotation or flip.
     */
    private WBImageModel calNoteImage(float x, float y,float dw, float dh, float dfw, float dfh, String local_url) {
        WBImageModel wbImageModel = new WBImageModel();
        float scalex = dw / dfw;
        float scaley = dh / dfh;
        float finalRatio = scalex < scaley ? scalex : scaley;
        wbImageModel.x = x;
        wbImageModel.y = y;
        wbImageModel.scale = finalRatio;
        wbImageModel.rotate = 0;
        wbImageModel.width = dfw;
        wbImageModel.height = dfh;
        wbImageModel.local_url = local_url;
        wbImageModel.isVerticalInversion = false;
        wbImageModel.isReverseImg = false;
        return wbImageModel;
    }

    @Override
    protected void showGuide() {
        // Only type 2 shows the record guide, and only while the stored first-time flag is set.
        // The flag is cleared before the guide shows, so it appears once.
        if(type == 2
                &&SharePreferencesUtil.getInstance(this).getIsFirstReordWeike()) {
            SharePreferencesUtil.getInstance(this).setFirstReordWeike();
            GuideHelper guideHelper = new GuideHelper(this);
            guideHelper.addPage(
                    new GuideHelper.TipData(R.drawable.ic_record_guide,Gravity.BOTTOM | Gravity.LEFT,ivRecorder));
            guideHelper.show(false);
        }
    }

    @Override
    protected void showScreenShotPage(String imagePath) {
        // Any earlier screenshot dialog is dismissed so only one is ever open.
        if(whiteBoardImageDialog != null) {
            whiteBoardImageDialog.dismiss();
        }
        whiteBoardImageDialog = new WhiteBoardImageDialog(this, imagePath, true, null);
        whiteBoardImageDialog.show();
    }

    @Override
    protected void onRecorderStart() {
        super.onRecorderStart();
        // While recording, the button shows the pause icon, the timer changes colour and preview
        // is disabled.
        ivRecorder.setImageResource(R.drawable.ic_pause);
        tvRecorderTime.setTextColor(getResources().getColor(R.color.c1));
        updatePreviewButton(false);
        // The stop-recording guide shows on the first recording start of type 2, and its flag is
        // cleared after showing.
        if(2 == type
                && SharePreferencesUtil.getInstance(this).getIsFirstStopReordWeike()) {
            GuideHelper guideHelper = new GuideHelper(this);
            guideHelper.addPage(
                    new GuideHelper.TipData(R.drawable.ic_record_stop_guide,Gravity.BOTTOM | Gravity.LEFT,ivRecorder));
            guideHelper.show(false);
            SharePreferencesUtil.getInstance(this).setFirstStopReordWeike();
        }
    }

    @Override
    protected void onRecorderStop() {
        super.onRecorderStop();
        ivRecorder.setImageResource(R.drawable.ic_wb_recorder);
        // Preview is enabled when either the model's local video file or a file in the temporary
        // video folder exists; it stays off only when both are missing.
        if (!ABCBaseFileUtils.isExist(mWeikeMo.local_path)
                && !ABCFileUtils.tempVideoFolderFileExists(WeikeActivity.this)) {
            updatePreviewButton(false);
        } else {
            updatePreviewButton(true);
        }
    }

    @Override
    public void onRecordComplete(String video) {
        onSaveWeiKe();
    }

    private void onSaveWeiKe() {
        // The flag is set just before it is tested, so only the existence of finalVideoFileName
        // decides whether local_path moves to the new file.
        mergeMp4Success = true;
        if(timeInit > 0){
            // Duration is timeInit divided by 1000; when timeInit is zero or negative the stored
            // duration is left as it was.
            mWeikeMo.duration = timeInit / 1000;
        }
        mWeikeMo.totalPage = totalPage;
        if(mergeMp4Success
                && ABCBaseFileUtils.isExist(finalVideoFileName)){
            // 检查原视频是否存在，存在则删除
            if(!TextUtils.isEmpty(mWeikeMo.local_path) &&
                    !mWeikeMo.local_path.equals(finalVideoFileName)) {
                ABCBaseFileUtils.delete(mWeikeMo.local_path);
            }
            mWeikeMo.local_path = finalVideoFileName;
        }
        // An id of 0 marks a model not saved before, so it gets the current time in milliseconds
        // as its id.
        if(mWeikeMo.id == 0){
            mWeikeMo.id = System.currentTimeMillis();
        }
        if(mWeikeMo.userCacheID == 0) {
            UserMo userMo = SharePreferencesUtil.getInstance(WeikeActivity.this).getUserMo();
            // Uses the stored user's id, or -1 when no user is stored.
            mWeikeMo.userCacheID = userMo != null ? userMo.id : -1;
        }
        disMissSaveLoading();
        // A failed merge finishes here without starting the main screen.
        if(mWeikeMo.local_path == null || !ABCBaseFileUtils.isExist(mWeikeMo.local_path)){
            ABCUtils.showToast(this, "合成失败请重试");
            finish();
            return;
        }
        // The main screen is reached through the implicit action "<package>.main". CLEAR_TOP with
        // SINGLE_TOP brings an existing instance forward instead of stacking a new one, and it
        // receives the saved model as "WEI_KE".
        Intent intent = new Intent(getPackageName() + ".main");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        WeikeMo genAppWeikeMo = genAppWeikeMo(mWeikeMo);
        // Brief, password, price, subject and label are taken from mUserWeikeMo, the model
        // returned by the save form or the bus event.
        genAppWeikeMo.brief = mUserWeikeMo.brief;
        genAppWeikeMo.coursePassword = mUserWeikeMo.coursePassword;
        genAppWeikeMo.price = mUserWeikeMo.price;
        genAppWeikeMo.subjectId = mUserWeikeMo.subjectId;
        genAppWeikeMo.subjectStr = mUserWeikeMo.subjectStr;
        genAppWeikeMo.courseLabelStr = mUserWeikeMo.courseLabelStr;
        intent.putExtra("WEI_KE", genAppWeikeMo);
        startActivity(intent);
    }

    @Override
    protected void onRecorderError() {
        super.onRecorderError();
        // Closes any save dialog and stops recording after reporting the error.
        disMissSaveLoading();
        ToastUtils.showShort(R.string.record_error);
        stopRecord();
    }

    @Override
    public void isCanUndo(boolean canUndo) {
        ivUndo.setEnabled(canUndo);
    }

    @Override
    public void isCanRedo(boolean canRedo) {
        this.ivRedo.setEnabled(canRedo);
    }

    @Override
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void showLoginView() {
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_CODE);
    }

    @Override
    protected void updatePreviewButton(boolean enabled) {
        ivPreview.setEnabled(enabled);
    }

    @Override
    public void onDownLoadSuccess(String url, String local) {
        super.onDownLoadSuccess(url, local);
    }

    @Override
    public void onDownLoadProgress(long totalLen, long len) {
        super.onDownLoadProgress(totalLen, len);
    }

    @Override
    public void onDownLoadFail() {
        super.onDownLoadFail();
    }

    /**
     * Rebuilds the sandbox placement as a board image: position from its vector, its scale and
     * rotation, its flips, and the image path stored in its tag by AsyncImageTask. width and
     * height are the bitmap's own pixel size, with scaling carried separately in scale. The
     * sandbox is reset once the model is handed over.
     */
    private void addImgToWb(SandboxView sandbox) {
        WBImageModel wbImageModel = new WBImageModel();
        float mScale = sandbox.getScale();
        Vector2D vector2D = sandbox.getVector2D();
        //图片路径
        String imagePath = (String) sandbox.getTag();
        Point bitmapSize = sandbox.getBitmapSize();
        float x = vector2D.getX();
        float y = vector2D.getY();
        float width = bitmapSize.x;
        float height = bitmapSize.y;
        float rotate = sandbox.getRotate();
        wbImageModel.x = x;
        wbImageModel.y = y;
        wbImageModel.scale = mScale;
        wbImageModel.rotate = rotate;
        wbImageModel.width = width;
        wbImageModel.height = height;
        wbImageModel.local_url = imagePath;
        wbImageModel.isVerticalInversion = sandbox.isVerticalInversion();
        wbImageModel.isReverseImg = sandbox.isReverseImg();
        if (whiteboardlistener != null) {
            whiteboardlistener.addPhotoImage(wbImageModel);
        }
        sandbox.reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Immersive mode is applied again because the returning screen may have shown the system
        // bars.
        hideBottomUIMenu();
        // Request 10004 is the save form opened by doFinishSave. Its returned model replaces
        // mWeikeMo and mUserWeikeMo, and the video is processed into finalVideoFileName with this
        // activity as listener, which leads to onRecordComplete.
        if(resultCode == RESULT_OK
                && requestCode == SAVE_REQUEST_CODE
                && data != null) {
            final   WeikeMo weikeMo = data.getParcelableExtra("wei_ke_mo");
            if(weikeMo != null){
                mWeikeMo = genLibWeikeMo(mUserWeikeMo = weikeMo);
                isSave = true;
                showSaveLoading(getString(R.string.saving));
                new VideoProcessTask(whiteboardlistener,
                        mWeikeMo.local_path,
                        this,
                        finalVideoFileName,
                        false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
        // Request 999 returns a picked document. The Uri resolves to a file, and only files whose
        // lowercased path ends in .pdf, .doc, .docx, .ppt, .pptx, .xls or .xlsx are uploaded
        // through yunPanListView. Other files and missing files show a toast instead. The loading
        // dialog opened here is closed in onFinish.
        if (requestCode == 999
                && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            showLoading();
            FileUtils.getFilePathFromUri(this, uri, new BaseCallBack<File>() {
                @Override
                protected void onSuccess(File data) {
                    if (data != null && data.exists()) {
                        // Locale.ROOT lowercasing lets a path such as "A.PDF" match the ".pdf"
                        // check on any device locale.
                        String path = data.getAbsolutePath().toLowerCase(Locale.ROOT);
                        if (path.endsWith(".pdf")
                                || path.endsWith(".doc")
                                || path.endsWith(".docx")
                                || path.endsWith(".ppt")
                                || path.endsWith(".pptx")
                                || path.endsWith(".xls")
                                || path.endsWith(".xlsx")) {
                            yunPanListView.uploadFile(data);
                        } else {
                            ABCLiveSDK.showToast(getString(R.string.abc_file_port));
                        }
                    } else {
                        ABCLiveSDK.showToast(getString(R.string.abc_file_empty));
                    }
                }

                @Override
                protected void onFinish(Object... t) {
                    cancelDialog();
                }
            });
        }
    }

    @Override
    public void onTakeResultData(@NonNull String imagePath) {
        hideBottomUIMenu();
        // Each captured or picked image gets a new AsyncImageTask, so decoding runs off the main
        // thread.
        new AsyncImageTask().execute(imagePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void setPageText(String page) {
        tvPage.setText(page);
    }

    @Override
    protected void canDoChangePage(boolean canChange) {
        // Previous and next are always enabled or disabled together.
        ivLastPage.setEnabled(canChange);
        ivNextPage.setEnabled(canChange);
    }

    @Override
    protected void setRecordTime(String time) {
        tvRecorderTime.setText(time);
    }

    @Override
    protected void onPenStateChange(int state) {
        // Forwards the pen state to the scan window and the menu; either may not exist yet.
        if(penBleWindow != null) {
            penBleWindow.onStateChange(state);
        }
        if(wbMenuView != null) {
            wbMenuView.setBlePenState(state);
        }
    }


    @Override
    protected void showPenBleWindow() {
        // The scan window is created on first use at full size and reused afterwards; it is
        // anchored on fmImage, centred.
        if(penBleWindow == null) {
            penBleWindow = new PenBleWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            penBleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        penBleWindow.showAtLocation(fmImage, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onYunPanClick() {
        showYunPanListView();
    }

    /**
     * The list view and its popup are each created once. Every call refreshes the list with
     * refreshData(1) before showing it at the top of getContetView(). Picking an item dismisses
     * the popup and passes the remote URL and local path to loadPDF.
     */
    public void showYunPanListView(){
        if(yunPanListView == null) {
            yunPanListView = new ABCYunPanListView(WeikeActivity.this);
            yunPanListView.setYunPanListener(new ABCYunPanListView.YunPanListener() {
                @Override
                public void onClose() {
                    if(yunPanPopWindow.isShowing()) {
                        yunPanPopWindow.dismiss();
                    }
                }

                @Override
                public void onSelectYunPanData(String url, String local) {
                    if(yunPanPopWindow.isShowing()) {
                        yunPanPopWindow.dismiss();
                    }
                    loadPDF(url, local);
                }
            });
        }
        if(yunPanPopWindow == null){
            yunPanPopWindow = new ABCLivePopView(WeikeActivity.this, yunPanListView, true);
            yunPanPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        yunPanListView.refreshData(1);
        yunPanPopWindow.showAtLocation(getContetView(), Gravity.TOP, 0, 0);
    }

    /**
     * Anchor view for the cloud list popup; subclasses can override it to anchor elsewhere.
     */
    protected View getContetView() {
        return llBase;
    }

    @Override
    public void onNetDiskClick() {}
    @Override
    public void onBleClick() {
        changeBlePenState();
    }

    @Override
    public void onAddWBPage() {
        if(whiteboardlistener != null) {
            // Switches the board to the page index returned by Utils.getUsePage().
            whiteboardlistener.changeScreen(Utils.getUsePage());
        }
    }

    @Override
    public void onBluetoothClick() {
    }

    @Override
    public void onAddImageClick() {
        showPhotoDialog();
    }

    @Override
    public void onScreenShotClick() {
        if(whiteboardlistener != null){
            // isDoScreenShot is set before the request. The board writes to screenShotFileName and
            // reports back to this activity.
            isDoScreenShot = true;
            whiteboardlistener.getScreenShot(screenShotFileName, this);
        }
    }

    @Override
    protected void onSaveNoteData(String img) {
        // Stores the note image on the model, posts it as a new note or an update depending on
        // isUpdateNote, and closes the board.
        mWeikeMo.background_img_url = img;
        if(!isUpdateNote) {
            RxBus.get().post("insert_note", BaseWeikeActivity.genAppWeikeMo(mWeikeMo));
        } else {
            RxBus.get().post("update_note", BaseWeikeActivity.genAppWeikeMo(mWeikeMo));
        }
        finish();
    }

    @Override
    public void onEnabledStateChanged(boolean enable) {

    }

    /**
     * Binds every view from ac_white_board and attaches the page and image toolbar listeners;
     * onCreate calls it before initView so the fields are set.
     */
    public void findView() {

        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivRecorder = (ImageView) findViewById(R.id.iv_recorder);
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        tvRecorderTime = (TextView) findViewById(R.id.tv_recorder_time);
        fmImage = (FrameLayout) findViewById(R.id.fm_image);
        tvImageCancel = (TextView) findViewById(R.id.tv_image_cancel);
        tvImageSave = (TextView) findViewById(R.id.tv_image_save);
        llImage = (LinearLayout) findViewById(R.id.ll_image);
        rlImageFame = (RelativeLayout) findViewById(R.id.rl_image_fame);
        ivLastPage = (ImageView) findViewById(R.id.iv_last_page);
        tvPage = (TextView) findViewById(R.id.tv_page);
        ivNextPage = (ImageView) findViewById(R.id.iv_next_page);
        rlPage = (LinearLayout) findViewById(R.id.rl_page);
        wbMenuView = (WeikeWBMenu) findViewById(R.id.wb_menu_view);
        ivUndo = (ImageView) findViewById(R.id.iv_undo);
        ivRedo = (ImageView) findViewById(R.id.iv_redo);
        llBase = (LinearLayout) findViewById(R.id.ll_base);
        content = (RelativeLayout) findViewById(R.id.content);
        tvReverseLevel = (TextView) findViewById(R.id.tv_reverse_level);
        tvTile = (TextView) findViewById(R.id.tv_tile);
        tvVerticalInversion = (TextView) findViewById(R.id.tv_vertical_inversion);
        llRecord = (LinearLayout) findViewById(R.id.ll_record);
        fmImageBg = (FrameLayout) findViewById(R.id.fm_image_bg);

        ivNextPage.setOnClickListener(changePageListener);
        ivLastPage.setOnClickListener(changePageListener);
        tvImageCancel.setOnClickListener(imageBarListener);
        tvTile.setOnClickListener(imageBarListener);
        tvImageSave.setOnClickListener(imageBarListener);
        tvReverseLevel.setOnClickListener(imageBarListener);
        tvVerticalInversion.setOnClickListener(imageBarListener);
    }

    @Override
    public int getFragmentRes() {
        return R.id.content;
    }

    @Override
    public void loadImage(String name, String thumb) {

    }

    @Override
    public void sendMsg(String msg, int type) {

    }

    /**
     * Decodes a reduced bitmap in the background. Any exception is logged through BuglyLog and
     * returns null, and a null result leaves the screen unchanged. Because onTakeResultData makes
     * a new task for each image, isFistCheckSize starts true every time, so the sizing and
     * re-adding branch runs on every import.
     */
    private final class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
        String originalPath;
        public boolean isFistCheckSize = true;
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                originalPath = params[0];
                return BitmapUtil.getSmallBitmap(originalPath);
            } catch (Exception e) {
                BuglyLog.e(AsyncImageTask.class.getSimpleName(), e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // The board scale is reset before the placement layer is sized to
                // whiteboardlistener.getSize().
                whiteboardlistener.resetScale();
                if(sandboxView == null) {
                    sandboxView = new SandboxView(WeikeActivity.this);
                }
                sandboxView.setBitmap(result);
                sandboxView.setTag(originalPath);
                if(isFistCheckSize) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fmImage.getLayoutParams();
                    Point size = whiteboardlistener.getSize();
                    lp.width = size.x;
                    lp.height = size.y;
                    fmImage.setLayoutParams(lp);
                    isFistCheckSize = false;
                    // An empty click listener makes the frame take taps, so they do not fall
                    // through to the views behind the placement layer.
                    rlImageFame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Clearing the layer before adding the sandbox leaves exactly one child, which
                    // imageBarListener requires before it acts.
                    fmImage.removeAllViews();
                    fmImage.addView(sandboxView);
                }
                // The page bar and menu stay hidden while an image is placed; cancel, save and
                // back restore them.
                rlPage.setVisibility(View.GONE);
                wbMenuView.setVisibility(View.GONE);
                fmImageBg.setVisibility(View.VISIBLE);
            }
        }
    }
}
