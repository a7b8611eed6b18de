/*
 * Hosts a shared whiteboard inside a Fragment: it receives drawing, image, PDF and command events
 * from an ABCWhiteBoardSession, keeps a per-page model in userPageData, and draws through an
 * ABCWBController. Setup runs in order. onCreate reads the paper size into the static Constants
 * and loads the PDF plugin. onCreateView builds the layers, then a one-shot layout pass fits the
 * paper into the view. The sketch's size callback creates the controller. A page switch sends an
 * ACTIVE_PAGE command, sets loading and requests a sync. onWhiteboardSyncEnd then rebuilds that
 * page, and endPageData redraws it, restores the PDF or image background and clears loading. Most
 * view work is posted to the UI thread because session and download callbacks may arrive
 * elsewhere.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norletia.core.listener.pub.WhiteBoardAdapter;
import com.norletia.core.listener.pub.pdf.ABCIPDFPlugin;
import com.norletia.core.listener.pub.pdf.ABCResultPDFCallBack;
import com.norletia.core.listener.pub.pdf.OnBitmapLoadedListener;
import com.norletia.core.socket.BaseSocket;
import com.norletia.live.wb.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calsazo.livemeeting.sdk.Constants;
import com.calsazo.livemeeting.sdk.WBImageModel;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_COWORKERLIST_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_COWORKER_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_SYNC_DOC_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_SYNC_PAGE_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.req.WB_MULTI_SYNC_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKERLIST_SYNC;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKER_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKER_SYNC;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_DOC_END_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_DOC_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_LIST_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_PAGE_END_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_PAGE_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.SWICTH_WBSHARE_REQUEST;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.SWITCH_WBSHARE_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.WHITEBOARD_SHARE_NOTIFY;
import com.calsazo.livemeeting.sdk.biz.resp.wb.share.WHITEBOARD_SHARE_REQUEST;
import com.calsazo.livemeeting.sdk.domain.ABCWhiteBoardSession;
import com.calsazo.livemeeting.sdk.domain.OnWhiteboardListener;
import com.calsazo.livemeeting.sdk.domain.model.ABCCMDData;
import com.calsazo.livemeeting.sdk.domain.model.ABCImageData;
import com.calsazo.livemeeting.sdk.domain.model.ABCLaserData;
import com.calsazo.livemeeting.sdk.domain.model.ABCPdfData;
import com.calsazo.livemeeting.sdk.domain.model.ABCSegmentData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBBaseData;
import com.calsazo.livemeeting.sdk.domain.model.ABCWBDetailMo;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.calsazo.livemeeting.sdk.util.BitmapUtil;
import com.calsazo.livemeeting.sdk.util.ClassRoomDownloadUtil;
import com.calsazo.livemeeting.sdk.wb.WBEvent;
import com.calsazo.livemeeting.sdk.wb.hub.WBInterface;
import com.wbkit.proto.WbProto3;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.norletia.common.util.util.ABCBaseFileUtils;
import org.norletia.common.util.util.ALog;
import org.norletia.common.util.util.FileCacheUtil;

public abstract class ABCBaseFragment extends Fragment implements OnWhiteboardListener, WhiteBoardAdapter, WBEvent, OnViewSizeChangedListener {
    public static final String TAG = "ABCBaseFragment";

    /**
     * Created once by initWhiteBoardAdapter. getCurWBPage, getTotalWBPage and getCurWBIdDetail
     * read it without a null check, so they need that call first.
     */
    protected ABCWhiteBoardSession whiteBoardSession;
    private RelativeLayout rootView;
    protected PicLayer picLayer;
    private ABCBaseSketch abcSketch;
    private ABCControlView controlView;
    protected BackgroundLayer bgLayer;
    private ABCIPDFPlugin pdfPlugin;

    protected WBInterface mInterface;
    protected boolean loading = false;
    private ClassRoomDownloadUtil mDownLoadUtils;
    //如果是旁听生  那么roleType为2
    protected int roleType;


    protected String uid;

    // local path of the cached pdf
    protected String localPdfPath = null;
    protected KProgressHUD defaultLoadingDialog;
    protected String lastUid;

    /**
     * 0 means image background and 1 means PDF background; only setImageMode and setPdfMode write
     * it.
     */
    protected int bgMode = 0;
    /**
     * Holds whatever onProcessWBDocEnd last received, including null.
     */
    protected ABCPdfData lastPdfData = null;

    /**
     * The last image found while parsing a sync result; endPageData re-adds it once the page is
     * redrawn. lastUid is its sender.
     */
    protected ABCImageData lastImageData = null;
    /**
     * Page index to that page's strokes and its single lecture texture. Pages are created lazily
     * by whichever method first touches an index.
     */
    protected HashMap<Integer, ABCPage> userPageData = new HashMap<Integer, ABCPage>();

    /**
     * Filled by initRegion: _scale maps paper units to view pixels, and dx_added/dy_added are the
     * half-gaps left on the short or long side.
     */
    private float _scale = 1f;
    @SuppressWarnings("FieldCanBeLocal")
    private float dx, dy, dx_added, dy_added;
    /**
     * True when the paper is taller than or as tall as it is wide. It picks which added offset
     * becomes the horizontal margin.
     */
    private boolean initPotrait = false;

    private int mPaperWidth;
    private int mPaperHeight;

    /**
     * Cleared after the first global layout so the paper fitting runs only once.
     */
    public boolean initLayout = true;

    protected ABCWBController wbController;

    protected String mPdfUrl;
    protected String mPdfCachePath;

    private int maxWidth, maxHeight;
    /**
     * Only role type 2 may change pages by flinging; see onFling.
     */
    protected boolean canScrollPage = false;
    /**
     * The stroke that live segments are appended to. It persists across addSegmentToPage calls so
     * that continuation segments join the stroke opened by the last HEAD or BOTH segment.
     */
    private ABCLineStroke tmpLineStrokeForParse = null;


    /**
     * "0" means no whiteboard has been bound yet; onInitWb replaces it only while it still holds
     * "0".
     */
    protected String curWbId = "0";
    private View.OnClickListener onClickListener;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ABCBaseFragment() {
    }

    @Override
    public void initWhiteBoardAdapter(String roomId, String uid, String nickName, int appid, int roleType) {
        // Only the first call builds the session; later calls, even with another room or uid,
        // change nothing.
        if (null == whiteBoardSession) {
            this.uid = uid;
            this.roleType = roleType;
            if (roleType == 2) {
                canScrollPage = true;
            } else {
                canScrollPage = false;
            }
            whiteBoardSession = new ABCWhiteBoardSession(getActivity(), roomId, uid, nickName, appid, roleType);
            whiteBoardSession.setOnWhiteboardListener(this);
        }
    }

    @Override
    public BaseSocket getWhiteBoardDrive() {
        // Null until initWhiteBoardAdapter has run.
        return null == whiteBoardSession ? null : whiteBoardSession.getWhiteBoardDrive();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVals must run before any layout or segment check, since initRegion and isOutOfBox
        // read the Constants it sets.
        initVals();
        // 初始化pdf插件并注册消息
        initPlugin();
    }

    private void initPlugin() {
        // The plugin class comes from the SDK and is built through its Context constructor. If
        // that fails the error is only logged, pdfPlugin stays null, and every PDF method then
        // returns early.
        Class<?> cls = ABCLiveSDK.getInstance(getActivity()).getPDFPlugin();
        if (cls != null) {
            try {
                Constructor<?> c = cls.getConstructor(Context.class);
                pdfPlugin = (ABCIPDFPlugin) c.newInstance(getActivity());
            } catch (Exception e) {
                ALog.e(e);
            }
        }
        // Registers each share and multi-sync request, response and notify message class with the
        // SDK, so the session can handle these messages.
        ABCLiveSDK.regsterSystemAction(SWICTH_WBSHARE_REQUEST.class);
        ABCLiveSDK.regsterSystemAction(SWITCH_WBSHARE_NOTIFY.class);
        ABCLiveSDK.regsterSystemAction(WHITEBOARD_SHARE_REQUEST.class);
        ABCLiveSDK.regsterSystemAction(WHITEBOARD_SHARE_NOTIFY.class);


        ABCLiveSDK.regsterSystemAction(WB_MULTI_COWORKER_REQUEST.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_COWORKERLIST_REQUEST.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_DOC_REQUEST.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_PAGE_REQUEST.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_REQUEST.class);


        ABCLiveSDK.regsterSystemAction(WB_MULTI_COWORKER_RESPONSE.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_COWORKER_SYNC.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_COWORKERLIST_SYNC.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_DOC_END_RESPONSE.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_DOC_RESPONSE.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_LIST_NOTIFY.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_NOTIFY.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_PAGE_END_RESPONSE.class);
        ABCLiveSDK.regsterSystemAction(WB_MULTI_SYNC_PAGE_RESPONSE.class);


        if (null != pdfPlugin) {
            pdfPlugin.init();
        }

        // Kept across repeated initPlugin calls; onDestroy releases it.
        if (mDownLoadUtils == null) {
            mDownLoadUtils = new ClassRoomDownloadUtil(getActivity());
        }
    }

    /**
     * Fits the landscape paper (long side wDef, short side hDef) into the measured view while
     * keeping its aspect. Example with paper 1920x1080 and a 2340x1080 view: wHad=1.78 is less
     * than wCur=2.17, so _scale=1080/1080=1, dx_added=0 and dy_added=(2340-1920)/2=210. With a
     * 1920x1200 view, wCur=1.6 is at most wHad, so _scale=1, dx_added=(1200-1080)/2=60 and
     * dy_added=0.
     */
    protected void initRegion() {
        final float wDef = Constants.STANDARD_HEIGHT;
        final float hDef = Constants.STANDARD_WIDTH;

        // Comparing long side to short side makes the fit independent of whether the view is
        // measured in portrait or landscape.
        float wMax = maxWidth < maxHeight ? maxHeight : maxWidth;
        float wMin = maxWidth < maxHeight ? maxWidth : maxHeight;
        float wHad = 1f * wDef / hDef;
        float wCur = 1f * wMax / wMin;

        if (wHad >= wCur) {
            _scale = wMax / wDef;
            dx_added = Math.abs((wMin - hDef * _scale) * 0.5f);
            dy_added = 0f;
            dx = dy = _scale;
        } else {
            _scale = wMin / hDef;
            dx_added = 0f;
            dy_added = Math.abs((wMax - wDef * _scale) * 0.5f);
            dx = dy = _scale;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the container passed in does not supply layout params for
        // the root.
        rootView = (RelativeLayout) inflater.inflate(R.layout.abc_interactive_main, null);

        controlView = (ABCControlView) rootView.findViewById(R.id.control_view);
        bgLayer = (BackgroundLayer) rootView.findViewById(R.id.abc_background_layer);
        picLayer = (PicLayer) rootView.findViewById(R.id.abc_picLayer);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ViewTreeObserver observer;
        // The global ABCLiveSDK.isVelsarex flag picks which sketch implementation is added to the
        // control view; both fill the parent and are centred.
        if (ABCLiveSDK.isVelsarex) {
            abcSketch = new ABCVelsarexSketch(getActivity(), null);
            controlView.addView(abcSketch, layoutParams);
        } else {
            abcSketch = new ABCSketch(getActivity(), null);
            controlView.addView(abcSketch, layoutParams);
        }
        // The sketch's size callback is what later creates wbController in onViewSizeChanged.
        abcSketch.setOnViewSizeChangedListener(this);
        observer = controlView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Runs once. It measures the control view, computes the region, turns the offsets
                // into margins, removes itself, and then gives each layer the reduced size.
                if (initLayout) {
                    maxWidth = controlView.getMeasuredWidth();
                    maxHeight = controlView.getMeasuredHeight();
                    initRegion();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) controlView.getLayoutParams();
                    // These int locals truncate the float offsets. For portrait paper the
                    // short-side gap becomes the left/right margin. Example: a portrait 1080x2340
                    // view gives dx=0 and dy=210, so the layers get 1080 x (2340-420)=1920.
                    int dx = (int) (initPotrait ? dx_added : dy_added);
                    int dy = (int) (initPotrait ? dy_added : dx_added);
                    layoutParams.setMargins(dx, dy, dx, dy);
                    initLayout = false;
                    controlView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int viewWidth = maxWidth;
                    int viewHeight = maxHeight;
                    viewWidth -= dx * 2;
                    viewHeight -= dy * 2;
                    abcSketch.setViewSize(viewWidth, viewHeight);
                    bgLayer.setViewSize(viewWidth, viewHeight);
                    picLayer.setViewSize(viewWidth, viewHeight);
                    controlView.requestLayout();
                    if (abcSketch instanceof ABCVelsarexSketch) {
                        // The rectangle is built from full display metrics minus the margins, not
                        // from the control view's size.
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        ((ABCVelsarexSketch) abcSketch).setCinRect(new Rect(dx, dy, screenWidth - dx, screenHeight - dy));
                    }
                    // Tells the attached WBInterface that layout is done; nothing is sent if
                    // attachWhiteBoard was not called.
                    onFragmentCreated();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (null != whiteBoardSession) {
            whiteBoardSession.release();
        }
        if (null != wbController) {
            wbController.release();
        }
        // With the plugin dropped, later PDF calls return early.
        pdfPlugin = null;
        if (mDownLoadUtils != null) {
            mDownLoadUtils.release();
        }
        super.onDestroy();
    }

    private void initVals() {
        // Without arguments it returns at once, so the static Constants keep whatever an earlier
        // instance set and initPotrait stays false. Missing keys fall back to 1080x1920.
        Bundle args = getArguments();
        if (null == args) {
            return;
        }
        mPaperWidth = args.getInt("paper_width", 1080);
        mPaperHeight = args.getInt("paper_height", 1920);

        // STANDARD_WIDTH always gets the short side and STANDARD_HEIGHT the long side, whatever
        // order the arguments came in.
        Constants.STANDARD_WIDTH = mPaperWidth < mPaperHeight ? mPaperWidth : mPaperHeight;
        Constants.STANDARD_HEIGHT = mPaperWidth < mPaperHeight ? mPaperHeight : mPaperWidth;

        initPotrait = mPaperWidth <= mPaperHeight;
    }

    public void attachWhiteBoard(WBInterface viewInterface) {
        this.mInterface = viewInterface;
    }

    public void onFragmentCreated() {
        if (null == mInterface) {
            return;
        }
        mInterface.onFragmentCreated();
    }

    /**
     * Called when a page sync finishes. On the UI thread it reloads the PDF background for the
     * current page when in PDF mode, updates the page text and redraws. It then clears the loading
     * flag set by requestChangeDrawScreen, and finally re-downloads the last image found in the
     * sync, tagged with pageindex and lastUid.
     */
    protected void endPageData(final int pageindex) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bgMode == 1) {
                    onPDFLoad(mPdfUrl, getCurWBPage());
                }
                onPageTxt(getCurWBPage(), getTotalWBPage());
                wbController.changeDrawScreen();
                setLoading(false);

                if (null != lastImageData) {
                    ALog.d("lastImageData " + lastImageData.url);
                    downloadImage(lastImageData, pageindex, lastUid);
                } else {
                    ALog.d("lastIamgeData null");
                }
            }
        });
    }

    private void onPageTxt(final int currentPage, final int totalPage) {
        ALog.d("onPageTxt " + currentPage + "totalPage " + totalPage);
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mInterface)
                    mInterface.onPageTxt(currentPage, totalPage);
            }
        });
    }

    /**
     * The new page's index equals the current total, one past the last 0-based page. With three
     * pages (0..2) it sends ACTIVE_PAGE 3 and syncs page 3. It does nothing while a page change is
     * still loading.
     */
    public void addWbPage() {
        if (loading) {
            return;
        }
        int index = getCurWBPage();
        sendChangePage(getTotalWBPage(), (int) getGapRecTime());
        requestChangeDrawScreen(index);
        requestSyncWBPage(getTotalWBPage());
        ALog.e("addWbPage", "Utils.getUsePage" + getTotalWBPage() + " index " + index);
    }


    public void setImageMode() {
        this.bgMode = 0;
    }

    @Override
    public void onWbImageData(ABCImageData imageData) {
        // Images sent by this user are ignored, since the local side already shows them.
        if (imageData != null && !TextUtils.equals(imageData.uid, uid)) {
            downloadImage(imageData, imageData.pageNo, imageData.uid);
        }
    }

    @Override
    public void onWbPdfLoad(ABCPdfData pdfData) {
        ALog.d("onWbPdfLoad pdfData");
        // A PDF from another user replaces everything: it resets the viewport, switches to PDF
        // mode, drops all stored pages, clears the board and loads the PDF at its page. The page
        // text is refreshed for own echoes too.
        if (pdfData != null && !TextUtils.equals(pdfData.uid, uid)) {
            wbController.resetViewport();
            ALog.d("onWbPdfLoad " + pdfData.uri);
            setPdfMode();
            clearAllData();
            clearWhiteboardAll();
            onPDFLoad(pdfData.uri, pdfData.pageNo);
        }
        onPageTxt(getCurWBPage(), getTotalWBPage());
    }

    @Override
    public void onWbCMDLoad(final ABCCMDData cmdData) {

        ALog.d("onWbCmdLoad" + cmdData.type);
        // Commands whose uid matches the local uid are this client's own echoes and are skipped.
        if (cmdData == null || TextUtils.equals(cmdData.uid, uid)) {
            return;
        }
        // ACTIVE_PAGE moves to the named page through the same redraw and sync path as a local
        // page change.
        if (cmdData.type == ABCCMDData.ABCCMDType.ACTIVE_PAGE) {
            int index = cmdData.pageNo;
            wbController.resetViewport();
            requestChangeDrawScreen(index);
            requestSyncWBPage(index);
            return;
        }
        // CLEAN removes drawings and pictures but keeps the PDF background. clearAllData still
        // drops the stored elements of every page, not just the current one.
        if (cmdData.type == ABCCMDData.ABCCMDType.CLEAN) {
            wbController.resetViewport();
            clearWhiteboardElements();
            clearAllData();
            lastImageData = null;
            onPageTxt(getCurWBPage(), getTotalWBPage());
            return;
        }
        // RESET also goes back to image mode and clears the whole board, background included.
        if (cmdData.type == ABCCMDData.ABCCMDType.RESET) {
            wbController.resetViewport();
            setImageMode();
            clearWhiteboardAll();
            clearAllData();
            lastImageData = null;
            onPageTxt(getCurWBPage(), getTotalWBPage());
        }
    }

    @Override
    public void onWbSegmentData(final ABCSegmentData segmentData) {
        // Any incoming stroke hides the laser pointer before the stroke is stored and drawn.
        if (null != wbController) {
            wbController.setLaserEnabled(false);
        }
        addSegmentToPage(segmentData, false);
    }

    @Override
    public void onWBLaserData(final ABCLaserData laserData) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != wbController) {
                    wbController.setLaserEnabled(true);
                    wbController.setLaserPos(laserData.x, laserData.y);
                }
            }
        });
    }

    @Override
    public boolean canCallBack(String wbId) {
        ALog.d("SDBUG", "canCallBack curWbId ", curWbId);
        if (!TextUtils.equals(curWbId, wbId)) {
            return false;
        }
        return true;
    }

    @Override
    public void onWhiteboardSyncEnd(final String wbId, final int pageindex, List<ABCWBBaseData> baseArrayList) {
        if (null != baseArrayList)
            ALog.d("onWhiteboardSyncEnd wbId " + wbId + " pageindex " + pageindex + " wb.size= " + baseArrayList.size());
        else ALog.d("onWhiteboardSyncEnd wbId " + wbId + " pageindex " + pageindex + " wb.size= " + "null");

        // Rebuilds page pageindex from the full sync list. Putting null first discards the old
        // page, so a list with no segments leaves that index empty. A null list keeps the old page
        // data but still drops any pending image.
        lastImageData = null;
        if (null != baseArrayList) {
            userPageData.put(pageindex, null);
            ABCLineStroke lineStroke = null;
            for (int i = 0; i < baseArrayList.size(); i++) {
                ABCWBBaseData baseData = baseArrayList.get(i);
                if (baseData instanceof ABCSegmentData) {
                    ABCSegmentData segmentData = (ABCSegmentData) baseData;
                    ABCPage ABCPage = userPageData.get(pageindex);
                    if (null == ABCPage) {
                        ABCPage = new ABCPage();
                        userPageData.put(pageindex, ABCPage);
                    }
                    // A HEAD or BOTH segment opens a new stroke on the page. Later segments are
                    // appended to the most recent stroke, and segments before any head are dropped
                    // because lineStroke is still null. This local stroke is separate from
                    // tmpLineStrokeForParse.
                    if (segmentData.position == WbProto3.WLBezierSegment.Type.HEAD || segmentData.position == WbProto3.WLBezierSegment.Type.BOTH) {
                        lineStroke = new ABCLineStroke(segmentData.color, segmentData.size, segmentData.uid);
                        ABCPage.addElement(lineStroke);
                    }
                    if (null != lineStroke) {
                        lineStroke.addSegment(segmentData);
                    }
                } else if (baseData instanceof ABCImageData) {
                    lastUid = baseData.uid;
                    // Only the last image in the list survives, and a CLEAN or RESET later in the
                    // list discards it again.
                    lastImageData = (ABCImageData) baseData;
                    if (null != lastImageData) {
                        ALog.d("ABCImageData " + lastImageData.url);
                    } else {
                        ALog.d("ABCImageData null");
                    }
                } else if (baseData instanceof ABCCMDData) {
                    ABCCMDData cmdData = (ABCCMDData) baseData;
                    if (cmdData.type == ABCCMDData.ABCCMDType.CLEAN) {
                        // The clear uses the page named in the command, which may differ from
                        // pageindex.
                        ABCPage page = userPageData.get(cmdData.pageNo);
                        if (page != null) page.clearElements();
                        lastImageData = null;
                    } else if (cmdData.type == ABCCMDData.ABCCMDType.RESET) {
                        lastImageData = null;
                        ABCPage page = userPageData.get(cmdData.pageNo);
                        if (page != null) page.clearElements();
                    }
                }
            }
        }
        endPageData(pageindex);
    }

    @Override
    public void onProcessWBDocEnd(final String wbId, ABCPdfData pdfObject) {
        ALog.d("onProcessWBDocEnd", " " + (pdfObject == null));
        lastPdfData = pdfObject;

        // A null document means the whiteboard has no PDF, so it falls back to image mode.
        // Otherwise it only records the URL and cache directory; rendering happens later in
        // endPageData through onPDFLoad.
        if (null == pdfObject) {
            setImageMode();
            return;
        }
        String uri = pdfObject.uri;
        setPdfPath(uri, ABCUtils.getCacheDirFromPath(uri));
        setPdfMode();
    }


    @Override
    public void onInitWb(ABCWBDetailMo wbDetail, ABCWBDetailMo mindeWb) {
        if (null == mindeWb) {
            return;
        }
        ALog.d("share", "onInitWb mindeWb.wbID=" + mindeWb.wbID + " mineWB.curPag" + mindeWb.curPage);
        // The whiteboard id is taken from wbDetail, though only mindeWb is null-checked.
        if (TextUtils.equals(curWbId, "0")) {
            curWbId = wbDetail.wbID;
        }
        // Clears drawings, the PDF view and pictures before the page text and page-ready callbacks
        // report the current position.
        if (null != wbController) {
            wbController.clearWhiteboard();
            wbController.clearPdfView();
            wbController.clearPic();
        }
        onPageTxt(getCurWBPage(), getTotalWBPage());
        onPageReady(getCurWBPage(), getTotalWBPage());

    }

    private void onPageReady(int pageno, int totalcount) {
        // Uses mInterface without a null check, unlike onPageTxt.
        mInterface.onPageReady(pageno, totalcount);
    }


    @Override
    public void onShareChange(ABCWBDetailMo wbDetail, boolean isFrist) {
        if (null != mInterface && null != wbDetail) {
            mInterface.onWbShared(wbDetail.wbID, isFrist);
        }
    }

    @Override
    public void onShareStop(ABCWBDetailMo wbDetail) {
        if (null != mInterface && null != wbDetail) {
            mInterface.onWBUnShared(wbDetail.wbID);
        }
    }


    /**
     * Stores a stroke segment in its page's model and, unless drawInMemory is true, draws it. A
     * segment with any control point outside the paper box is dropped whole.
     */
    public void addSegmentToPage(ABCSegmentData segmentData, boolean drawInMemory) {
        if (null == segmentData) {
            return;
        }
        final WbProto3.WLTouchPoint start = segmentData.start;
        final WbProto3.WLTouchPoint handIn = segmentData.inHandle;
        final WbProto3.WLTouchPoint handOut = segmentData.outHandle;
        final WbProto3.WLTouchPoint end = segmentData.end;

        if (isOutOfBox(start) || isOutOfBox(handIn) || isOutOfBox(handOut) || isOutOfBox(end)) {
            return;
        }
        ABCPage user = userPageData.get(segmentData.pageNo);
        if (null == user) {
            user = new ABCPage();
            userPageData.put(segmentData.pageNo, user);
        }

        // Same grouping as in onWhiteboardSyncEnd, but the open stroke lives in a field so it
        // carries across calls and pages.
        if (segmentData.position == WbProto3.WLBezierSegment.Type.HEAD || segmentData.position == WbProto3.WLBezierSegment.Type.BOTH) {
            tmpLineStrokeForParse = new ABCLineStroke(segmentData.color, segmentData.size, segmentData.uid);
            user.addElement(tmpLineStrokeForParse);
        }

        if (null != tmpLineStrokeForParse) {
            tmpLineStrokeForParse.addSegment(segmentData);
        }
        if (!drawInMemory) drawSegment(segmentData);
    }

    /**
     * The paper space is landscape: x runs over the long side and y over the short side, both
     * limits inclusive. With 1080x1920 paper, x must be in [0,1920] and y in [0,1080], so (2000,
     * 500) is out of the box.
     */
    private boolean isOutOfBox(WbProto3.WLTouchPoint point) {
        if (point.getX() < 0 || point.getX() > Constants.STANDARD_HEIGHT || point.getY() < 0 || point.getY() > Constants.STANDARD_WIDTH) {
            return true;
        }
        return false;
    }


    protected void downloadImage(final ABCImageData image, final int index, final String userId) {
        if (null == image) {
            return;
        }
        ALog.d("downloadImage" + image.url);
        // A cached file is used only if it exists on disk; otherwise the image is downloaded with
        // type 0.
        String localPath = mDownLoadUtils.getCacheDis(image.url);
        // The whiteboard id is captured now, so an image that finishes downloading after the user
        // changed whiteboard or page is dropped by isCurrent.
        final String wbId = getCurWBId();
        if (ABCBaseFileUtils.isExist(localPath)) {
            // On a cache hit the image is added on the calling thread; after a download it is
            // posted to the UI thread.
            addImageWithParams(image, index, localPath, userId, wbId);
        } else {
            mDownLoadUtils.downLoadNet(0, image.url, new ClassRoomDownloadUtil.OnDownLoadCallBack() {
                @Override
                public void onDownLoadSuccess(String url, final String local_url) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addImageWithParams(image, index, local_url, userId, wbId);
                            }
                        });
                    }
                }

                @Override
                public void onDownLoadFail() {
                    // A failed download is only logged; the page shows no image.
                    ALog.d("onDownloadFail");
                }
            });
        }
    }

    private void addImageWithParams(final ABCImageData image, final int index, String local_url, String userId, String wbId) {
        if (!isCurrent(index, wbId)) {
            return;
        }
        ALog.d("addImageWithParams ");
        // getPicArea turns the image rect's width and height into x, y, width and height in that
        // order. The result is stored in the page model and then drawn.
        float[] params = BitmapUtil.getPicArea(image.rect.getW(), image.rect.getH());
        WBImageModel model = new WBImageModel();
        model.x = params[0];
        model.y = params[1];
        model.width = params[2];
        model.height = params[3];
        model.local_url = local_url;
        model.index = index;
        model.uid = userId;
        addPhotoData(model);
        addWhiteboardPhotoImage(model);
    }

    protected boolean isCurrent(int index, String wbId) {
        return index == getCurWBPage() && TextUtils.equals(getCurWBId(), wbId);
    }


    protected void setPdfMode() {
        this.bgMode = 1;
    }


    public boolean isLoading() {
        return loading;
    }

    public boolean isPDFMode() {
        return bgMode == 1;
    }


    protected void addWhiteboardPhotoImage(final WBImageModel model) {
        if (model == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.drawImage(model);
            }
        });
    }

    protected void addPhotoData(WBImageModel model) {
        ABCPage ABCPage = userPageData.get(model.index);
        if (ABCPage == null) {
            ABCPage = new ABCPage();
            userPageData.put(model.index, ABCPage);
        }
        ABCBitmapTexture texture = new ABCBitmapTexture(model.uid);
        texture.setImage(model);
        // A page holds one lecture texture, so each new image replaces the previous one in the
        // model.
        ABCPage.setLecture(texture);
    }


    protected void sendClearPage(long recTime, int curPage) {
        // Each command carries curWbId and the local uid; receivers use the uid to skip their own
        // echoes, as onWbCMDLoad does.
        ABCCMDData cmdData = new ABCCMDData(curPage, curWbId, uid);
        cmdData.type = ABCCMDData.ABCCMDType.CLEAN;
        sendWBCommand(cmdData);
    }

    protected void sendResetPdfCmd(int index) {
        ABCCMDData cmdData = new ABCCMDData(index, curWbId, uid);
        cmdData.type = ABCCMDData.ABCCMDType.RESET;
        sendWBCommand(cmdData);
    }

    private void sendChangePage(int index, int recTime) {
        ALog.d("PAGEDEBUG", " to " + index);
        ABCCMDData cmdData = new ABCCMDData(index, curWbId, uid);
        cmdData.type = ABCCMDData.ABCCMDType.ACTIVE_PAGE;
        sendWBCommand(cmdData);
    }

    public void sendAddPDF(String cacheDir, long recTime, int totalPage) {
        // The PDF is announced for the current page with its total page count.
        ABCPdfData imgObject = new ABCPdfData(getCurWBPage(), curWbId, uid);
        imgObject.totalPage = totalPage;
        imgObject.uri = cacheDir;
        sendWBCommand(imgObject);
    }

    public void sendPhotoImage(WbProto3.WLImage wlImage, String cacheDir, int index, String wbId) {
        ALog.d("sendPhotoImage pageNo " + index + " wbId " + wbId + " url " + cacheDir);
        // The image is tagged with curWbId; the wbId argument is only logged. Orientation, rect
        // and alpha are copied from the proto image.
        ABCImageData imgObject = new ABCImageData(index, curWbId, uid);
        imgObject.orientation = wlImage.getOrientationValue();
        imgObject.url = cacheDir;
        imgObject.rect = wlImage.getRect();
        imgObject.alpha = wlImage.getAlpha();
        sendWBCommand(imgObject);
    }

    public void sendWBCommand(ABCWBBaseData baseData) {
        // Nothing is sent before initWhiteBoardAdapter has created the session.
        if (null != whiteBoardSession) {
            ALog.d("SDBUG", "sendWBCommand wbid", curWbId);
            whiteBoardSession.sendDrawing(baseData);
        }
    }

    /**
     * isLeft moves to the next page and otherwise to the previous one. Going back from page 0
     * stops, while going forward has no upper check. Example: from page 2 with isLeft false it
     * sends ACTIVE_PAGE 1 and syncs page 1.
     */
    public void changeScreen(boolean isLeft) {
        if (isLoading()) {
            return;
        }
        int curPageIndex = getCurWBPage();
        if (!isLeft) {
            if (curPageIndex <= 0) {
                return;
            }
        }
        curPageIndex = isLeft ? curPageIndex + 1 : curPageIndex - 1;
        sendChangePage(curPageIndex, (int) getGapRecTime());
        requestChangeDrawScreen(curPageIndex);
        requestSyncWBPage(curPageIndex);
    }

    private void requestSyncWBPage(int index) {
        if (null != whiteBoardSession) {
            whiteBoardSession.requestSyncWB(curWbId, index);
        }
    }

    /**
     * Creates an empty page on first use, so callers always get a list for the current page.
     */
    public ArrayList<ABCElement> getCurPageElements() {
        ABCPage ABCPage = userPageData.get(getCurWBPage());
        if (ABCPage == null) {
            ABCPage = new ABCPage();
            userPageData.put(getCurWBPage(), ABCPage);
        }
        return ABCPage.getElements();
    }

    public void addElement(ABCElement element) {
        ABCPage user = userPageData.get(getCurWBPage());
        if (null == user) {
            user = new ABCPage();
            userPageData.put(getCurWBPage(), user);
        }
        user.addElement(element);
    }

    public interface OnPdfLoadCallBack {
        void onPdfPageCount(int pageCount);
    }

    /**
     * Here any non-empty cache entry counts as cached, unlike downloadImage, which checks that the
     * file exists. After a type-1 download it records the URL-to-file mapping and shows the page
     * that is current when the download completes, not index. A failed download is ignored.
     */
    protected void onPDFLoad(String pdfUrl, final int index) {
        String localPath = mDownLoadUtils.getCacheDis(pdfUrl);
        ALog.d("cacheDis", "cacheDis " + localPath + " uri " + pdfUrl);
        if (!TextUtils.isEmpty(localPath)) {
            localPdfPath = localPath;
            setPdfPath(pdfUrl, ABCUtils.getCacheDirFromPath(pdfUrl));
            showPDFImage(localPdfPath, index);
        } else {
            mDownLoadUtils.downLoadNet(1, pdfUrl, new ClassRoomDownloadUtil.OnDownLoadCallBack() {
                @Override
                public void onDownLoadSuccess(String url, String local_url) {
                    ALog.d("onDownloadSuccess " + url + " path " + local_url);
                    localPdfPath = local_url;
                    setPdfPath(url, ABCUtils.getCacheDirFromPath(url));
                    addDownloadCache(localPdfPath, url);
                    showPDFImage(localPdfPath, getCurWBPage());
                }

                @Override
                public void onDownLoadFail() {

                }
            });
        }
    }

    /**
     * 加载PDFView
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showPDFImage(String pdfPath, final int index) {
        // Needs PDF mode and a URL and cache directory recorded by setPdfPath; otherwise nothing
        // is shown.
        if (!isPDFMode() || TextUtils.isEmpty(mPdfUrl) || TextUtils.isEmpty(mPdfCachePath)) {
            return;
        }

        // Releases the plugin and clears the current PDF view before the new page is loaded.
        pdfRecycle();
        clearPdf();
        // Each page has its own rendered file in the PDF's cache directory. Index 3 uses
        // pdf_cache_3.cache, which is reused when present and otherwise decoded from the PDF.
        String fileName = "pdf_cache_" + index + ".cache";
        Activity activity = getActivity();
        File parentDirectory = FileCacheUtil.getCacheDirectory(activity, mPdfCachePath);
        if (parentDirectory == null) {
            return;
        }
        File file = new File(parentDirectory, fileName);
        if (!file.exists()) {
            pdfToBitmap(mPdfUrl, pdfPath, index, file.getAbsolutePath());
        } else {
            if (activity == null)
                return;
            float[] params = BitmapUtil.getBitmapCenterParams(activity, file.getAbsolutePath(), false);
            WBImageModel model = new WBImageModel();
            model.x = params[0];
            model.y = params[1];
            model.width = params[2];
            model.height = params[3];
            model.local_url = file.getAbsolutePath();
            model.index = index;
            addPDFImage(model);
        }
    }


    /**
     * Opens the PDF with an empty password and renders page index if it exists. Pages are 0-based,
     * so index+1 > pageCount rejects index 5 of a five-page file. A negative count or a load error
     * releases the plugin.
     */
    private void pdfToBitmap(final String pdfUrl, final String path, final int index, final String fileName) {
        if (pdfPlugin == null) {
            return;
        }
        pdfPlugin.decodePdf(path, "", new ABCResultPDFCallBack() {
            @Override
            public void onLoadPDFComplete(ABCIPDFPlugin doc) {
                int pageCount = doc.getPageCount();
                if (pageCount < 0) {
                    pdfRecycle();
                    return;
                }
                if (index + 1 > pageCount) {
                    pdfRecycle();
                    return;
                }
                openPDFPage(index, fileName);
            }

            @Override
            public void onLoadError(Throwable error) {
                // After a load error an empty local path is recorded for the URL in the download
                // cache, and the failure is reported through onLog.
                addDownloadCache("", pdfUrl);
                if (mInterface != null && error != null) {
                    mInterface.onLog(0, error.getMessage(), path, fileName);
                }
                pdfRecycle();
            }
        });
    }

    /**
     * Renders one page into a box of at most 1080x1920 that keeps the page's aspect. A portrait
     * page keeps height 1920: 595x842 has ratio 0.707, giving 1356x1920. A landscape page keeps
     * width 1080: 842x595 gives 1080x763. A zero page width returns before the division.
     */
    private void openPDFPage(final int index, String fileName) {
        if (pdfPlugin == null) {
            return;
        }
        pdfPlugin.openPage(index);
        int pdfPageWidth = pdfPlugin.getPageWidth(index);
        int pdfPageHeight = pdfPlugin.getPageHeight(index);
        if (pdfPageWidth == 0 || getActivity() == null) {
            return;
        }
        int screenWidth = 1080;
        int screenHeight = 1920;//初始化屏幕宽高为普通质量
        int displayWidth = pdfPageWidth;
        int displayHeight = pdfPageHeight;
        float ratio = (float) displayWidth / displayHeight;
        if (ratio < 1f) {
            screenWidth = (int) (screenHeight * ratio);
        } else {
            screenHeight = (int) (screenWidth / ratio);
        }
        // The unit rectangle selects the whole page, and the bitmap is written to fileName, the
        // per-page cache file.
        pdfPlugin.addRenderingTask(index, index, screenWidth, screenHeight, new RectF(0, 0, 1f, 1f), false, 0, false, false,
                fileName, new OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoadedComplete(String localUrl) {
                        drawPDF(localUrl, index);
                    }

                    @Override
                    public void onBitmapLoadedError(Exception error) {
                        //渲染失败时释放pdf引擎
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdfRecycle();
                                }
                            });
                    }
                });
    }

    /**
     * Centres the rendered bitmap using its file, hands it to the controller, and then releases
     * the plugin on the UI thread so each render opens and closes the engine once.
     */
    private void drawPDF(String local_url, final int index) {
        Activity activity = getActivity();
        if (activity == null)
            return;
        float[] params = BitmapUtil.getBitmapCenterParams(activity, local_url, false);
        WBImageModel model = new WBImageModel();
        model.x = params[0];
        model.y = params[1];
        model.width = params[2];
        model.height = params[3];
        model.local_url = local_url;
        model.index = index;
        addPDFImage(model);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pdfRecycle();
            }
        });
    }

    //回收pdf引擎
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void pdfRecycle() {
        if (pdfPlugin != null)
            pdfPlugin.release();
    }

    protected void setPdfPath(String pdf_url, String path) {
        this.mPdfUrl = pdf_url;
        this.mPdfCachePath = path;
    }


    /**
     * Reports the page count through the callback, or -1 when the PDF cannot be decoded. The
     * plugin is released before the callback in both cases. Without a plugin the callback is never
     * called.
     */
    protected void getTotalPdfPageNumber(final String uri, final String localPath, final OnPdfLoadCallBack callBack) {
        if (pdfPlugin == null) {
            return;
        }
        pdfPlugin.decodePdf(localPath, "", new ABCResultPDFCallBack() {
            @Override
            public void onLoadPDFComplete(ABCIPDFPlugin doc) {
                int pageCount = doc.getPageCount();
                pdfRecycle();
                if (callBack != null) {
                    callBack.onPdfPageCount(pageCount);
                }
            }

            @Override
            public void onLoadError(Throwable error) {
                addDownloadCache("", uri);
                if (mInterface != null) {
                    mInterface.onLog(1, error.getMessage(), localPath);
                }
                pdfRecycle();
                if (callBack != null) {
                    callBack.onPdfPageCount(-1);
                }
            }
        });
    }

    protected void addDownloadCache(String local_url, String url) {
        if (null != mDownLoadUtils) {
            mDownLoadUtils.setDownLoadPath(local_url, url);
        }
    }

    //==============================画图的逻辑===========================


    protected void drawSegment(ABCSegmentData segmentData) {
        wbController.drawSegment(segmentData);
    }


    /**
     * Turning loading on reuses the dialog: an existing one is dismissed and shown again, and one
     * is created only the first time. While loading is true, changeScreen and addWbPage do
     * nothing.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            if (defaultLoadingDialog != null) {
                defaultLoadingDialog.dismiss();
            } else {
                defaultLoadingDialog = ABCLiveSDK.getDefaultLoadingDialog(getActivity(), true, "");
            }
            defaultLoadingDialog.show();
        } else {
            if (defaultLoadingDialog != null) {
                defaultLoadingDialog.dismiss();
            }
        }
    }


    protected void addPDFImage(final WBImageModel model) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.addPDFImage(model);
            }
        });
    }


    public long getGapRecTime() {
        return wbController.getGapRecTime();
    }

    /**
     * The redraw is requested only if no change is already loading. It sets loading, which
     * endPageData clears after the page sync ends.
     */
    protected void requestChangeDrawScreen(final int curPageIndex) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoading()) {
                    setLoading(true);
                    wbController.requestChangeDrawScreen();
                }
            }
        });
    }

    protected void clearAllData() {
        userPageData.clear();
    }

    public void resetTouchUp(final int x, final int y) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.resetTouchUp(x, y);
            }
        });
    }

    protected void clearPdf() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.clearPdfView();
            }
        });
    }

    protected void clearDrawing() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.clearDrawing();
            }
        });
    }

    protected void clearLecture() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.clearPic();
            }
        });
    }

    /**
     * Clears pictures and strokes but keeps the PDF view; clearWhiteboardAll instead uses the
     * controller's full clear.
     */
    protected void clearWhiteboardElements() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.clearPic();
                wbController.clearDrawing();
            }
        });
    }

    protected void clearWhiteboardAll() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.clearWhiteboard();
            }
        });
    }


    @Override
    public void onWatchChange(ABCWBDetailMo changeWbDetail) {
        if (null != mInterface) {
            mInterface.onWatchChange(changeWbDetail.wbID);
        }
    }

    @Override
    public void onWBPageChange(ABCWBDetailMo changeWbDetail) {
        // Dismisses any download dialog and forwards the new page and page count, with 0 in the
        // other two slots.
        ALog.d("onWBPageChange","changeWbDetail.wbID,pageindex,pagecount ",changeWbDetail.wbID,changeWbDetail.curPage,changeWbDetail.pageCount);
        if (mDownLoadUtils != null) {
            mDownLoadUtils.disMissDialog();
        }
        if (null != mInterface) {
            mInterface.onPageChanged(0, changeWbDetail.curPage, changeWbDetail.pageCount, 0);
        }
    }

    @Override
    public void onParseError(Exception ex) {

    }


    //==============UI操作==================

    @Override
    public void onFling(final float velocityX, final float velocityY) {
        // A fling counts only when the horizontal speed exceeds half the view width and the
        // vertical speed is under a quarter of its height, both with integer division. With a
        // 1080x1920 view that means |vx| > 540 and |vy| < 480. A positive vx moves to the next
        // page.
        if (canScrollPage) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Math.abs(velocityX) > controlView.getWidth() / 2 && Math.abs(velocityY) < (controlView.getHeight() / 4)) {
                        if (velocityX > 0) {
                            changeScreen(true);
                        } else {
                            changeScreen(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onViewSizeChanged(int w, int h) {
        // The controller is built on the first size report, with this fragment as both its first
        // and last argument; later reports only resize it.
        if (null == wbController) {
            wbController = new ABCWBController(this, abcSketch, bgLayer, picLayer, initPotrait, this);
        }
        wbController.setSize(w, h);
        controlView.setWBController(wbController);
    }

    public void setOnContextClick(View.OnClickListener onContextClick) {
        this.onClickListener = onContextClick;
    }

    @Override
    public void onClick() {
        // Forwards the sketch's click to the listener set by setOnContextClick, passing the
        // control view as the clicked view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != onClickListener) {
                    onClickListener.onClick(controlView);
                }
            }
        });
    }

    public ABCWBDetailMo getCurWBIdDetail(){
        return whiteBoardSession.getWhiteboardDetail(curWbId);
    }

    public int getCurWBPage() {
        // Returns 0 when the session has no detail for curWbId, for example before onInitWb;
        // getTotalWBPage does the same.
        ABCWBDetailMo whiteBoardDetail = whiteBoardSession.getWhiteboardDetail(curWbId);
        return null == whiteBoardDetail ? 0 : whiteBoardDetail.curPage;
    }

    public int getTotalWBPage() {
        ABCWBDetailMo whiteBoardDetail = whiteBoardSession.getWhiteboardDetail(curWbId);
        return null == whiteBoardDetail ? 0 : whiteBoardDetail.pageCount;
    }


    public String getCurWBId() {
        return curWbId;
    }

    public String getUid() {
        return uid;
    }
}
