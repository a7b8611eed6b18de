/*
 * Connects a pen controller, held in the shared MainDefine.penController, to the IABCPen interface
 * as a lazily created singleton. Connection-status codes reach messageHandler and then FreeLogMsg,
 * which updates stateConnection and starts or stops a polling thread that drains the controller's
 * sample queue into MainDefine.sendActivityPen. Samples delivered to mDataHandler go through
 * PenHandlerWithDictionary, which maps them into the drawing region and forwards them to
 * PenSession. The static WIDTH and HEIGHT and the limitedPenRegion array are shared state. The
 * CHANGE_PEN_LIMIT receiver, initPenRegion and lazyCheckCalibration write them, and the sample
 * conversion reads them.
 */
package com.norletia.sdk.pen.equil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;

import com.norletia.sdk.pen.IABCPen;
import com.norletia.sdk.pen.PenEventType;
import com.norletia.sdk.pen.PenSDK;
import com.norletia.sdk.pen.PenSession;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.fenlelio.sdk.wbui.util.PaperType;
import com.norletia.sdk.utils.PrefAppStore;
import com.pnf.bt.lib.PNFPenController;
import com.pnf.bt.lib.PenDataClass;
import com.vise.baseble.model.BluetoothLeDevice;

public class EquilSDK implements IABCPen {

    /**
     * Used both to register the region receiver and to match its action. Senders should supply the
     * float extras touchWidth and touchHeight, because a missing extra reads as 0.
     */
    public static final String CHANGE_PEN_LIMIT = "CHANGE_PEN_LIMIT";
    private static EquilSDK instance = null;
    private Context mContext;

    /**
     * Static, so every instance shares it. It is persisted through PrefAppStore, and a value of 0
     * in either dimension makes FreeLogMsg run lazyCheckCalibration once the pen is ready.
     */
    private static float WIDTH; //有效作用宽度
    private static float HEIGHT; //有效作用高度
    /**
     * Set to 1 on status code 5 and back to 0 on codes 2 and 3, and reported to PenSession on each
     * change.
     */
    private int stateConnection = 0;//手写笔的链接状态

    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    final int REQUEST_MAIN = 1;

