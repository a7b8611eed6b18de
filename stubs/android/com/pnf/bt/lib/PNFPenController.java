// Stand-in for the PNF (Equil) pen SDK (com.pnf.bt.lib, vendor jar): there is no pen here. A test can put one in
// (PNFPenController.pen); startPen then reports it connected (5) and ready (7), and ReadQ hands out the samples it was
// given. Pen coordinates map to screen coordinates through the 4-point calibration.
package com.pnf.bt.lib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PNFPenController {
    /** 测试用的笔: 型号, 基站位置, 写出的点 */
    public static class Pen {
        public int modelCode, stationPosition;
        public final Queue<PenDataClass> points = new ConcurrentLinkedQueue<>();
    }

    public static volatile Pen pen;
    private Handler msgHandler;
    private volatile boolean connected, reading;
    private Matrix calibration;

    public PNFPenController(Context context) {
    }

    /** 连接前是否延时: 没有真实连接过程, 不用 */
    public void setConnectDelay(boolean delay) {
    }

    /** 标定数据由 setCalibrationData 给出 */
    public void setCalibration(Context context) {
    }

    public void SetRetObjForMsg(Handler handler) {
        msgHandler = handler;
    }

    private void send(int what) {
        if (msgHandler != null) msgHandler.sendEmptyMessage(what);
    }

    public void startPen() {
        if (pen == null || connected) return;
        connected = true;
        send(5);
        send(7);
    }

    public void disconnectPen() {
        if (!connected) return;
        connected = false;
        send(2);
    }

    public int getModelCode() {
        Pen p = pen;
        return p == null ? 0 : p.modelCode;
    }

    public int getStationPostion() {
        Pen p = pen;
        return p == null ? 0 : p.stationPosition;
    }

    public void StartReadQ() {
        reading = true;
    }

    public void EndReadQ() {
        reading = false;
    }

    public PenDataClass ReadQ() {
        Pen p = pen;
        return connected && reading && p != null ? p.points.poll() : null;
    }

    /** screen[i] 对应笔坐标 pen[i], 各 4 点; mode 不区分 */
    public void setCalibrationData(PointF[] screen, int mode, PointF[] penPoints) {
        calibration = null;
        if (screen == null || penPoints == null || screen.length < 4 || penPoints.length < 4) return;
        float[] src = new float[8], dst = new float[8];
        for (int i = 0; i < 4; i++) {
            if (screen[i] == null || penPoints[i] == null) return;
            src[2 * i] = penPoints[i].x;
            src[2 * i + 1] = penPoints[i].y;
            dst[2 * i] = screen[i].x;
            dst[2 * i + 1] = screen[i].y;
        }
        Matrix m = new Matrix();
        if (m.setPolyToPoly(src, 0, dst, 0, 4)) calibration = m;
    }

    /** 未标定时原样返回; bRight (基站在右) 由标定点的对应关系体现 */
    public PointF getCoordinatePostionXY(float x, float y, boolean bRight) {
        float[] p = {x, y};
        if (calibration != null) calibration.mapPoints(p);
        return new PointF(p[0], p[1]);
    }
}
