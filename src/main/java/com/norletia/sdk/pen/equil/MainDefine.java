/*
 * Static state shared by the calibration screen and the pen data path: the pen controller, the
 * calibrated display size, the calibration mode, the Handler that receives pen data, and fixed
 * paper ranges for each model.
 */
package com.norletia.sdk.pen.equil;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.pnf.bt.lib.PNFPenController;
import com.pnf.bt.lib.PenDataClass;

/**
 * 易方笔的共享状态：控制器、显示区域、标定模式和接收笔数据的 Handler
 */
public class MainDefine {

    public static PNFPenController penController;
    // 接收笔数据的 Handler，读线程以它为锁
    public static Handler penHandler;

    /**
     * Set from the calibrated view size in CalibrationPointActivity, truncated to int.
     */
    public static int iDisGetWidth;
    public static int iDisGetHeight;
    public static int calibrationMode = 0;

    // 各型号与接收器位置下纸张四角在笔坐标中的范围（0.1mm）
    public static final RectF caliSP_A4 = new RectF(0, 0, 2100, 2970);
    public static final RectF caliSM_TOP_4X6 = new RectF(0, 0, 1016, 1524);
    public static final RectF caliSM_BOTTOM_4X6 = new RectF(0, 0, 1016, 1524);
    public static final RectF caliSM_LEFT_8X5 = new RectF(0, 0, 2032, 1270);

    public static void SetRetObj(Handler handler) {
        penHandler = handler;
    }

    public static void SetRetObjForMsg(Handler handler) {
        // Does nothing until penController is set.
        if (penController != null) penController.SetRetObjForMsg(handler);
    }

    public static void sendActivityPen(PenDataClass pdc) {
        Handler h = penHandler;
        // Reading penHandler into a local first means the null check and the send use the same
        // Handler, even if the field is reset in between.
        if (h != null) h.sendMessage(Message.obtain(h, 0, pdc));
    }
}
