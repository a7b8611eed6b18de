/*
 * A base activity that registers itself with the PenSDK singleton for its lifetime, binding in
 * onCreate and unbinding in onDestroy, and forwards pen strokes to a whiteboard listener that
 * subclasses assign. Subclasses decide through onNotePageNoData whether input for a given page is
 * drawn. It also handles the result of the BLE request by passing the returned touch area to
 * PenSDK, and relays the pen region PenSDK reports to the whiteboard.
 */
package com.abc.agency.baseui.ui.wb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norletia.livemeeting.sdk.wbrecord.sketch.WhiteboardListener;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.listener.IPenDataListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.fenlelio.sdk.wbui.util.PaperType;

public abstract class NorleTiaWeikeActivty extends WeikeTakePhotoActivity implements IPenDataListener {

    /**
     * Null until a subclass assigns it; pen data, reset and region callbacks are dropped while it
     * is null.
     */
    protected WhiteboardListener penWhiteboardListener;
    protected PaperType mPaperType = PaperType.LANDSCAPE_16_9;

    /**
     * Returns whether pen data for this page id should be drawn; false discards the event. It is
     * not consulted when the page id is -1.
     */
    protected abstract boolean onNotePageNoData(int pageNo);

    public static final String TAG = NorleTiaWeikeActivty.class.getSimpleName();

    /**
     * Of these request codes, only REQUEST_CODE_BLE is handled in this class.
     */
    public static final int REQUEST_CODE_FILE_SYSTEM = 100;
    public static final int REQUEST_CODE_PICK_ALBUM = 101;
    public static final int REQUEST_CODE_TAKE_PICTURE = 102;
    public static final int REQUEST_CODE_PEN = 103;
    public static final int REQUEST_CODE_BLE = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unBind in onDestroy so the SDK stops calling back into a
        // destroyed activity.
        PenSDK.getInstance().bind(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PenSDK.getInstance().unBind(this);
    }

    protected boolean getIsVertical() {

        // Only these two paper types count as vertical; every other type, including the default
        // landscape, gives false.
        if (mPaperType == PaperType.PORTRAIT_16_9 || mPaperType == PaperType.PORTRAIT_A_5) {
            return true;
        }

        return false;

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDataSet(PenEventType dataType, float touchX, float touchY, float width, int pageid) {

        if (null == penWhiteboardListener) {
            return;
        }

        // A page id of -1 skips the page check, so that event is always forwarded.
        if (pageid != -1 && !onNotePageNoData(pageid)) {
            return;
        }

        // Down, move and up map onto mouse-style drawing with stroke width; hover goes to
        // doHangDraw without width; any other event type is ignored.
        switch (dataType) {
            case PEN_DOWN:
                penWhiteboardListener.doMouseDown(touchX, touchY, width);
                break;
            case PEN_MOVE:
                penWhiteboardListener.doMouseDragged(touchX, touchY, width);
                break;
            case PEN_UP:
                penWhiteboardListener.doMouseUp(touchX, touchY, width);
                break;
            case PEN_HOVER:
                penWhiteboardListener.doHangDraw(touchX, touchY);
                break;
            default:
                break;

        }

    }



    @Override
    public void onResetTouchUp(int pageNo, int pageId) {

        if (null == penWhiteboardListener) {
            return;
        }
        penWhiteboardListener.resetTouchUp(pageNo, pageId);
    }

    /**
     * Pen errors are ignored.
     */
    @Override
    public void onError(Exception e) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BLE) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                // Missing extras default to 0 for both dimensions.
                float touchWidth = data.getFloatExtra("touchWidth", 0);
                float touchHeight = data.getFloatExtra("touchHeight", 0);
                PenSDK.getInstance().setLimitedPenRegion(touchWidth, touchHeight, new IPenRegionListener() {

                    @Override
                    public void setPenRegion(float topLeftX, float topLeftY, float brx, float bry) {

                        // The listener is checked when the region arrives rather than when it is
                        // requested, because it may have changed in between.
                        if(null != penWhiteboardListener){
                            Log.e("setPenRegion"," topLeftX " + topLeftX + " topLeftY " + topLeftY + " brx " + brx + " bry " + bry);
                            penWhiteboardListener.setPenRegion(topLeftX,topLeftY,brx,bry);
                        }
                    }
                });
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
    }


}
