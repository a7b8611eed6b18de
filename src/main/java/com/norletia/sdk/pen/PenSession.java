/*
 * Collects pen events from any thread and replays them on the main thread to registered listeners.
 * Each listener gets only the callbacks whose interface it implements. Every notify method posts a
 * Runnable to one main-looper Handler, so events reach listeners in the order they were posted.
 * The scanned device list is read and changed only inside those Runnables. A separately set region
 * listener also gets region updates when it is not in the listener list.
 */
package com.norletia.sdk.pen;

import android.os.Handler;
import android.os.Looper;

import com.norletia.sdk.pen.listener.IPenDataListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.pen.listener.IPenScannerListener;
import com.norletia.sdk.pen.listener.IPenStateChange;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 笔的实现把状态、扫描结果、区域和书写点交给这里，再按顺序在主线程分发给注册的监听
 */
public class PenSession {

    /**
     * The single shared instance, created when the class loads.
     */
    private static final PenSession instance = new PenSession();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Typed as Object so one object can implement any mix of the four listener interfaces. The
     * copy-on-write list lets the dispatch loops keep iterating while listeners are added or
     * removed.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    /**
     * Devices found in the current scan, with no two sharing a non-null address. It is touched
     * only on the main thread.
     */
    private final List<BluetoothLeDevice> scanned = new ArrayList<>();
    private IPenRegionListener regionListener;

    public static PenSession getInstance() {
        return instance;
    }

    /**
     * Null and repeated registrations are ignored, so each listener gets each event once.
     */
    void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(Object listener) {
        listeners.remove(listener);
        // Also drops the region listener when it is the same object, so it stops getting region
        // updates after removal.
        if (listener != null && listener == regionListener) {
            regionListener = null;
        }
    }

    void setRegionListener(IPenRegionListener listener) {
        regionListener = listener;
    }

    public void notifyStatusChange(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object l : listeners) {
                    if (l instanceof IPenStateChange) ((IPenStateChange) l).onStateChange(state);
                }
            }
        });
    }

    public void notifyScannerAdd(final BluetoothLeDevice device) {
        // A null device is dropped before anything is posted.
        if (device == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A device whose address matches one already listed is dropped without notifying
                // anyone, so listeners see each address at most once per scan. Entries with a null
                // address never match.
                for (BluetoothLeDevice d : scanned) {
                    if (d.getAddress() != null && d.getAddress().equals(device.getAddress())) return;
                }
                scanned.add(device);
                for (Object l : listeners) {
                    if (l instanceof IPenScannerListener) ((IPenScannerListener) l).onScanAdd(device);
                }
            }
        });
    }

    public void notifyScannerClear() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanned.clear();
                for (Object l : listeners) {
                    if (l instanceof IPenScannerListener) ((IPenScannerListener) l).onScanClear();
                }
            }
        });
    }

    // 一次扫描结束，交出这次找到的全部设备
    void notifyScanResult() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners get a copy, so later adds or clears do not change the list they were
                // handed.
                List<BluetoothLeDevice> result = new ArrayList<>(scanned);
                for (Object l : listeners) {
                    if (l instanceof IPenScannerListener) {
                        ((IPenScannerListener) l).onScanResult(result);
                    }
                }
            }
        });
    }

    /**
     * Clears without telling anyone, unlike notifyScannerClear, which also calls onScanClear on
     * scanner listeners.
     */
    void clearScanned() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanned.clear();
            }
        });
    }

    public void notifyDataMsg(final PenEventType type, final float x, final float y, final float pressure, final int pageId) {
        // A null type is dropped before posting.
        if (type == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object l : listeners) {
                    if (l instanceof IPenDataListener) ((IPenDataListener) l).onDataSet(type, x, y, pressure, pageId);
                }
            }
        });
    }

    public void notifyTouchUp() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object l : listeners) {
                    // (-1, -1) is the hide-the-pen-icon value defined by onResetTouchUp.
                    if (l instanceof IPenDataListener) ((IPenDataListener) l).onResetTouchUp(-1, -1);
                }
            }
        });
    }

    public void notifyPenRegionData(final float left, final float top, final float right, final float bottom) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object l : listeners) {
                    if (l instanceof IPenRegionListener) ((IPenRegionListener) l).setPenRegion(left, top, right, bottom);
                }
                // Skipped when the region listener is also in listeners, because the loop above
                // has already called it. This keeps it to one call per update.
                if (regionListener != null && !listeners.contains(regionListener)) {
                    regionListener.setPenRegion(left, top, right, bottom);
                }
            }
        });
    }
}
