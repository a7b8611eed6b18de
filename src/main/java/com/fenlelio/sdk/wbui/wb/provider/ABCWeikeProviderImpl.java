/*
 * Connects a whiteboard manager and a PDF page renderer to the weike provider interface, and
 * chains the background tasks that save a recording. initWB must run first: it stores the UI
 * bridge and paper size. initManager then creates the ABCWBManager, which most other methods use
 * without a null check. Pen events are forwarded to the manager on the UI thread. Saving runs
 * generateVideo, then a screenshot, then VideoProcessTask, then videoFileMergeListener, then
 * ABCMergeFileTask, then whiteboardMergeListener, which reports to the bridge. The temp paths
 * stored by generateVideo are shared with these listeners.
 */
package com.fenlelio.sdk.wbui.wb.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.norletia.livemeeting.imwblib.wbui.sketch.ABCRecordConstants;
import com.norletia.livemeeting.imwblib.wbui.sketch.ABCWeikeProvider;
import com.norletia.livemeeting.imwblib.wbui.sketch.merge.ABCVideoFileImpl;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCRecordSketch;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCWBUIBrigde;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.clip.ABCRecorderClient;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.ABCPDFProvider;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.ABCWBManager;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.OnWBUIListener;
import com.norletia.livemeeting.sdk.ABCRecordImageModel;
import com.norletia.util.ABCBitmapUtil;
import com.norletia.util.ABCMergeFileTask;
import com.norletia.util.ABCRecordUtils;
import com.fenlelio.sdk.wbui.util.CopySnapShotTask;
import com.fenlelio.sdk.wbui.util.FileUtils;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.fenlelio.sdk.wbui.util.VideoProcessTask;

import org.norletia.common.util.util.ConvertUtils;

public class ABCWeikeProviderImpl implements ABCWeikeProvider {

