// Stand-in for the NeoLAB pen SDK (kr.neolab.sdk, vendor jar): there is no pen here, so connecting fails unless a
// test says which pen is present (PenCtrl.penAddress); once connected, dots handed to write() reach the dot listener.
package kr.neolab.sdk.pen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kr.neolab.sdk.ink.structure.Dot;
import kr.neolab.sdk.pen.penmsg.IPenDotListener;
import kr.neolab.sdk.pen.penmsg.IPenMsgListener;
import kr.neolab.sdk.pen.penmsg.PenMsg;

public class PenCtrl {
    /** 测试用: 在场的笔的地址, null 表示没有笔 */
    public static volatile String penAddress;
    private static final PenCtrl instance = new PenCtrl();
    private final Handler main = new Handler(Looper.getMainLooper());
    private IPenMsgListener listener;
    private IPenDotListener dotListener;
    private String connectedMac;

    public static PenCtrl getInstance() {
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setListener(IPenMsgListener listener) {
        this.listener = listener;
    }

    public void setDotListener(IPenDotListener listener) {
        dotListener = listener;
    }

    /** 启动笔服务: 这里无需准备 */
    public void startup() {
    }

    /** 经典蓝牙或 BLE: 这里不区分 */
    public void setLeMode(boolean le) {
    }

    private void message(int type, String mac) {
        main.post(() -> {
            if (listener != null) listener.onReceiveMessage(new PenMsg(type, mac));
        });
    }

    public void connect(String mac) {
        String present = penAddress;
        if (present != null && present.equalsIgnoreCase(mac)) {
            connectedMac = mac;
            message(2, mac);
            message(5, mac);
        } else {
            message(3, mac);
        }
    }

    public void disconnect() {
        if (connectedMac == null) return;
        message(4, connectedMac);
        connectedMac = null;
    }

    /** 请求笔上已用的笔记本: 无需应答 */
    public void reqAddUsingNoteAll() {
    }

    /** 请求离线数据列表: 这支笔没有离线数据 */
    public void reqOfflineDataList() {
    }

    /** 测试用: 笔写出的点 */
    public void write(Dot... dots) {
        for (Dot dot : dots) {
            main.post(() -> {
                if (connectedMac != null && dotListener != null) dotListener.onReceiveDot(dot);
            });
        }
    }
}
