package com.norletia.livemeeting.imwblib.wbui.sketch;

import android.graphics.Point;
import android.os.Bundle;

import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCRecordSketch;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.ABCWBUIBrigde;
import com.norletia.livemeeting.imwblib.wbui.sketch.viewutil.provider.OnWBUIListener;
import com.norletia.livemeeting.sdk.ABCRecordImageModel;

/**
 * Contract between the whiteboard UI and its drawing engine; most operations report success as a
 * boolean.
 */
public interface ABCWeikeProvider {

    /**
     * 初始化白板
     *
     * @param weikeBridge
     * @param param
     * @return
     */
    public boolean initWB(ABCWBUIBrigde weikeBridge, Bundle param);

    /**
     * 初始化管理类
     *
     * @param stdwidth
     * @param stdheight
     * @param view
     * @param isUseCanvasView
     * @param rootPath
     * @param currentUrl
     * @param delegate
     */
    public void initManager(int stdwidth, int stdheight, ABCRecordSketch view, boolean isUseCanvasView, String rootPath, String currentUrl, OnWBUIListener delegate);

    /**
     * 改变画笔
     *
     * @param drawMode
     * @return
     */
    public boolean setDrawMode(int drawMode);

    /**
     * 设置编辑区域限制
     *
     * @param originX
     * @param originY
     * @param w
     * @param h
     * @param forced
     * @return
     */
    public boolean setPenRegion(float originX, float originY, float w, float h, boolean forced);

    /**
     * 限制水印区域
     *
     * @param margin_left
     * @param margin_top
     * @param width
     * @param height
     * @return
     */
    public boolean setWaterMargin(float margin_left, float margin_top, float width, float height);

    /**
     * 恢复上次缩放
     *
     * @return
     */
    public boolean resetScale();

    /**
     * 重置最初pdf
     *
     * @return
     */
    public boolean resetPDF();

    /**
     * 获取白板的size
     *
     * @return
     */
    public android.graphics.Point getSize();

    /**
     * 绘制鼠标移动
     *
     * @param px
     * @param py
     * @param pz
     * @param isDrawing
     * @return
     */
    public boolean doMouseDragged(float px, float py, float pz, boolean isDrawing);

    /**
     * 绘制鼠标按下
     *
     * @param px
     * @param py
     * @param pz
     * @param isDrawing
     * @return
     */
    public boolean doMouseDown(float px, float py, float pz, boolean isDrawing);

    /**
     * 绘制鼠标抬起
     *
     * @param px
     * @param py
     * @param pz
     * @param isDrawing
     * @return
     */
    public boolean doMouseUp(float px, float py, float pz, boolean isDrawing);

    /**
     * 击回重绘
     * @param px
     * @param py
     * @param isDrawing
     * @return
     */
    public boolean doHangDraw(float px, float py, boolean isDrawing);

    /**
     * 收起笔画
     */
    public void releasePen();

    /**
     * 打开笔画
     */
    public void initPen();

    /**
     * 撤销
     *
     * @return
     */
    public boolean undo();

    /**
     * 重做
     *
     * @return
     */
    public boolean redo();

    /**
     * 释放
     */
    public void release();


    /**
     * 重置橡皮擦
     * @param x
     * @param y
     * @return
     */
    public boolean resetTouchUp(int x, int y);

    /**
     * 重置转场动画
     *
     * @param screen
     */
    public void doChangeScreen(int screen);

    /**
     * 发送添加图形
     * @param path   文件夹的路径
     * @return
     */
    public boolean sendAddPDF(String path);

    /************* 切换画笔填充相关 *******************/
    /**
     * 设置画笔样式
     * @param bgColor
     * @param type
     * @param halfLineWidth
     * @return
     */
    public boolean setToolType(int bgColor, int type, int halfLineWidth);

    /**
     * 截屏
     *
     * @param path
     */
    public void getScreenShot(String path);

    /***
     * 生成视频
     *
     * @param localPath
     * @param localWbPath
     * @param localWbPngPath
     */
    public void generateVideo(final String localPath, String localWbPath, String localWbPngPath);

    /**
     * Plays back the video at videoPath.
     */
    public void previewVideo(String videoPath);

    /**
     * Name of the video file produced by generateVideo.
     */
    public String getFinalVideoFileName();

    /**
     * 查看是否可以编辑
     *
     * @return
     */
    public boolean getIsEdit();

    /**
     * 增加图片
     *
     * @param recordImageModel
     * @return
     */
    public boolean addPhotoImage(ABCRecordImageModel recordImageModel);

    /**
     * Index of the page shown now.
     */
    public int getCurrentPage();

    /**
     * Removes background images from the board.
     */
    public boolean clearBgPics();

    /**
     * True when the board shows a PDF rather than blank pages.
     */
    public boolean isPDFMode();

    /**
     * Adds an image as a PDF page, as opposed to addPhotoImage.
     */
    public boolean addPDFImage(ABCRecordImageModel recordImageModel);


    /**
     * Clears the content of the current screen only.
     */
    public void clearCurrentScreen();
}
