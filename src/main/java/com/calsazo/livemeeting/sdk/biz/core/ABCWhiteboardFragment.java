/*
 * Fragment entry point for the whiteboard. A static factory stores role and paper size as
 * arguments. Public methods switch boards, load or reset PDF backgrounds, add images, clear pages
 * and forward tool and pen input. Session, current page, page data and controller come from
 * ABCBaseFragment, and the clearing methods wipe local data before they request or send anything.
 * Pen, mouse, region and screenshot calls are posted to the UI thread before they reach
 * ABCWBController.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsazo.livemeeting.sdk.Constants;
import com.calsazo.livemeeting.sdk.WBImageModel;
import com.calsazo.livemeeting.sdk.util.ABCUtils;
import com.calsazo.livemeeting.sdk.util.BitmapUtil;
import com.calsazo.livemeeting.sdk.wb.hub.WBInterface;
import com.wbkit.proto.WbProto3;

public final class ABCWhiteboardFragment extends ABCBaseFragment {


    /**
     * Stores role and paper size in the arguments bundle and attaches the interface before
     * returning the new fragment.
     */
    public static ABCWhiteboardFragment getInstance(int role, int paperWidth, int paperHeight,
                                                    WBInterface wbInterface) {

        ABCWhiteboardFragment fragment = new ABCWhiteboardFragment();

        Bundle args = new Bundle();

        args.putInt("role", role);
        args.putInt("role", role);
        args.putInt("paper_width", paperWidth);
        args.putInt("paper_height", paperHeight);

        fragment.setArguments(args);
        fragment.attachWhiteBoard(wbInterface);
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ABCWBController.setSize divides by STANDARD_HEIGHT, so any scale computed after onCreate
        // uses 1920; the values are static and apply to every instance.
        Constants.STANDARD_WIDTH = 1080f;
        Constants.STANDARD_HEIGHT = 1920f;
    }

    public void shareUserWB(String uid) {
        if (whiteBoardSession != null) {
            whiteBoardSession.shareWbData(uid);
        }
    }

    public void unShareUserWB(String uid) {
        if (whiteBoardSession != null) {
            whiteBoardSession.shareWbData("0");
        }
    }

    /**
     * 换成讲义
     */
    public void changeToShareWb(boolean needSend) {
        // Local content is cleared without sending anything, then the full data for curWbId is
        // requested from the session.
        if (whiteBoardSession != null) {
            clearNoSend();
            whiteBoardSession.requestAllWbData(curWbId);
        }
    }

    public void followWatchChange() {
        clearNoSend();
        whiteBoardSession.requestAllWbData(curWbId);
    }

    /**
     * 更换为白板
     */
    public void changeToMineWb(boolean needSend) {
        if (whiteBoardSession != null) {
            clearNoSend();
            whiteBoardSession.requestAllWbData(curWbId);
        }
    }

    /**
     * 重置PDF并清屏
     */
    public void resetPDF() {
        // The reset command for the current page is sent before local data and layers are cleared.
        sendResetPdfCmd(getCurWBPage());
        setImageMode();
        lastImageData = null;
        clearAllData();
        clearWhiteboardAll();
    }

    /**
     * 加载本地pdf
     */
    public void loadLocalPdf(String serverPdfUrl, String localPdfPath, final OnPdfLoadCallBack onLoadCallBack) {
        // Order: reset the viewport, set the PDF path and mode, map the local file to the server
        // URL in the cache, clear local data, send the reset, show page 0, then fetch the total
        // page count through the callback.
        wbController.resetViewport();
        setPdfPath(serverPdfUrl, ABCUtils.getCacheDirFromPath(serverPdfUrl));
        setPdfMode();
        this.localPdfPath = localPdfPath;
        addDownloadCache(this.localPdfPath, serverPdfUrl);
        clearAllData();
        clearWhiteboardAll();
        sendResetPdfCmd(getCurWBPage());
        lastImageData = null;
        showPDFImage(localPdfPath, 0);
        getTotalPdfPageNumber(serverPdfUrl, localPdfPath, onLoadCallBack);
    }

    /**
     * 清除全部内容
     */
    public void userClickClearScreen() {
        // Creates an empty page when none exists, so the clear is recorded even on an untouched
        // page. It then clears elements and the lecture locally and sends the clear with the
        // elapsed time.
        int curPage = getCurWBPage();
        ABCPage page = userPageData.get(curPage);
        if (page == null) {
            page = new ABCPage();
            userPageData.put(curPage, page);
        }
        page.clearElements();
        page.setLecture(null);
        lastImageData = null;
        clearLecture();
        clearDrawing();
        sendClearPage(getGapRecTime(), curPage);
    }

    public void clearNoSend() {
        clearWhiteboardAll();
        clearAllData();
        lastImageData = null;
    }

    public void setCanChangePage(boolean canChangePage) {
        this.canScrollPage = canChangePage;
    }

    /**
     * 获取图片的宽高
     */
    public int[] calSize(String path) {
        // With inJustDecodeBounds, only the image bounds are read and no bitmap is kept; if the
        // file can't be decoded, both values come back as -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 发送插入图片信息。
     */
    public void sendPhotoImageForUrl(String uri, String localUri, int width, int height, int index, String type) {

        // 计算出图片所占白板位置
        float[] points = BitmapUtil.getPicArea(width, height);
        // getPicArea returns x, y, width and height in that order, and these fill the rect.
        WbProto3.WLImage.Builder builder = WbProto3.WLImage.newBuilder();
        builder.setUri(uri);
        WbProto3.WLRect.Builder rect = WbProto3.WLRect.newBuilder();
        rect.setX(points[0]);
        rect.setY(points[1]);
        rect.setW(points[2]);
        rect.setH(points[3]);
        builder.setRect(rect.build());
        // The cache mapping is added even when uri is empty, but the image is sent only for a
        // non-empty uri.
        addDownloadCache(localUri, uri);
        if (!TextUtils.isEmpty(uri)) {
            sendPhotoImage(builder.build(), uri, index, type);
        }
    }

    /**
     * 添加白板图片信息
     */
    public void userAddImage(String localUri, int width, int height, int index) {

        // 计算出图片所占白板位置
        float[] points = BitmapUtil.getPicArea(width, height);

        // Uses the same area as sendPhotoImageForUrl, shows the image locally, then records it
        // under this fragment's uid.
        WBImageModel model = new WBImageModel();
        model.x = points[0];
        model.y = points[1];
        model.width = points[2];
        model.height = points[3];
        model.local_url = localUri;
        model.index = index;
        model.uid = uid;
        addWhiteboardPhotoImage(model);
        addPhotoData(model);
    }

    public void getScreenShot(final String path, final WBInterface wbInterface) {
        // Posted to the UI thread because the screenshot builds the sketch's drawing cache;
        // getActivity must return an attached activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.getScreenShot(path, wbInterface);
            }
        });

    }

    /**
     * 设置白板是否可绘制
     */
    public void setEnabled(boolean isEnabled) {
        wbController.setEnabled(isEnabled);
    }

    /**
     * 根据工具id 改变工具条型
     * colorId:颜色Id
     * strokeId:笔宽ID
     */
    public void setToolType(int colorId, int strokeId) {
        // A transparent color selects pen type 5, which the controller turns into a fixed 32 ×
        // scale width. Otherwise pen type 0 (INKPEN) is used with width (strokeId + 1) × 6 ×
        // scale, e.g. strokeId 1 at scale 0.5 gives 6.
        int color = BitmapUtil.getAndroidColorByIndex(colorId);
        int penType = 0;
        if (color == Color.TRANSPARENT) {
            penType = 5;
        }
        wbController.setToolType(color, strokeId + 1, penType);
    }

    public void setPenRegion(final float topLeftX, final float topLeftY, final float bottomRightX, final float bottomRightY) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.setPenRegion(topLeftX, topLeftY, bottomRightX, bottomRightY);
            }
        });
    }


    /**
     * runOnUiThread runs the call at once when already on the UI thread and queues it otherwise,
     * so down, drag and up calls from one thread reach the controller in call order.
     */
    public void doMouseDown(final float x, final float y, final float pressure) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.doMouseDown(x, y, pressure);
            }
        });
    }


    public void doMouseDragged(final float x, final float y, final float pressure) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.doMouseDragged(x, y, pressure);
            }
        });
    }

    public void doMouseUp(final float x, final float y, final float pressure) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.doMouseUp(x, y, pressure);
            }
        });
    }


    /**
     * Moves only the hover point; no stroke is started.
     */
    public void doHangDraw(final float x, final float y) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wbController.doHangDraw(x, y);
            }
        });
    }

}