    /**
     * Null while no polling thread runs; ReadThreadStart and ReadThreadOff keep at most one alive.
     */
    runReadThread penReadThread = null;
    @SuppressLint("HandlerLeak")
    Handler mDataHandler;
    BroadcastReceiver limtReceiver;
    /**
     * Read by index: [0] and [1] are the left/top offsets, [2] and [3] the extents added to them
     * for right/bottom, and [4] the zoom applied to pen coordinates. It stays all zeros until
     * calCenterParams replaces it.
     */
    private float[] limitedPenRegion = new float[5]; //中心点及按照纸张比例缩放后的比例
    /**
     * Created without a Looper argument, so it binds to the thread that first calls getInstance,
     * which must have a looper.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FreeLogMsg(msg.what);
        }
    };

    /**
     * The order matters: the controller must exist before initPenRegion calls setCalibrationData
     * on it. Because penController is static, the setup block runs only for the first instance in
     * the process.
     */
    private EquilSDK() {
        mContext = PenSDK.getInstance().getContext();

        //限制作用区域的广播
        limtReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(CHANGE_PEN_LIMIT)) {
                    //获取当前界面的宽高
                    WIDTH = intent.getFloatExtra("touchWidth", 0);
                    HEIGHT = intent.getFloatExtra("touchHeight", 0);
                    limitedPenRegion = PaperType.calCenterParams(WIDTH, HEIGHT);
                    PrefAppStore.setEquilPenRegionWidth(mContext, WIDTH);
                    PrefAppStore.setEquilPenRegionHeight(mContext, HEIGHT);
                    // Re-reads the values just stored and pushes them to the controller as
                    // calibration, after which the data handler is reattached.
                    initPenRegion();
                    MainDefine.SetRetObj(mDataHandler);
                    if (WIDTH > 0 && HEIGHT > 0) {
                        PenSession.getInstance().notifyPenRegionData(
                                limitedPenRegion[0], limitedPenRegion[1],
                                limitedPenRegion[0] + limitedPenRegion[2],
                                limitedPenRegion[1] + limitedPenRegion[3]
                        );
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHANGE_PEN_LIMIT);
        mContext.registerReceiver(limtReceiver, filter);


        boolean firstStart = false;
        if (MainDefine.penController == null) {
            MainDefine.penController = new PNFPenController(mContext);
            firstStart = true;
        }

        if (firstStart) {
            MainDefine.penController.setConnectDelay(false);
            MainDefine.penController.setCalibration(mContext);
            MainDefine.penController.startPen();
            MainDefine.penController.SetRetObjForMsg(messageHandler);
        }
        // Casts msg.obj to PenDataClass without a type check; messages with a null obj are
        // ignored.
        mDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PenDataClass pdc = (PenDataClass) msg.obj;
                if (pdc != null) {
                    PenHandlerWithDictionary(pdc);
                }
            }
        };
        MainDefine.SetRetObj(mDataHandler);
        initPenRegion();
    }

    /**
     * The first call builds the instance, so PenSDK must already hold a context and the caller
     * must be on a looper thread.
     */
    public static EquilSDK getInstance() {
        if (instance == null) {
            synchronized (EquilSDK.class) {
                if (instance == null) {
                    instance = new EquilSDK();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean connectDevice(BluetoothLeDevice device) {
        // Always returns false without using the device.
        return false;
    }

    @Override
    public void disconnectDevice() {
        MainDefine.penController.disconnectPen();
    }

    /**
     * The controller first maps raw coordinates into display space; this method then scales them
     * into the region and normalises pressure by 400, so a pressure of 200 becomes 0.5.
     */
    void PenHandlerWithDictionary(PenDataClass pdc) {

        PointF getP = MainDefine.penController.getCoordinatePostionXY(pdc.ptRaw.x, pdc.ptRaw.y, pdc.bRight);

        if (limitedPenRegion != null && getP != null) {
            float sendPresure = (float) pdc.pressure / 400.0F;
            float zoom = limitedPenRegion[4];
            float gox;
            float goy;

            String penInfo = "PenDataClass" + "  x:" + getP.x + " y:" + getP.y;

            // In portrait, a point outside 0..WIDTH by 0..HEIGHT ends the stroke with a touch-up
            // and drops the sample. Example: with offset (10,20) and zoom 0.5, point (100,40)
            // becomes (60,40).
            if (PaperType.getIsVertical()) {
                gox = getP.x;
                if (gox < 0 || gox > WIDTH) {
                    PenSession.getInstance().notifyTouchUp();
                    return;
                }
                goy = getP.y;
                if (goy < 0 || goy > HEIGHT) {
                    PenSession.getInstance().notifyTouchUp();
                    return;
                }
                gox = limitedPenRegion[0] + (getP.x * zoom);
                goy = limitedPenRegion[1] + (getP.y * zoom);
            } else {
                // In landscape the axes rotate and there is no bounds check. Example: with
                // iDisGetWidth 300, offset (10,20) and zoom 0.5, point (100,40) becomes x =
                // 10+40*0.5 = 30 and y = 20+(300-100)*0.5 = 120.
                gox = limitedPenRegion[0] + (getP.y * zoom);
                goy = limitedPenRegion[1] + (MainDefine.iDisGetWidth - getP.x) * zoom;
            }
            PenEventType equilEventType = null;
            // Status 1 is down, 2 move, 3 up and 4 hover; any other status leaves the type null,
            // so the sample is dropped.
            switch (pdc.PenStatus) {
                default:
                    break;
                case 1:
                    equilEventType = PenEventType.PEN_DOWN;
                    break;
                case 3:
                    equilEventType = PenEventType.PEN_UP;
                    break;
                case 2:
                    equilEventType = PenEventType.PEN_MOVE;
                    break;
                case 4:
                    equilEventType = PenEventType.PEN_HOVER;
                    break;
            }
            if (null != equilEventType) {
                PenSession.getInstance().notifyDataMsg(equilEventType, gox, goy, sendPresure, -1);
            }
        }
    }


    @Override
    public void startScan(int time, boolean isBle) {

    }

    @Override
    public void stopScan() {

    }

    /**
     * Ignores its arguments; the region changes only through the CHANGE_PEN_LIMIT broadcast.
     */
    @Override
    public void setLimitedPenRegion(float width, float height, IPenRegionListener penRegionListener) {

    }

    /**
     * Pairs the persisted region corners, ordered clockwise from the origin, with the last stored
     * result points as the controller's calibration data. The cast to int truncates, so a width of
     * 799.6 is stored as 799.
     */
    @Override
    public void initPenRegion() {
        WIDTH = PrefAppStore.getEquilPenRegionWidth(mContext);
        HEIGHT = PrefAppStore.getEquilPenRegionHeight(mContext);
        PointF gridPoint[] = {
                new PointF(0, 0),
                new PointF(WIDTH, 0),
                new PointF(WIDTH, HEIGHT),
                new PointF(0, HEIGHT)
        };
        PointF[] getPoint = PrefAppStore.getLastRestultPoint(mContext);
        for (int i = 0; i < getPoint.length; i++) {
            String info = "get Point" + getPoint[i];
        }
        MainDefine.iDisGetWidth = (int) WIDTH;
        MainDefine.iDisGetHeight = (int) HEIGHT;
        MainDefine.penController.setCalibrationData(gridPoint, 0, getPoint);
        String info = "WIDTH" + WIDTH + "  HEIGHT" + HEIGHT;
    }

    /**
     * Returns early on a null activity without attaching the handlers. The screen receiver is
     * registered on the activity, so unregisterActivity must be called with the same activity.
     */
    @Override
    public void registerActivity(Activity activity) {
        if (activity == null) return;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        activity.registerReceiver(keyGuardReceiver, filter);
        MainDefine.SetRetObj(mDataHandler);
        MainDefine.SetRetObjForMsg(messageHandler);
    }

    /**
     * Detaches both handlers before the null check, so a null activity still stops delivery. The
     * catch absorbs the IllegalArgumentException that unregisterReceiver throws for a receiver
     * that was never registered.
     */
    @Override
    public void unregisterActivity(Activity activity) {
        //设置回调对象为空
        MainDefine.SetRetObj(null);
        MainDefine.SetRetObjForMsg(null);
        if (activity == null) return;
        try {
            activity.unregisterReceiver(keyGuardReceiver);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Screen on repeats the first-start setup and reattaches both handlers; screen off only
     * disconnects.
     */
    BroadcastReceiver keyGuardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                MainDefine.penController.setConnectDelay(false);
                MainDefine.penController.setCalibration(mContext);
                MainDefine.penController.startPen();
                MainDefine.SetRetObj(mDataHandler);
                MainDefine.SetRetObjForMsg(messageHandler);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                MainDefine.penController.disconnectPen();
            }
        }
    };

    /**
     * cancel only raises a flag, so the old thread may finish its current pass, up to a 10 ms
     * sleep, while EndReadQ runs.
     */
    void ReadThreadOff() {
        if (penReadThread != null) {
            penReadThread.cancel();
            penReadThread = null;
        }
        if (MainDefine.penController != null)
            MainDefine.penController.EndReadQ();
    }

    /**
     * A second call while a thread exists starts no new thread but still calls StartReadQ.
     */
    void ReadThreadStart() {
        if (penReadThread == null) {
            penReadThread = new runReadThread();
            penReadThread.start();
        }
        if (MainDefine.penController != null)
            MainDefine.penController.StartReadQ();
    }

    /**
     * Code 2 marks the pen disconnected and stops polling. Code 7 waits 1.5 s, calibrates if the
     * region is unknown, then starts polling. Code 5 marks it connected. Code 3 marks it
     * disconnected but leaves polling running. Any other code is ignored.
     */
    void FreeLogMsg(int LoginData) {
        if (LoginData == 2) {
            stateConnection = 0;
            PenSession.getInstance().notifyStatusChange(stateConnection);
            ReadThreadOff();
        } else if (LoginData == 7) {
            // Bound to the current thread's looper, which is messageHandler's thread.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WIDTH == 0 || HEIGHT == 0) {
                        lazyCheckCalibration();
                    }
                    ReadThreadStart();
                }
            }, 1500);
        } else if (LoginData == 5) {
            stateConnection = 1;
            PenSession.getInstance().notifyStatusChange(stateConnection);
        } else if (LoginData == 3) {
            stateConnection = 0;
            PenSession.getInstance().notifyStatusChange(stateConnection);
        }
    }

    @Override
    public BluetoothLeDevice getConnectionDevice() {
        return null;
    }

    @Override
    public int getStateConnection() {
        return stateConnection;
    }

    /**
     * Selects a calibration mode from model code and station position: model below 3 gives mode 1,
     * model 3 gives 2, and higher models give 3 at position 1, 6 at position 4 and 4 otherwise. It
     * returns false when the mode is already set, so a model 5 at position 4 already in mode 6
     * leads to no recalibration.
     */
    boolean changeCalibrationMode() {
        if (MainDefine.penController == null) return false;
        int modelCode = MainDefine.penController.getModelCode();
        if (modelCode < 3) {
            if (MainDefine.calibrationMode != 1) {
                MainDefine.calibrationMode = 1;
            } else {
                return false;
            }
        } else if (modelCode < 4) {
            if (MainDefine.calibrationMode != 2) {
                MainDefine.calibrationMode = 2;
            } else {
                return false;
            }
        } else {
            int pos = MainDefine.penController.getStationPostion();
            if (pos == 1) {
                if (MainDefine.calibrationMode != 3) {
                    MainDefine.calibrationMode = 3;
                } else {
                    return false;
                }
            } else if (pos == 4) {
                if (MainDefine.calibrationMode != 6) {
                    MainDefine.calibrationMode = 6;
                } else {
                    return false;
                }
            } else {
                if (MainDefine.calibrationMode != 4) {
                    MainDefine.calibrationMode = 4;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs only when changeCalibrationMode actually changes the mode. It maps a calibration
     * rectangle, chosen by the same model and position split, onto the display size stored in
     * MainDefine.
     */
    void lazyCheckCalibration() {
        if (MainDefine.penController == null) return;

        if (!changeCalibrationMode()) return;

        int dotCount = 4;
        PointF size[] = new PointF[4];
        PointF gPoint[] = new PointF[dotCount];

        int model = MainDefine.penController.getModelCode();
        // Models below 4, which cover modes 1 and 2, share the A4 rectangle.
        if (model < 4) {
            gPoint[0] = new PointF(MainDefine.caliSP_A4.left, MainDefine.caliSP_A4.top);
            gPoint[1] = new PointF(MainDefine.caliSP_A4.right, MainDefine.caliSP_A4.top);
            gPoint[2] = new PointF(MainDefine.caliSP_A4.right, MainDefine.caliSP_A4.bottom);
            gPoint[3] = new PointF(MainDefine.caliSP_A4.left, MainDefine.caliSP_A4.bottom);
        }
        else {
            int pos = MainDefine.penController.getStationPostion();
            if (pos == 1) {
                gPoint[0] = new PointF(MainDefine.caliSM_TOP_4X6.left, MainDefine.caliSM_TOP_4X6.top);
                gPoint[1] = new PointF(MainDefine.caliSM_TOP_4X6.right, MainDefine.caliSM_TOP_4X6.top);
                gPoint[2] = new PointF(MainDefine.caliSM_TOP_4X6.right, MainDefine.caliSM_TOP_4X6.bottom);
                gPoint[3] = new PointF(MainDefine.caliSM_TOP_4X6.left, MainDefine.caliSM_TOP_4X6.bottom);
            } else if (pos == 4) {
                gPoint[0] = new PointF(MainDefine.caliSM_BOTTOM_4X6.left, MainDefine.caliSM_BOTTOM_4X6.top);
                gPoint[1] = new PointF(MainDefine.caliSM_BOTTOM_4X6.right, MainDefine.caliSM_BOTTOM_4X6.top);
                gPoint[2] = new PointF(MainDefine.caliSM_BOTTOM_4X6.right, MainDefine.caliSM_BOTTOM_4X6.bottom);
                gPoint[3] = new PointF(MainDefine.caliSM_BOTTOM_4X6.left, MainDefine.caliSM_BOTTOM_4X6.bottom);
            } else {
                gPoint[0] = new PointF(MainDefine.caliSM_LEFT_8X5.left, MainDefine.caliSM_LEFT_8X5.top);
                gPoint[1] = new PointF(MainDefine.caliSM_LEFT_8X5.right, MainDefine.caliSM_LEFT_8X5.top);
                gPoint[2] = new PointF(MainDefine.caliSM_LEFT_8X5.right, MainDefine.caliSM_LEFT_8X5.bottom);
                gPoint[3] = new PointF(MainDefine.caliSM_LEFT_8X5.left, MainDefine.caliSM_LEFT_8X5.bottom);
            }
        }

        size[0] = new PointF(0, 0);
        size[1] = new PointF(MainDefine.iDisGetWidth, 0);
        size[2] = new PointF(MainDefine.iDisGetWidth, MainDefine.iDisGetHeight);
        size[3] = new PointF(0, MainDefine.iDisGetHeight);
        WIDTH = MainDefine.iDisGetWidth;
        HEIGHT = MainDefine.iDisGetHeight;

        // With no known display size, it opens the calibration screen but still continues,
        // computing the region and sending calibration from zero sizes.
        if (WIDTH == 0 || HEIGHT == 0) {
            Intent intent = new Intent(mContext, CalibrationPointActivity.class);
            // Required when starting an activity from a context that may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }


        //获取中心点坐标，及两个比例变量

        limitedPenRegion = PaperType.calCenterParams(WIDTH, HEIGHT);
        //传递笔作用区域
        PenSession.getInstance().notifyPenRegionData(
                limitedPenRegion[0], limitedPenRegion[1],
                limitedPenRegion[0] + limitedPenRegion[2],
                limitedPenRegion[1] + limitedPenRegion[3]
        );
        // Arguments follow the same order as in initPenRegion: target corners, 0, then source
        // corners.
        MainDefine.penController.setCalibrationData(size, 0, gPoint);
    }

    /*笔的子线程*/
    class runReadThread implements Runnable {
        final int RUNNING = 0;
        final int STOPPED = 1;
        int state = RUNNING;
        Thread thread;
        int testCnt = 0;

        /**
         * Only creates the thread; start must be called before anything is polled.
         */
        public runReadThread() {
            thread = new Thread(this);
            state = RUNNING;
        }

        public void run() {
            while (state != STOPPED) {
                try {
                    testCnt = 0;
                    if (MainDefine.penHandler != null) {
                        // Locks on penHandler so one sample is read and forwarded at a time, then
                        // sleeps 10 ms.
                        synchronized (MainDefine.penHandler) {
                            testCnt = 1;
                            PenDataClass pdc;
                            pdc = MainDefine.penController.ReadQ();
                            testCnt = 2;
                            if (pdc != null) {
                                testCnt = 3;
                                MainDefine.sendActivityPen(pdc);
                                testCnt = 4;
                            }
                            testCnt = 5;
                            Thread.sleep(10);
                            testCnt = 6;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Does not interrupt the thread; it exits at the next loop check.
         */
        public void cancel() {
            state = STOPPED;
        }


        public void start() {
            thread.start();
        }

    }


}