    protected boolean loading = false;
    /**
     * getIsVertical is true for this default, so rendered PDF pages are centred in portrait layout
     * unless a subclass changes the type.
     */
    protected PaperType mPaperType = PaperType.PORTRAIT_A_5;
    /**
     * 文档渲染监听
     */
    private ABCPDFProviderImpl.OnPDFRenderListener mPdfRenderListener = new ABCPDFProviderImpl.OnPDFRenderListener() {

        // Called with the file path of a rendered page image; it adds that image to the manager as
        // the page's PDF background.
        @Override
        public void onPDFRenderComplete(final String path, final int pageIdx) {
            // The field is copied to a local so that release() setting it to null cannot affect
            // this callback after the check has passed.
            final Activity currentActivity = activity;
            if (currentActivity == null) return;
            // The centring values are computed before switching threads; the runnable reads them
            // as x, y, width and height at indexes 0 to 3.
            final float[] params = ABCBitmapUtil.getBitmapCenterParams(currentActivity, path, getIsVertical());
            // 在UI线程添加图片
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ABCRecordImageModel image = new ABCRecordImageModel();
                    image.x = params[0];
                    image.y = params[1];
                    image.width = params[2];
                    image.height = params[3];
                    image.local_url = path;
                    image.index = pageIdx;
                    manager.addPDFImage(image, pageIdx);
                }
            });
            // This runs on the calling thread rather than inside the runnable, so the page text
            // may be reported before the image has been added on the UI thread.
            onWBUIListener.onPageTxt(pageIdx, ABCRecordUtils.getUsePage());
        }

        @Override
        public void onPDFRenderFailed(Exception e) {
        }
    };
    private ABCWBUIBrigde abcUIbridge;
    private ABCFileDataProviderImpl abcFileDataProviderImpl;
    private OnWBUIListener onWBUIListener;
    private ABCWBManager manager;
    private ABCPDFProvider abcpdfProvider;
    /**
     * These two paths stay null until generateVideo stores them; both merge listeners read them
     * when they run later.
     */
    private String tempLocalWBPath = null;
    private String tempLocalWBPngPath = null;
    private String tempLocalPath = null;
    private int mPaperWidth;
    private int mPaperHeight;
    /**
     * One listener serves both preview and final saves, and the isPreview flag picks the branch.
     */
    private ABCVideoFileImpl.OnVideoFileMergeListener videoFileMergeListener = new ABCVideoFileImpl.OnVideoFileMergeListener() {
        @Override
        public void onVideoFileMergeComplete(boolean isPreview, String videoDownloadUrl) {
            if (isPreview) {
                abcUIbridge.showLoading(false);
                abcUIbridge.onPreviewSaved(true, videoDownloadUrl);
            } else {
                // A non-preview video merge always continues with the whiteboard merge, whether it
                // succeeds or fails, so the bridge finally hears the whiteboard merge result.
                startMergeWhiteboard(activity, whiteboardMergeListener, tempLocalWBPath, tempLocalWBPngPath);
            }
        }

        @Override
        public void onVideoFileMergeFailed(boolean isPreview) {
            if (isPreview) {
                Log.e("onVideoFileMergeFailed", " isPreview " + isPreview);
                abcUIbridge.showLoading(false);
            } else {
                startMergeWhiteboard(activity, whiteboardMergeListener, tempLocalWBPath, tempLocalWBPngPath);
            }
        }
    };
    private int currentVideoIndex;
    private Activity activity;
    private int mAppType = 0;


    private ABCRecorderClient mClipClient;// 录课打包工具

    /**
     * Only the PDF provider and file data provider are built here; manager and abcUIbridge stay
     * null until initManager and initWB run.
     */
    public ABCWeikeProviderImpl(Activity mActivity) {
        activity = mActivity;
        abcpdfProvider = new ABCPDFProviderImpl(activity, mPdfRenderListener);
        abcFileDataProviderImpl = ABCFileDataProviderImpl.build(mActivity);
    }

    /**
     * Last step of generateVideo; either way it hides loading and returns the temp paths stored by
     * generateVideo.
     */
    private ABCMergeFileTask.MergeListener whiteboardMergeListener = new ABCMergeFileTask.MergeListener() {

        @Override
        public void onMergeComplete(String[] videoUriList) {

            abcUIbridge.showLoading(false);
            // On success the bridge gets the screenshot and final video file names held by the
            // file data provider.
            abcUIbridge.onWhiteboardSaved(true, abcFileDataProviderImpl.screenShotFileName, abcFileDataProviderImpl.finalVideoFileName, tempLocalWBPath, tempLocalWBPngPath);

        }

        @Override
        public void onMergeFailed() {
            abcUIbridge.showLoading(false);
            abcUIbridge.onWhiteboardSaved(false, null, null, tempLocalWBPath, tempLocalWBPngPath);

        }
    };

    /**
     * In PDF mode the target page is loaded first. Redo history is then cleared before the manager
     * switches screens, so redo cannot reach strokes from the previous page.
     */
    @Override
    public void doChangeScreen(int fromIndex) {
        // bgMode 1: PDF 模式
        if (manager.bgMode == 1) {
            abcpdfProvider.loadPage(fromIndex);
        }

        manager.cleanRedo();
        manager.doChangeScreen(fromIndex);
    }

    private void loadPdfForUri(String path) {
    }

    @Override
    public void initManager(int width, int height, ABCRecordSketch mCurrentSketch, boolean canEditOrNeed, String filePath, String tempWBSnapShotFile, OnWBUIListener listener) {

        // A new manager replaces any earlier one; the listener is also kept here for page text and
        // redo notices.
        manager = new ABCWBManager(activity, mCurrentSketch, canEditOrNeed, listener);
        manager.setSize(width, height);
        this.onWBUIListener = listener;

        //判断存在pdf加载pdf
        if (!TextUtils.isEmpty(filePath)) {
            // Any non-empty filePath sets background mode 1, which isPDFMode and doChangeScreen
            // check.
            setPdfModeIfSdcardExists();

            loadPdfForUri(filePath);
        }
        //判断存在背景图文件将文件拷贝到本地
        if (!TextUtils.isEmpty(tempWBSnapShotFile)) {
            // doAfterLoading runs only through this task's callbacks, on both success and error.
            copySnapShot(tempWBSnapShotFile);
        }

    }

    /**
     * 拷贝背景图
     */
    private void copySnapShot(String sourcePath) {


        // The copy target is tempWBPNGFile, the same file later passed to ABCMergeFileTask as a
        // destination.
        CopySnapShotTask task = new CopySnapShotTask(sourcePath, abcFileDataProviderImpl.tempWBPNGFile, new CopySnapShotTask.OnCopySnapShotListener() {
            @Override
            public void onCopySnapShotSuccess(String imgPath) {
                doAfterLoading();
            }


            @Override
            public void onCopySnapShotError() {

                doAfterLoading();
            }
        });
        task.execute();

    }


    /**
     * Uses abcUIbridge and onWBUIListener without null checks, so initWB and initManager must have
     * run.
     */
    private void doAfterLoading() {
        abcUIbridge.showLoading(false);

        // Goes through doChangeScreen, so in PDF mode page 0 is loaded as well.
        doChangeScreen(0);
        onWBUIListener.isCanRedo(true);

        // Margins are given in dp and converted to pixels; the manager takes them in the order top,
        // left, bottom, right, so the top margin is larger (46dp) than the other three (12dp each).
        setWaterMargin(ConvertUtils.dp2px(46), ConvertUtils.dp2px(12), ConvertUtils.dp2px(12), ConvertUtils.dp2px(12));

    }

    private void setPdfModeIfSdcardExists() {
        manager.bgMode = 1;
    }


    /**
     * Only PORTRAIT_16_9 and PORTRAIT_A_5 count as vertical; every other paper type is treated as
     * landscape.
     */
    protected boolean getIsVertical() {
        return mPaperType == PaperType.PORTRAIT_16_9 || mPaperType == PaperType.PORTRAIT_A_5;
    }

    @Override
    public Point getSize() {
        return null;
    }

    @Override
    public int getCurrentPage() {
        return manager.getCurrentIdx();
    }

    @Override
    public boolean getIsEdit() {
        return false;
    }

    @Override
    public boolean initWB(ABCWBUIBrigde brigde, Bundle bundle) {
        // Returns false and leaves every field unchanged if either argument is null.
        if (brigde == null || bundle == null)
            return false;

        // A missing key falls back to 1080 by 1920.
        mPaperWidth = bundle.getInt("paper_width", 1080);
        mPaperHeight = bundle.getInt("paper_height", 1920);
        mAppType = bundle.getInt("appType", 0);
        // The static constants are global. Width gets the shorter side and height the longer, so a
        // 1920 by 1080 bundle still yields 1080 by 1920.
        ABCRecordConstants.STANDARD_WIDTH = mPaperWidth < mPaperHeight ? mPaperWidth : mPaperHeight;
        ABCRecordConstants.STANDARD_HEIGHT = mPaperWidth < mPaperHeight ? mPaperHeight : mPaperWidth;
        abcUIbridge = brigde;

        return true;
    }

    @Override
    public void initPen() {

    }

    @Override
    public String getFinalVideoFileName() {

        //视频path 返回给上层
        return abcFileDataProviderImpl.finalVideoFileName;

    }

    /**
     * Ignored when there is no manager or the path is empty. The bridge gets the path on success
     * and null on failure.
     */
    @Override
    public void getScreenShot(final String path) {
        if (manager == null || TextUtils.isEmpty(path)) return;
        // The saved screenshot file is removed before capturing, even though this capture writes
        // to the given path.
        if (FileUtils.isExist(abcFileDataProviderImpl.screenShotFileName)) {

            FileUtils.delete(abcFileDataProviderImpl.screenShotFileName);
        }

        manager.getScreenShot(path, new ABCWBManager.WBScreenShotListener() {
            @Override
            public void onWBScreenShotSuccess() {
                if (abcUIbridge != null) {
                    abcUIbridge.onScreenShot(path);
                }
            }

            @Override
            public void onWBScreenShotFailed() {
                if (abcUIbridge != null) {
                    abcUIbridge.onScreenShot(null);
                }
            }
        });
    }

    @Override
    public void previewVideo(String videoPath) {
        // Loading is hidden again only by videoFileMergeListener's preview branch.
        abcUIbridge.showLoading(true);
        VideoProcessTask task = new VideoProcessTask(activity, videoPath, videoFileMergeListener, abcFileDataProviderImpl.previewFileName, false);

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void generateVideo(final String local_path, String tempLocalWBPath, String tempLocalWBPngPath) {

        // These are stored for the merge listeners, which run after this method returns.
        tempLocalPath = local_path;
        this.tempLocalWBPath = tempLocalWBPath;
        this.tempLocalWBPngPath = tempLocalWBPngPath;
        abcUIbridge.showLoading(true);


        // Deleting the old screenshot first means a leftover file from an earlier save is not
        // merged.
        if (FileUtils.isExist(abcFileDataProviderImpl.screenShotFileName)) {

            FileUtils.delete(abcFileDataProviderImpl.screenShotFileName);
        }

        // Video processing starts only once the screenshot has been written; a failed screenshot
        // ends the save at once.
        manager.getScreenShot(abcFileDataProviderImpl.screenShotFileName, new ABCWBManager.WBScreenShotListener() {
            @Override
            public void onWBScreenShotSuccess() {
                VideoProcessTask task = new VideoProcessTask(activity, local_path, videoFileMergeListener, abcFileDataProviderImpl.finalVideoFileName, false);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onWBScreenShotFailed() {
                abcUIbridge.showLoading(false);
                // The fields are named explicitly because the method parameters with the same
                // names hide them.
                abcUIbridge.onWhiteboardSaved(false, null, null, ABCWeikeProviderImpl.this.tempLocalWBPath, ABCWeikeProviderImpl.this.tempLocalWBPngPath);

            }
        });

    }

    @Override
    public void releasePen() {

    }

    @Override
    public void release() {
        releasePen();

        // After this, getActivity returns null, so pen events are ignored and PDF render callbacks
        // return early.
        activity = null;
    }


    @Override
    public boolean setDrawMode(int modelDraw) {
        return false;
    }

    @Override
    public boolean isPDFMode() {
        return manager.bgMode == 1;
    }

    @Override
    public boolean sendAddPDF(String url) {
        return false;
    }

    @Override
    public boolean addPhotoImage(ABCRecordImageModel image) {
        manager.addPhotoImage(image);
        return true;
    }

    @Override
    public boolean addPDFImage(ABCRecordImageModel image) {
        manager.addPDFImage(image, getCurrentPage());
        return true;
    }

    @Override
    public boolean redo() {
        return false;
    }

    @Override
    public boolean undo() {
        return false;
    }

    @Override
    public boolean clearBgPics() {
        manager.clearBgPics();
        return true;
    }

    @Override
    public boolean resetScale() {
        return false;
    }

    /**
     * Returns true even when the call is ignored because the activity or manager is missing, so
     * callers cannot tell whether it ran.
     */
    @Override
    public boolean resetTouchUp(final int x, final int y) {

        if (getActivity() == null || manager == null) return true;

        // Called from a background thread, the runnable is queued, so events run in the order they
        // were posted. Called on the UI thread, it runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.resetTouchUp(x, y);
            }
        });
        return true;
    }

    /**
     * Begins a stroke; with doMouseDragged and doMouseUp it forms the down, drag and up sequence
     * the manager receives.
     */
    @Override
    public boolean doMouseDown(final float px, final float py, final float pressure, final boolean isCustomPaperType) {

        if (getActivity() == null || manager == null) return true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.doMouseDown(px, py, pressure, isCustomPaperType);
            }
        });
        return true;
    }

    @Override
    public boolean doMouseDragged(final float px, final float py, final float pressure, final boolean isCustomPaperType) {
        if (getActivity() == null || manager == null) return true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.doMouseDragged(px, py, pressure, isCustomPaperType);
            }
        });
        return true;
    }

    @Override
    public boolean doMouseUp(final float px, final float py, final float pressure, final boolean isCustomPaperType) {
        if (getActivity() == null || manager == null) return true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.doMouseUp(px, py, pressure, isCustomPaperType);
            }
        });
        return true;
    }

    /**
     * Forwards a point with no pressure value; the call pattern matches the other pen methods.
     */
    @Override
    public boolean doHangDraw(final float px, final float py, final boolean isCustomPaperType) {
        if (getActivity() == null || manager == null) return true;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.doHangDraw(px, py, isCustomPaperType);
            }
        });
        return true;
    }

    @Override
    public boolean setPenRegion(final float topLeftX, final float topLeftY, final float bottomRightX, final float bottomRightY, final boolean isCustomPaperType) {
        // Only this method checks isFinishing. It also checks whether the manager is null.
        if (activity == null || activity.isFinishing() || manager == null) return true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.setPenRegion(topLeftX, topLeftY, bottomRightX, bottomRightY, isCustomPaperType);
            }
        });
        return true;
    }

    @Override
    public boolean setToolType(int color, int mode, int size) {
        // The incoming color is an index, mapped to an Android color value.
        color = ABCRecordUtils.getAndroidColorByIndex(color);
        // The manager's mode numbers start one higher than the caller's, so mode 0 arrives as 1.
        manager.setToolType(color, mode + 1, size);
        return true;
    }

    @Override
    public boolean resetPDF() {
        manager.resetPDF();
        return true;
    }

    @Override
    public void clearCurrentScreen() {
        // Clears only the page the manager currently shows.
        manager.clearScreen(manager.getCurrentIdx());
    }

    public boolean clearPDF() {
        manager.clearPDF();
        return true;
    }

    @Override
    public boolean setWaterMargin(float left, float top, float right, float bottom) {
        manager.setWaterMargin(left, top, right, bottom);
        return true;
    }

    /**
     * Pairs the caller's temp whiteboard and PNG paths with the provider's tempWBFile,
     * tempWBPNGFile and timeSuffixFileName, and reports through the given listener.
     */
    public void startMergeWhiteboard(final Context context, ABCMergeFileTask.MergeListener listener, String tempLocalWBPath, String tempLocalWBPngPath) {


        ABCMergeFileTask task = new ABCMergeFileTask(context, tempLocalWBPath, abcFileDataProviderImpl.tempWBFile, tempLocalWBPngPath,
                abcFileDataProviderImpl.tempWBPNGFile, abcFileDataProviderImpl.timeSuffixFileName, listener);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 返回当前构建通信layer的activity
     */
    public Activity getActivity() {
        // Null after release().
        return activity;
    }

}
