/*
 * Receives pen SDK events and forwards them as mouse-style calls to the whiteboard listener that a
 * subclass assigns. onDataSet first lets the subclass veto events for note pages through
 * onNotePageNoData; events with pageId -1 skip that check. It then routes the event by its type to
 * the matching listener call. mPaperType tells subclasses whether the page is portrait. onDestroy
 * removes the listener registration and the pen binding, while relesePen drops only the binding.
 */
package com.norletia.livemeeting.sdk.wbrecord.wb;

import android.content.Intent;
import android.os.Bundle;

import com.norletia.livemeeting.sdk.wbrecord.sketch.WhiteboardListener;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenDataListener;
import com.fenlelio.sdk.wbui.util.PaperType;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class NorleTiaWeikeActivty extends WeikeTakePhotoActivity implements IPenDataListener, EasyPermissions.PermissionCallbacks {

    public static final String TAG = NorleTiaWeikeActivty.class.getSimpleName();

    /**
     * 相册请求码
     */
    public static final int REQUEST_CODE_FILE_SYSTEM = 100;
    public static final int REQUEST_CODE_PEN = 103;
    public static final int REQUEST_CODE_BLE = 104;

    /**
     * 初始纸张大小
     */
    protected PaperType mPaperType = PaperType.LANDSCAPE_16_9;
    /**
     * Receives every forwarded pen event. While it is null, onDataSet and onResetTouchUp return at
     * once, so a subclass must assign it before pen input is expected.
     */
    protected WhiteboardListener penWhiteboardListener;

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The data listener registration goes first and the binding second; relesePen performs
        // only the second step.
        PenSDK.getInstance().removeListener(this);
        PenSDK.getInstance().unBind(this);
    }

    /**
     * 暂停笔
     */
    public void relesePen() {
        // Unlike onDestroy, this keeps the activity registered as a pen data listener.
        PenSDK.getInstance().unBind(this);
    }

    protected boolean getIsVertical() {
        // True for the two portrait paper types only. The default LANDSCAPE_16_9 gives false, and
        // bitmap centering in subclasses reads this flag.
        return mPaperType == PaperType.PORTRAIT_16_9 || mPaperType == PaperType.PORTRAIT_A_5;
    }

    /**
     * Page gate for onDataSet: returning false drops the event. It is not consulted when pageId is
     * -1.
     */
    protected abstract boolean onNotePageNoData(int pageId);

    public void onError(Exception paramException) {
    }

    /**
     * 离线笔 处理sdk 返回的相关数据(pageId=-1代表是离线图片)
     */
    public void onDataSet(final PenEventType paramPenEventType, final float paramFloat1, final float paramFloat2, final float paramFloat3, final int pageId) {

        if (penWhiteboardListener == null)
            return;

        // 判断是否为离线图片，是则pageid为-1，图片展示不需要走页码判断，否则需要走页码判断，才能决定数据的走向
        if ((pageId != -1) && (!onNotePageNoData(pageId))) {
            return;
        }

        // The three floats pass through unchanged and in order; hover passes only the first two.
        // Event types outside these four cases are ignored.
        switch (paramPenEventType) {
            case PEN_DOWN:
                penWhiteboardListener.doMouseDown(paramFloat1, paramFloat2, paramFloat3);
                break;
            case PEN_UP:
                penWhiteboardListener.doMouseUp(paramFloat1, paramFloat2, paramFloat3);
                break;
            case PEN_MOVE:
                penWhiteboardListener.doMouseDragged(paramFloat1, paramFloat2, paramFloat3);
                break;
            case PEN_HOVER:
                penWhiteboardListener.doHangDraw(paramFloat1, paramFloat2);
                break;
        }
    }

    public void onResetTouchUp(int paramInt1, int paramInt2) {
        if (penWhiteboardListener == null) {
            return;
        }
        // Forwards both ints to the listener unchanged; the null check above makes this a no-op
        // when no listener has been set.
        penWhiteboardListener.resetTouchUp(paramInt1, paramInt2);
    }


    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    protected void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * 当Activity进来
     */
    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

}
