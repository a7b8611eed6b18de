package com.norletia.livemeeting.sdk.wbrecord.sketch;

import android.graphics.Point;
import android.os.Bundle;

import com.norletia.livemeeting.sdk.WBImageModel;
import com.norletia.livemeeting.sdk.wbrecord.viewutil.Page20;

import java.util.List;

/**
 * Whiteboard control API: recording, page data, PDF and photo backgrounds, undo/redo and raw touch
 * input.
 */
public interface WhiteboardListener {

    String finishRecord(String str, String mp4Name, boolean isSave);//微课录制结束

    /**
     * 结束一页的编辑与录制
     */
    boolean endPageData(int returnPageNum);

    /**
     * 恢复宽高的比例
     *
     * @return
     */
    boolean resetScale();

    /**
     * 识别结果返回更新展示
     *
     * @param result
     * @param doc_id
     * @param version_id
     */
    void drawRecoResult(String result, int doc_id, int version_id);

    /**
     * @return
     */
    boolean getIsEdit();

    /**
     * Two overloads: one switches by orientation flag, the other by screen index.
     */
    boolean changeScreen(boolean isVertical);

    boolean changeScreen(int currentScreenIndex);

    /***
     * 改变屏幕横竖屏显示
     * @param currentScreenIndex
     */
    void doChangeScreen(int currentScreenIndex);

    boolean setIsVertical(boolean isVertical);

    /**
     * 微课绘制手公式中英文识别
     *
     * @param isShow 是否展示的状态，
     */
    void handWrtingRecognize(boolean isShow);

    // 清除所有的打点
    boolean resetTouchUp(int step, int curPage);

    /**
     * The argument order is y pair first, then x pair, unlike setPenRegion's left, top, right,
     * bottom.
     */
    boolean setWaterMargin(float yleft, float yright, float xleft, float xright);

    void setArguments(Bundle bundle);

    //获取当前页码信息
    int getCurrentPage();

    boolean startRecord();

    boolean setPdfPath(String cachePath);

    boolean isLoading();

    boolean setLoading(boolean loading);

    Page20 getCurrentUserPage();

    void addPDFImage(WBImageModel image);

    boolean setCachePath(String path);

    //获取缓存的路径
    String getCachePath();

    /**
     * 获取尺寸
     * @return
     */
    Point getSize();

    /**
     * Returns the lines stored for one page; parsePageData takes that list together with the page
     * and step.
     */
    List<String> readFile(String path, int page);

    boolean parsePageData(List<String> pageData, int page, int step);

    /**
     * 设置笔的区域
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return
     */
    boolean setPenRegion(float left, float top, float right, float bottom);

    /***
     * 设置课件的绘制模式
     * @param drawMode
     * @return
     */
    boolean setDrawMode(int drawMode);

    /***
     * 添加照片
     * @param wbImageModel
     * @param transfromUrl
     * @return
     */
    boolean addPhotoImage(WBImageModel wbImageModel, boolean transfromUrl);

    boolean addPhotoImage(WBImageModel wbImageModel);


    boolean clearBgPics();

    /**
     * 清楚当前的书写器
     */
    void clearCurrentScreen();

    /**
     * 清楚PDF数据
     * @return
     */
    boolean clearPDF();

    /**
     * 是否正在录制
     * @return
     */
    boolean isRecording();

    /***
     * 恢复PDF大小
     * @return
     */
    boolean resetPDF();

    /**
     * reset PDF
     * @param mTotalPage
     * @return
     */
    boolean resetPDFScreen(final int mTotalPage);

    /***
     * 添加PDf资源
     * @param pdfUrl
     * @return
     */
    boolean sendAddPDF(String pdfUrl);

    void setTotalPage(int total);

    boolean redo();

    boolean undo();

    boolean attachWhiteBoard(WBInterface mWBInterface);

    //结束录制
    boolean stopRecord();

    //是否是PDF编辑模式
    boolean isPDFMode();

    // 截取当前幕布的屏幕
    boolean getScreenShot(String file, WBInterface mWBInterface);

    boolean setOnPanelListener(OnPanelListener mOnPanelListener);

    //触控的信息
    boolean setToolType(int toolMode, int radius, int color);

    //触控的过程 down
    boolean doMouseDown(float x, float y, float p);

    //触控的过程 up
    boolean doMouseUp(float x, float y, float pressure);

    //触控的过程 drag
    boolean doMouseDragged(float x, float y, float pressure);

    //触控的过程 hang
    boolean doHangDraw(float x, float y);

    void setPdfMode();

}
