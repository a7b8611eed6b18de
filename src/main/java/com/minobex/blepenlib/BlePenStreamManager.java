/*
 * Drives a Bluetooth LE pen over one GATT service. Public calls become hex command frames, which a
 * main-looper Handler writes one at a time, and the pen's notification frames are parsed back into
 * strokes and status. Commands enter cmdList through MSG_WRITE_ADD; only the head is written, and
 * the write callback removes it and schedules the next. handleBLEData checks each frame's trailing
 * CRC-8 byte and dispatches on byte 1 to handlers that share stroke, page, timestamp,
 * package-number and offline-size state and report through BlePenStreamCallback. Firmware upgrade
 * is a chain of command/reply steps ending in a pen restart. openPenStream must run first, since
 * it creates the queues and callbacks everything else uses.
 */
package com.minobex.blepenlib;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.abc.agency.baseapi.Env;
import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleDownLoadCallback;
import com.minobex.blepenlib.callback.BleGattCallback;
import com.minobex.blepenlib.callback.BleNotifyCallback;
import com.minobex.blepenlib.callback.BlePenStreamCallback;
import com.minobex.blepenlib.callback.BleScanCallback;
import com.minobex.blepenlib.callback.BleUpdateCallback;
import com.minobex.blepenlib.callback.BleWriteCallback;
import com.minobex.blepenlib.crccalc.Crc8;
import com.minobex.blepenlib.crccalc.CrcCalculator;
import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.data.CoordinateInfo;
import com.minobex.blepenlib.exception.BleException;
import com.minobex.blepenlib.update.Updater;
import com.minobex.blepenlib.utils.BleLog;
import com.minobex.blepenlib.utils.HexUtil;
import com.minobex.blepenlib.utils.SharedPreferencesUtil;
import com.minobex.blepenlib.utils.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BlePenStreamManager {
    /**
     * Fixed commands are sent as they stand. The shorter prefixes are completed at send time with
     * a payload and then a Crc8Itu CRC of the whole hex string, padded to two digits. In the
     * three-byte prefixes the third byte equals the payload size appended later: 04 for the four
     * RTC bytes and 06 for the three two-byte SPP values. Incoming frames follow the same layout:
     * byte 1 is the command, byte 2 the payload length, the last byte the CRC.
     */
    private static final String HOVER_MODE = "021000D4";//悬停模式
    private static final String STAND_MODE = "021200FE";//普通模式/涂写模式
    private static final String CLRAR_MEMORY_CACHE = "021700BF";//擦除缓存
    private static final String PEN_SYN_NUM = "02140080";//笔同步码
    private static final String GET_APP_LOCTION = "0208002B";//读取笔端的应用文件位置
    private static final String GET_PEN_RTC = "02150095";//获取时间
    private static final String SET_PEN_RTC = "021604";//时间设置 00000000 00
    private static final String SET_PEN_IAP = "02000083";//升级指令

    private static final String GET_PEN_NAME = "020F0040";//获取蓝牙名称
    private static final String SET_PEN_NAME = "0202";//设置蓝牙名称

    private static final String SET_PAG_NUM = "021F";//接收数据回复
    private static final String P101_STAND_MODE = "02190069";//101P普通模式/涂写模式
    private static final String SET_OFF_TIME = "021A02";//P101设置关机时间
    private static final String SET_SPP = "021B06";//设置笔压参数
    private static final String PEN_RESTART_APP = "020300BC";//笔端重启
    /**
     * Any written command that begins with 0242, as this one does, arms the 200 ms resend timer in
     * MyHandle, which keeps firing until a 0xc2 reply sets response.
     */
    private static final String SET_BOOT_INIT = "024201003C";//设置进入BOOT

    private static final String GET_PEN_INFO = "0218007C";//获取电量、内存和版本信息
    private static final String BASE_TIME_LONG = "2018-01-01 00:00:00 000";
    /**
     * True between a pen-down record and the next pen-up (op 0x07). A coordinate that arrives
     * while it is false and hover mode is off is reported with the pen-down type -26 instead of
     * -114, and the flag is set.
     */
    private boolean isPenDown = false;
    /**
     * Copied into every CoordinateInfo. It stays true while offLineDateCurrentSize has not passed
     * offLineDataAllSize, meaning the records being parsed are counted against the stored-data
     * size from the info reply.
     */
    private boolean isOfflineData;
    /**
     * In V1, this is the last 6-bit frame number (0..0x3f), used to compute consequent. In V2 it
     * is set from the pen-down record, then advanced by the pen-up count and masked to 8 bits.
     */
    private int mFrameNum = -1;//笔压缩数据包，帧号
    /**
     * Last accepted 5-bit package number (0..31), or -1 until the first compressed packet after
     * openPenStream; V2 uses that -1 to seed it without recording losses. handleResponseData
     * acknowledges mPackageNum + 1.
     */
    private int mPackageNum = -1;
    /**
     * While lost packages are pending, this is the package number V2 must analyze next. Packets
     * with any other number wait in concurrentDataLinkedQueue.
     */
    private int mExpertAnalyzeNum;
    private long rightCount;//正确笔记数目
    private long errorCount;//错误笔记数目
    private int strokeNum;//对应笔记id（字）也就是笔按下次数
    /**
     * Dotted four-part page address from the latest 0x03 record, or from a V1 pen-up record. It is
     * copied into each CoordinateInfo and stays null until the first such record arrives.
     */
    private String pageAddres;
    /**
     * Last absolute V2 point and its force. Relative 0x06 records add signed byte offsets to
     * mX/mY, and 0x02 records report these values again.
     */
    private int mX;
    private int mY;
    private int mForceNum;
    /**
     * Stays 0 until handPenInfoData runs, then becomes 1 for a soft version integer below 160 and
     * 2 otherwise. Frames 0x9f/0xdf go to handleCoordDataV1 only when it is 1, so the V2 parser
     * handles them until the info reply is parsed.
     */
    private int penVersion = 0;
    /**
     * V1 only. True when the frame number follows the previous one, with 0 counting as the
     * successor of 0x3f.
     */
    private boolean consequent;
    /**
     * True while the upgrade reconnects after the IAP command. It makes onNotifySuccess send the
     * app-location query instead of the sync/info pair, it gates MSG_SCAN_DELAY and the disconnect
     * retries, and it is cleared by a successful restart reply or a non-boot location.
     */
    private boolean reBootConnect = false;
    /**
     * Set by 0x90 frames and cleared by 0x92/0x99 frames. While it is true, V2 skips loss
     * detection, neither parser counts offline size, and coordinates never produce the pen-down
     * type.
     */
    private boolean hoverMode;
    /**
     * Counts failed reconnects during an upgrade; once it exceeds 3, onUpdateFinished(2, ...) is
     * reported. openPenStream resets it to 0.
     */
    private int reBootConnectCount = 0;
    /**
     * Set on notify success and cleared by the next pen-info reply. That first reply alone seeds
     * offLineDataAllSize and may delay its callbacks behind an MTU request.
     */
    private boolean openFirstCMD;
    /**
     * Blocks a second updata call while a download runs. The download callback clears it on both
     * success and failure.
     */
    private boolean downLoading;

    /**
     * Running timestamp in epoch milliseconds. Pen-down records set it from four little-endian
     * seconds after the base time, and each point or error record adds its lag byte times 4 ms.
     */
    private long timeLong;
    /**
     * Parses the base time string and formats log times. It is built without an explicit time
     * zone, so the base's epoch value follows the device default zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
    /**
     * V2 packets that arrived ahead of a lost package, kept in arrival order until the expected
     * numbers catch up with them.
     */
    private ConcurrentLinkedQueue<byte[]> concurrentDataLinkedQueue;
    /**
     * Package numbers (0..31) seen as skipped. Each one is listed in every 0x1F acknowledgement
     * until that package is analyzed.
     */
    private ConcurrentLinkedQueue<Integer> concurrentLostNumLinkedQueue;
    private ConcurrentLinkedQueue<Integer> concurrentLostNumSendLinkedQueue;
    private static final int MSG_TIME_200 = 0;
    private static final int MSG_WRITE_ADD = 1;
    private static final int MSG_WRITE_EXECUTE = 2;
    private static final int MSG_NOTIFY_WHAT = 3;
    private static final int MSG_SCAN_DELAY = 4;
    private static final int MSG_CONNECT = 5;
    private static final int MSG_OVERTIME = 6;
    private boolean isStartOverTime;
    /**
     * Bound to the main looper in the constructor, so queueing, writing, subscribing and the
     * reconnect chain all run on the main thread in message order.
     */
    private MyHandle mHandle;
    private BlePenStreamCallback mBlePenStreamCallback;
    private BleWriteCallback bleWriteCallback;
    /**
     * Pending hex commands; the head is the one being written or retried. It is null before
     * openPenStream and after closePenStream, and MSG_WRITE_ADD silently drops commands while it
     * is null.
     */
    private LinkedList<String> cmdList;
    /**
     * Consecutive failed writes of the current head. Any successful write resets it to 0.
     */
    private int writeFailCount;
    /**
     * Cleared each time a 0242 command is written and set by a 0xc2 reply. The 200 ms timer
     * rewrites the command only while it is false.
     */
    private boolean response;
    private BleNotifyCallback bleNotifyCallback;
    private BleDevice mBleDevice;
    /**
     * Firmware packages from the download. Each SparseArray holds one package's hex commands, read
     * by keys 0..size-1 in order.
     */
    private ArrayList<SparseArray<String>> mPackageList;
    /**
     * Index of the package being written. It advances on each 0x06 write result and reaches size
     * after the last package, when the restart command is sent.
     */
    private int packageCurrentItem;
    private String mHardVersion;
    private String mSoftVersion;
    /**
     * Concatenated decimal digits of the three soft version parts; for example 1.6.2 gives "162".
     * It is compared as a number against 160 (parser choice), 200 (pen type suffix) and 0x84.
     */
    private String mSoftVersionInteger;
    /**
     * Stored-data size from the first info reply of a session. It drops back to 0 once
     * offLineDateCurrentSize passes it or memory is cleared, which stops offline counting.
     */
    private int offLineDataAllSize;
    private BleUpdateCallback mBleUpdateCallback;
    /**
     * Key and MAC saved by openPenStream and reloaded in handlePenIAP. The reconnect callbacks
     * only react to devices whose MAC equals mBleDeviceMac.
     */
    private String mBleDeviceKey;
    private String mBleDeviceMac;
    /**
     * Text from the 0x94 reply. It is reported alongside the versions and sent with the upgrade
     * log.
     */
    private String mPenSyncNum;
    private int memoryNum;
    private int offLineDataLength;
    /**
     * Grows by 8 for each record parsed while offLineDataAllSize is positive and hover mode is
     * off. handPenInfoData seeds offLineDataAllSize only while this is still 0.
     */
    private int offLineDateCurrentSize;
    private int batteryNum;
    /**
     * Byte 3 of the latest 0xc2 reply. It is used as the first command index to resend within the
     * current package.
     */
    private int expertNum;

    /**
     * Created eagerly. closePenStream sets it to null, so the next getInstance builds a new
     * manager with fresh state and a new handler.
     */
    private static BlePenStreamManager mBlePenStreamManager = new BlePenStreamManager();

    /**
     * Instances come only from getInstance. The handler is tied to the main looper regardless of
     * which thread first creates the manager.
     */
    private BlePenStreamManager() {
        mHandle = new MyHandle(Looper.getMainLooper());
    }

    /**
     * Locks on the class so that only one thread recreates the instance after closePenStream has
     * nulled it.
     */
    public static BlePenStreamManager getInstance() {
        synchronized (BlePenStreamManager.class) {
            if (mBlePenStreamManager == null) {
                mBlePenStreamManager = new BlePenStreamManager();
            }
        }
        return mBlePenStreamManager;
    }


    /**
     * Returns false exactly when BlePenManager's init fails. The scan, connect, status and log
     * calls below all delegate to that same singleton.
     */
    public boolean init(Context context, byte[] serviceUUids) {
        if (!BlePenManager.getInstance().init(context, serviceUUids)) {
            return false;
        } else {
            return true;
        }
    }

    public void scan(BleScanCallback callback) {
        BlePenManager.getInstance().scan(callback);
    }

    public void cancelScan() {
        BlePenManager.getInstance().cancelScan();
    }

    /**
     * Both arguments are checked here and throw IllegalArgumentException before any Bluetooth work
     * starts.
     */
    public void connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        if (bleDevice == null) {
            throw new IllegalArgumentException("bleDevice can not be Null!");
        }

        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        BlePenManager.getInstance().connect(bleDevice, bleGattCallback);
    }

    public void connect(String mac, BleGattCallback bleGattCallback) {
        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("mac can not be Null!");
        }
        if (bleGattCallback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        BlePenManager.getInstance().connect(mac, bleGattCallback);
    }

    public void disconnect(final BleDevice bleDevice) {
        if (bleDevice == null) {
            throw new IllegalArgumentException("bleDevice can not be Null!");
        }
        // Posting to the main-looper handler makes the disconnect run after messages already
        // queued, such as pending writes. The direct call is used only when no handler exists.
        if (mHandle != null)
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    BlePenManager.getInstance().disconnect(bleDevice);
                }
            });
        else
            BlePenManager.getInstance().disconnect(bleDevice);
    }

    public void disconnect(final String mac) {
        if (TextUtils.isEmpty(mac)) {
            throw new IllegalArgumentException("mac can not be Null!");
        }
        if (mHandle != null) {
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    BlePenManager.getInstance().disconnect(mac);
                }
            });
        } else
            BlePenManager.getInstance().disconnect(mac);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return BlePenManager.getInstance().isConnected(bleDevice);
    }

    public boolean isConnected(String mac) {
        return BlePenManager.getInstance().isConnected(mac);
    }

    public void enableLog(boolean enable) {
        BlePenManager.getInstance().enableLog(enable);
    }

    public String getSdkVersion() {
        return BlePenManager.getInstance().getSdkVersion();
    }

    //获取电量、内存和版本信息
    public void getPenInfo() {
        // Every single-command sender follows this pattern: a MSG_WRITE_ADD message holding the
        // hex string is posted 10 ms later, and MyHandle appends it to cmdList behind earlier
        // commands. The battery, memory and version values come back through handPenInfoData.
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = GET_PEN_INFO;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //设置悬停模式
    public void setHoverMode() {
        // Only sends the mode command. hoverMode itself changes when 0x90 or 0x92/0x99 frames
        // arrive.
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = HOVER_MODE;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //设置普通模式
    public void setStandMode() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = STAND_MODE;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //获取蓝牙名称
    private void getPenName() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = GET_PEN_NAME;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //设置蓝牙名称
    private void setPenName(String penName) {
        // The frame is the prefix, a length written as "0" plus the name length, the hex from
        // HexUtil.stringToAscii, and a CRC-8 over those bytes. For a five-character name the
        // length part is "05".
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        String penNamehex = HexUtil.stringToAscii(penName);
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        String penNameLeg = "0" + penName.length();
        String cmd = SET_PEN_NAME + penNameLeg + penNamehex;
        byte[] penNameBytes = HexUtil.hexStringToBytes(cmd);
        // Long.toHexString drops leading zeros, so a CRC such as 0x0a comes out as "a". It is
        // padded to "0a" to keep the frame a whole number of bytes.
        String crc = Long.toHexString(crcCalculator.Calc(penNameBytes, 0, penNameBytes.length));
        if (crc.length() == 1) crc = "0" + crc;

        msg.obj = cmd + crc;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //擦除缓存
    public void clearMemoryCache() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = CLRAR_MEMORY_CACHE;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //获取笔同步码
    public void getPenSyncNum() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = PEN_SYN_NUM;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //获取时间
    public void getPenRTC() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = GET_PEN_RTC;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //设置时间 将时间戳转换成四个字节的小端序
    public void setPenRTC(long time) {
        // Sends whole seconds since the base time, plus one, as four little-endian bytes. For
        // example, a time 3,600,500 ms after the base gives 3600 + 1 = 3601 = 0x0E11, so the bytes
        // are 11 0E 00 00 and the frame is 021604 110E0000 followed by the CRC. Bits above 32 are
        // lost in the four-byte loop.
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        try {
            long setTime = time - simpleDateFormat.parse("2018-01-01 00:00:00 000").getTime();
            long l = setTime / 1000 + 1;
            byte[] longBytes = new byte[4];
            for (int i = 0; i < longBytes.length; i++) {
                longBytes[i] = new Long(l & 0xFF).byteValue();// 将最低位保存在最低位
                l = l >> 8; // 向右移8位
            }
            String byteHex = HexUtil.formatHexString(longBytes, false);
            CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
            byte[] setpenRTCCRCBytes = HexUtil.hexStringToBytes(SET_PEN_RTC + byteHex);
            String setpenRTCCRC = Long.toHexString(crcCalculator.Calc(setpenRTCCRCBytes, 0, setpenRTCCRCBytes.length));
            String cmd = SET_PEN_RTC + byteHex + (setpenRTCCRC.length() == 1 ? "0" + setpenRTCCRC : setpenRTCCRC);
            msg.obj = cmd;
            if (mHandle != null)
                mHandle.sendMessageDelayed(msg, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //设置笔压P101  (连击前笔压值 连击时笔记间隔 (2个字节),连击时压感阈值(2个字节),持续按压触发时间(2个字节))
    /**
     * 对笔压 P101 设置  连击前,连击时,间隔
     */
    public void setSPP(int one, int two, int three) {
        // Each value keeps its low 16 bits, written little-endian. For example, 300 = 0x012C
        // becomes 2C01. The frame is SET_SPP, the three pairs in argument order, then the CRC of
        // all of it.
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        byte[] oneByte = new byte[2];
        for (int i = 0; i < oneByte.length; i++) {
            oneByte[i] = new Integer(one & 0xFF).byteValue();// 将最低位保存在最低位
            one = one >> 8; // 向右移8位
        }
        byte[] twoByte = new byte[2];
        for (int i = 0; i < twoByte.length; i++) {
            twoByte[i] = new Integer(two & 0xFF).byteValue();// 将最低位保存在最低位
            two = two >> 8; // 向右移8位
        }
        byte[] threeByte = new byte[2];
        for (int i = 0; i < threeByte.length; i++) {
            threeByte[i] = new Integer(three & 0xFF).byteValue();// 将最低位保存在最低位
            three = three >> 8; // 向右移8位
        }
        String oneStr = HexUtil.formatHexString(oneByte, false);
        String twoStr = HexUtil.formatHexString(twoByte, false);
        String threeStr = HexUtil.formatHexString(threeByte, false);
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        byte[] cmdCRCBytes = HexUtil.hexStringToBytes(SET_SPP + oneStr + twoStr + threeStr);
        String cmdCRC = Long.toHexString(crcCalculator.Calc(cmdCRCBytes, 0, cmdCRCBytes.length));
        String cmd = SET_SPP + oneStr + twoStr + threeStr + (cmdCRC.length() == 1 ? "0" + cmdCRC : cmdCRC);
        msg.obj = cmd;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    //重启应用
    public void restartApplication() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = PEN_RESTART_APP;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    public void setPenOFFTime(int time) {
    }

    //检查固件版本
    public void checkVersion(boolean isTest, final BleCheckVersionCallback bleCheckVersionCallback) {
        // Does nothing until handPenInfoData has filled both versions, and it reads mBleDevice
        // from openPenStream. The pen type is the first six characters of the device name, or the
        // fixed default when the name is null. "B" is appended when the type contains that default
        // and the soft version integer is 200 or more. isTest switches to the test endpoint, and a
        // null callback skips the check.
        if (mSoftVersion != null && mHardVersion != null) {
            String pentype = mBleDevice.getName();
            if (pentype != null) {
                pentype = pentype.subSequence(0, 6).toString();
            } else {
                pentype = "TD-602";
            }
            if (pentype.contains("TD-602") && Integer.parseInt(mSoftVersionInteger) >= 200) {
                pentype += "B";
            }
            String checkVersionUrl = Env.getNodeApiServerPrefix() + "Main/Down?pentype=" + pentype + "&prrv=Official&version=" + mSoftVersion + "&hversion=" + mHardVersion;
            if (isTest) {
                checkVersionUrl = Env.getNodeApiServerPrefix() + "Main/TestDown?pentype=" + pentype + "&prrv=OfficialTest&version=" + mSoftVersion + "&hversion=" + mHardVersion;
            }
            if (bleCheckVersionCallback != null)
                Updater.check(checkVersionUrl, bleCheckVersionCallback);
        }
    }

    /**
     * 下载OTA升级包进行升级
     */
    public void updata(final String updateUrl, final BleUpdateCallback bleUpdateCallback) {
        // Ignores an empty URL, a null callback, and calls made while a download is running. When
        // the download yields a non-empty package list, it stores the list and starts the chain
        // with the app-location query; handleAppLocation then picks between firmware writing and
        // the IAP command.
        if (TextUtils.isEmpty(updateUrl) || bleUpdateCallback == null)
            return;
        if (downLoading == true) {
            return;
        }
        mBleUpdateCallback = bleUpdateCallback;
        downLoading = true;
        bleUpdateCallback.onUpdateStart();
        Updater.downloadAndUnzip(updateUrl, new BleDownLoadCallback() {
            @Override
            public void onDownLoadFinished(ArrayList path) {
                if (path != null && path.size() > 0) {
                    mPackageList = path;
                    bleUpdateCallback.onUpdating(2, "2、进入boot并重启", 0);
                    getApplicationLocation();
                } else {
                    bleUpdateCallback.onUpdateFinished(1, "1、下载解压缩失败");
                }
                // Cleared on both outcomes so that a failed download can be started again.
                downLoading = false;

            }

            @Override
            public void onDownLoading(int progress) {
                bleUpdateCallback.onUpdating(1, "1、下载解压缩", 0);

            }

        });

    }

    /**
     * Reports progress as position*100/total; for example, package 3 of 12 shows 25. It then
     * queues every command of that package in key order with no delay, and cmdList still writes
     * them one at a time. The next package is written only after handlePenWriteResult sees a 0x06
     * result. A null package returns without queueing anything.
     */
    private void writeFirmware(int position) {
        if (mPackageList != null && mPackageList.size() > 0) {
            int total = mPackageList.size();
            mBleUpdateCallback.onUpdating(3, "3、写入固件信息:" + position + "/" + total, position * 100 / total);
            SparseArray<String> cmds = mPackageList.get(position);
            if (cmds == null) {
                return;
            }
            int length = cmds.size();
            for (int i = 0; i < length; i++) {
                String cmd = cmds.get(i);
                Message msg = Message.obtain();
                msg.what = MSG_WRITE_ADD;
                msg.obj = cmd;
                if (mHandle != null)
                    mHandle.sendMessageDelayed(msg, 0);
            }

        }

    }

    /**
     * The 0x80 reply to this command goes to handlePenIAP, which drops the link and reconnects to
     * the same MAC.
     */
    private void setPenIAP() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = SET_PEN_IAP;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }

    /**
     * Sent when the download finishes and again after each notify success during a reconnect.
     * handleAppLocation reads the reply to choose between writing packages and sending the IAP
     * command.
     */
    private void getApplicationLocation() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = GET_APP_LOCTION;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);

    }

    private void setBootInit() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        msg.obj = SET_BOOT_INIT;
        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 10);
    }


    /**
     * Resolves the MAC through BlePenManager and passes the device on. The overload below reads
     * its key straight away, so the resolved device must not be null.
     */
    public void openPenStream(String mac, BlePenStreamCallback mBlePenStreamCallback) {
        BleDevice bleDevice = BlePenManager.getInstance().mac2BleDevice(mac);
        openPenStream(bleDevice, mBlePenStreamCallback);
    }

    /**
     * Resets per-session parsing state, creates fresh packet queues and a new cmdList, and builds
     * the write and notify callbacks. Only then is the subscription scheduled 200 ms later, so
     * MSG_NOTIFY_WHAT always finds bleNotifyCallback set. Key and MAC go to SharedPreferences
     * because handlePenIAP reloads them to reconnect during an upgrade.
     */
    public void openPenStream(final BleDevice bleDevice, BlePenStreamCallback mBlePenStreamCallback) {
        mBleDevice = bleDevice;
        String bleDeviceKey = bleDevice.getKey();
        String bleDeviceMac = bleDevice.getMac();
        SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getmContext()).putSP("bleDeviceKey", bleDeviceKey);
        SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getmContext()).putSP("bleDeviceMac", bleDeviceMac);
        // Session reset: no pen down, no package seen yet (-1), and no upgrade reconnect in
        // progress.
        isPenDown = false;
        mPackageNum = -1;
        reBootConnectCount = 0;
        reBootConnect = false;

        // Fresh queues discard lost numbers and buffered packets left over from an earlier
        // session.
        concurrentDataLinkedQueue = new ConcurrentLinkedQueue<>();
        concurrentLostNumLinkedQueue = new ConcurrentLinkedQueue<>();
        concurrentLostNumSendLinkedQueue = new ConcurrentLinkedQueue<>();

        // Restarts package indexing at 0 for any later upgrade. Replacing cmdList drops commands
        // still pending from before.
        packageCurrentItem = 0;
        this.mBlePenStreamCallback = mBlePenStreamCallback;
        cmdList = new LinkedList<>();
        bleWriteCallback = new BleWriteCallback() {
            // The head of cmdList is the command just written, so it is removed and the new head,
            // if any, is written 1 ms later. This keeps the writes serialized through the list.
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                writeFailCount = 0;
                if (cmdList != null)
                    if (cmdList.size() > 0) {
                        cmdList.remove();
                    }
                if (cmdList != null && cmdList.size() > 0) {
                    String cmd = cmdList.getFirst();
                    Message msg = Message.obtain();
                    msg.what = MSG_WRITE_EXECUTE;
                    msg.obj = cmd;
                    mHandle.sendMessageDelayed(msg, 1);
                }
            }

            // The first three consecutive failures each rewrite the same head after 2 ms. The
            // fourth drops it and moves on to the next command with the count reset, and an empty
            // list ends the retries.
            @Override
            public void onWriteFailure(BleException exception) {
                BleLog.d("onWrite Failure " + exception.getDescription());
                if (cmdList != null)
                    if (cmdList.size() > 0) {
                        // A command that keeps failing (the pen is gone) is dropped after 3 retries.
                        if (++writeFailCount > 3) {
                            writeFailCount = 0;
                            cmdList.remove();
                            if (cmdList.isEmpty()) return;
                        }
                        String cmd = cmdList.getFirst();
                        Message msg = Message.obtain();
                        msg.what = MSG_WRITE_EXECUTE;
                        msg.obj = cmd;
                        mHandle.sendMessageDelayed(msg, 2);
                        BleLog.d("onWrite Failure and delaed 10 reWrite" + exception.getDescription());

                    }
            }
        };

        bleNotifyCallback = new BleNotifyCallback() {
            // Marks the next info reply as the first and clears offline mode. After an upgrade
            // reconnect it resumes with the app-location query; otherwise it queues the
            // sync-number request ahead of the info request. Success is reported to the stream
            // callback 1 s later, independent of those replies.
            @Override
            public void onNotifySuccess() {
                BleLog.d("bleNotifyCallback onNotifySuccess: ");

                openFirstCMD = true;
                isOfflineData = false;
                if (reBootConnect) {
                    getApplicationLocation();
                } else {
                    getPenSyncNum();
                    getPenInfo();
                }


                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BlePenStreamManager.this.mBlePenStreamCallback.onOpenPenStreamStatus(true, "建立通讯成功");
                    }
                }, 1000);
            }

            // During an upgrade reconnect each failure counts, and from the fourth one the update
            // is reported as failed. In every case the device is disconnected and the stream
            // reports failure.
            @Override
            public void onNotifyFailure(BleException exception) {
                BleLog.d("onNotifyFailure " + exception.toString());
                if (reBootConnect) {
                    reBootConnectCount++;
                    if (reBootConnectCount > 3) {
                        mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                    }
                }
                disconnect(bleDevice);
                BlePenStreamManager.this.mBlePenStreamCallback.onOpenPenStreamStatus(false, "建立通讯失败");
            }

            // Every notification goes straight to handleBLEData, which performs the length and CRC
            // checks and the dispatch.
            @Override
            public void onCharacteristicChanged(byte[] data) {
                String hexString = HexUtil.formatHexString(data, true);
                handleBLEData(data);
            }
        };
        // The 200 ms delay puts the subscription after the callbacks and queues above are in
        // place.
        mHandle.sendEmptyMessageDelayed(MSG_NOTIFY_WHAT, 200);
    }


    // 从assets中的pen.txt读取十六进制数据并按笔数据处理
    private void dataFormAssets() {
        // Runs on the ThreadManager pool. Each line of the asset has its spaces stripped, is
        // converted from hex, and is fed to handleBLEData as if it had arrived as a notification,
        // with 3 ms between lines. An IOException or an interrupt ends the replay.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = BlePenManager.getInstance().getmContext().getAssets().open("pen.txt");
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String str = null;
                    while ((str = bufferedReader.readLine()) != null) {
                        byte[] bytes = HexUtil.hexStringToBytes(str.replace(" ", ""));
                        handleBLEData(bytes);
                        Thread.sleep(3);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Clears the firmware list and pending commands, then nulls cmdList so later MSG_WRITE_ADD
     * messages are dropped. It also drops the static instance so getInstance creates a new
     * manager, and stops notifications on the pen's notify characteristic. Returns stopNotify's
     * result, or false when no device was opened.
     */
    public boolean closePenStream() {
        boolean isStartSuccess = false;
        openFirstCMD = false;
        if (mPackageList != null) {
            mPackageList.clear();
        }
        if (cmdList != null) {
            cmdList.clear();
            cmdList = null;
        }

        mBlePenStreamManager = null;
        if (mBleDevice != null) {
            isStartSuccess = BlePenManager.getInstance().stopNotify(mBleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb");

        }
        return isStartSuccess;
    }

    public BlePenStreamCallback getBlePenStreamCallback() {
        return mBlePenStreamCallback;
    }

    /**
     * Runs the command queue, notify subscription and upgrade reconnect chain on the main looper,
     * so each step runs in posting order.
     */
    class MyHandle extends Handler {
        MyHandle(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Fires 200 ms after a 0242 command is written. If no 0xc2 reply has set response,
                // the same command is written again directly, bypassing cmdList; that write arms
                // another timer, so this repeats until handlePenExpert removes it.
                case MSG_TIME_200:
                    if (!response) {
                        String cmdString = (String) msg.obj;
                        Message msg1_200 = Message.obtain();
                        msg1_200.what = MSG_WRITE_EXECUTE;
                        msg1_200.obj = cmdString;
                        this.sendMessageDelayed(msg1_200, 1);
                    }
                    break;
                // Starts a write only when the list was empty before this add (size now 1).
                // Otherwise the write callback reaches this command after the ones ahead of it.
                case MSG_WRITE_ADD:
                    String cmdString = (String) msg.obj;
                    if (cmdList != null) {
                        cmdList.add(cmdString);
                        if (cmdList.size() == 1) {
                            Message msg1 = Message.obtain();
                            msg1.what = MSG_WRITE_EXECUTE;
                            msg1.obj = cmdString;
                            this.sendMessageDelayed(msg1, 1);
                        }
                    }

                    break;
                case MSG_WRITE_EXECUTE:
                    // Writes to the service's write characteristic with the shared
                    // bleWriteCallback, which advances or retries cmdList based on the outcome.
                    cmdString = (String) msg.obj;
                    BlePenManager.getInstance().write(mBleDevice,
                            "0000fff0-0000-1000-8000-00805f9b34fb",
                            "0000fff3-0000-1000-8000-00805f9b34fb",
                            HexUtil.hexStringToBytes(cmdString),
                            bleWriteCallback);
                    if (cmdString.startsWith("0242")) {
                        response = false;
                        Message msg1_200 = Message.obtain();
                        msg1_200.what = MSG_TIME_200;
                        msg1_200.obj = cmdString;
                        this.sendMessageDelayed(msg1_200, 200);
                    }
                    break;
                // Subscribes to the notify characteristic; the outcome arrives in
                // bleNotifyCallback.
                case MSG_NOTIFY_WHAT:
                    BlePenManager.getInstance().notify(mBleDevice, "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb", bleNotifyCallback);
                    break;
                case MSG_CONNECT:
                    // Reconnect step of the upgrade, connecting by the saved MAC. For that MAC,
                    // connect failures and (while reBootConnect is set) disconnects count toward
                    // reBootConnectCount and retry through MSG_SCAN_DELAY after 3 s until the
                    // count passes 3. A success subscribes to notifications 5 s later and sets
                    // reBootConnect.
                    String mac = (String) msg.obj;
                    if (mac != null) {
                        BlePenManager.getInstance().connect(mac, new BleGattCallback() {
                            @Override
                            public void onStartConnect() {

                            }

                            @Override
                            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                if (bleDevice.getMac().equals(mBleDeviceMac)) {
                                    reBootConnectCount++;
                                    if (reBootConnectCount > 3) {
                                        mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                    } else {
                                        disconnect(bleDevice);
                                        mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
                                    }

                                }
                            }

                            @Override
                            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                if (mBlePenStreamCallback != null) {
                                    MyHandle.this.sendEmptyMessageDelayed(MSG_NOTIFY_WHAT, 5000);
                                    reBootConnect = true;
                                }
                            }

                            @Override
                            public void onDisConnected(boolean b, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                if (bleDevice.getMac().equals(mBleDeviceMac)) {
                                    if (reBootConnect) {
                                        disconnect(bleDevice);
                                        reBootConnectCount++;

                                        if (reBootConnectCount > 3) {
                                            mBleUpdateCallback.onUpdateFinished(2, "进入boot并重启重连失败");
                                        } else {
                                            mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 3000);
                                        }
                                    }
                                }

                            }
                        });
                    }
                    break;
                case MSG_SCAN_DELAY:
                    // Acts only while reBootConnect is set: it stops any scan, then connects to
                    // mBleDeviceMac 500 ms later.
                    if (reBootConnect) {
                        BlePenManager.getInstance().cancelScan();
                        Message msg1 = Message.obtain();
                        msg1.what = MSG_CONNECT;
                        msg1.obj = mBleDeviceMac;
                        mHandle.sendMessageDelayed(msg1, 500);

                    }

                    break;

            }
        }
    }

    /**
     * A frame needs at least 4 bytes, and its last byte must equal the Crc8Itu CRC of all the
     * bytes before it; frames failing either check are logged and dropped. Byte 1 selects the
     * handler. Compressed stroke frames (0x9f, and 0xdf, which is acknowledged with
     * handleResponseData) go to the V1 or V2 parser according to penVersion. The V1
     * acknowledgement is sent here, while V2 sends its own. Synchronized so that frames from
     * different threads are parsed one at a time.
     */
    private synchronized void handleBLEData(byte[] recieveData) {
        if (recieveData.length < 4) {
            BleLog.d("ignore handleBLEData penData.length < 4");
            return;
        }
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        long crc = crcCalculator.Calc(recieveData, 0, recieveData.length - 1);
        int srcCrc = recieveData[recieveData.length - 1] & 0xFF;
        if (srcCrc != crc) {
            BleLog.d("ignore handleBLEData: crc-->" + crc + "         srcCrc-->" + srcCrc);
            return;
        }
        int command = recieveData[1] & 0xff;
        switch (command) {
            case 0x80://升级指令返回
                handlePenIAP(recieveData);
                break;
            case 0x82://固件写入结果
                handlePenWriteResult(recieveData);
                break;
            case 0x83://设置进入高版本应用重启命令,返回
                handlePenReStart(recieveData);
                break;
            case 0x88://应用位置
                handleAppLocation(recieveData);
                break;
            case 0x9b://设置spp
                handSetSPPData(recieveData);
                break;
            case 0x8F://获取笔名
                handlePenName(recieveData);
                break;
            case 0x90://笔端悬停模式发来的坐标数据
                handHoverCoordData(recieveData);
                break;
            case 0x91:
                break;
            case 0x92://普通模式坐标数据
            case 0x99:
                handStanderCoorData(recieveData);
                break;
            case 0x94://获得同步码数据
                handPenSyncNumData(recieveData);
                break;
            case 0x95://取得时间
                handGetPenRTC(recieveData);
                break;
            case 0x96://设置时间命令,返回
                handSetPenRTCResult(recieveData);
                break;
            case 0x97://返回删除内存调用
                handDelectMemoryResult(recieveData);
                break;
            case 0x98://取得笔端电池电量，内存大小
                handPenInfoData(recieveData);
                break;
            case 0x9c://主动上报
                handleActiveReport(recieveData);
                break;
            case 0x9f://压缩批量数据发送
                if (penVersion == 1) {
                    handleCoordDataV1(recieveData);
                } else {
                    handleCoordDataV2(recieveData);
                }
                break;
            case 0xc2://回复分析
                handlePenExpert(recieveData);
                break;
            case 0xdf:
                if (penVersion == 1) {
                    handleCoordDataV1(recieveData);
                    handleResponseData();
                } else {
                    handleCoordDataV2(recieveData);
                }
                break;
            default:

                break;

        }
    }


    /**
     * True when count bytes starting at from lie inside data. The stroke parsers check each
     * record's length this way before reading it and stop parsing the packet when the check fails.
     */
    private static boolean hasBytes(byte[] data, int from, int count) {
        return from >= 0 && count >= 0 && from + count <= data.length;
    }

    /**
     * Disconnects on any restart reply of at least 5 bytes, even outside an upgrade. When an
     * update callback exists, result 0x06 ends the update as success, clears reBootConnect and
     * uploads the log if both version and sync number are known; any other result ends it as
     * failure code 4.
     */
    private void handlePenReStart(byte[] recieveData) {
        if (recieveData.length < 5) {
            BleLog.d("ignore handlePenReStart payloadDataLength<5");
            return;
        }
        disconnect(mBleDevice);
        if (mBleUpdateCallback == null) {
            return;
        }
        int result = recieveData[3] & 0xFF;
        if (result == 0x06) {
            reBootConnect = false;
            BleLog.d("OTA升级成功");
            mBleUpdateCallback.onUpdateFinished(0, "OTA升级成功");
            if (!TextUtils.isEmpty(mSoftVersion) && !TextUtils.isEmpty(mPenSyncNum))
                Updater.uploadUpdateLog(mSoftVersion, mPenSyncNum);
        } else {
            BleLog.d("OTA升级失败");
            mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
        }
    }

    /**
     * Cancels the pending 200 ms resend, sets response, and treats byte 3 as the index to resume
     * from in the current package. For a package before the last, any value other than 5 or 133
     * requeues commands from that index to the end. For the last package, only length + 5 means
     * nothing is resent. For example, with 40 commands and byte 3 = 12, keys 12..39 are queued
     * again. Each post is followed by a 10 ms sleep on the calling thread.
     */
    private void handlePenExpert(byte[] recieveData) {
        if (recieveData.length < 5) {
            BleLog.d("ignore handlePenExpert payloadDataLength<5");
            return;
        }
        mHandle.removeMessages(MSG_TIME_200);
        expertNum = recieveData[3] & 0xff;
        if (mPackageList == null || packageCurrentItem < 0 || packageCurrentItem >= mPackageList.size()) {
            BleLog.d("ignore handlePenExpert packageCurrentItem out of range");
            return;
        }
        if (packageCurrentItem < mPackageList.size() - 1) {
            SparseArray<String> cmds = mPackageList.get(packageCurrentItem);
            int length = cmds.size();
            response = true;
            if (5 != expertNum && 133 != expertNum) {
                for (int i = expertNum; i < length; i++) {
                    String cmd = cmds.get(i);
                    Message msg = Message.obtain();
                    msg.what = MSG_WRITE_ADD;
                    msg.obj = cmd;
                    mHandle.sendMessageDelayed(msg, 1);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            SparseArray<String> cmds = mPackageList.get(packageCurrentItem);
            int length = cmds.size();
            response = true;
            if (expertNum != length + 5) {
                for (int i = expertNum; i < length; i++) {
                    String cmd = cmds.get(i);
                    Message msg = Message.obtain();
                    msg.what = MSG_WRITE_ADD;
                    msg.obj = cmd;
                    mHandle.sendMessageDelayed(msg, 1);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Result 0x06 advances packageCurrentItem. Before the last package the next one is written;
     * after the last, step 4 is reported and the pen is restarted, and its reply reaches
     * handlePenReStart. Result 0x0F ends the update as failed, and any other result resends the
     * IAP command. mPackageList and mBleUpdateCallback are used without null checks, so an upgrade
     * must be in progress.
     */
    private void handlePenWriteResult(byte[] recieveData) {
        if (recieveData.length < 5) {
            BleLog.d("ignore handlePenWriteResult payloadDataLength<5");
            return;
        }
        int result = recieveData[3] & 0xFF;
        if (result == 0x06) {
            if (packageCurrentItem == mPackageList.size() - 1) {
                BleLog.d("updata last package restart application");
                packageCurrentItem++;
                mBleUpdateCallback.onUpdating(4, "4、笔端重启", 100);
                restartApplication();
            } else if (packageCurrentItem < mPackageList.size() - 1) {
                packageCurrentItem++;
                writeFirmware(packageCurrentItem);
                BleLog.d("updata package position: " + packageCurrentItem);
            }

        } else if (result == 0x0F) {
            mBleUpdateCallback.onUpdateFinished(4, "OTA升级失败");
        } else {
            setPenIAP();
        }
    }

    /**
     * Reloads the key and MAC saved by openPenStream, disconnects, sets reBootConnect and
     * schedules MSG_SCAN_DELAY 1 s later, which stops scanning and reconnects by MAC. Notify
     * success on that link then resumes with the app-location query.
     */
    private void handlePenIAP(byte[] recieveData) {
        if (recieveData.length < 4) {
            BleLog.d("ignore handlePenIAP payloadDataLength<4");
            return;
        }
        mBleDeviceKey = SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getmContext()).getSP("bleDeviceKey");
        mBleDeviceMac = SharedPreferencesUtil.getInstance(BlePenManager.getInstance().getmContext()).getSP("bleDeviceMac");
        disconnect(mBleDevice);
        reBootConnect = true;
        mHandle.sendEmptyMessageDelayed(MSG_SCAN_DELAY, 1000);

    }

    /**
     * A reply whose byte 2 is positive sends the IAP command. The bytes from 3 up to the one
     * before the CRC are read one character each.
     */
    private void handlePenName(byte[] recieveData) {
        if (recieveData == null) return;
        int recieveDataLength = recieveData.length;
        if (recieveData.length < 4) {
            BleLog.d("ignore handlePenName payloadDataLength<4");
            return;
        }
        StringBuilder penNameBuilder = new StringBuilder();
        if (recieveData[2] > 0) {
            for (int i = 3; i < recieveDataLength - 1; i++) {
                char c = (char) (recieveData[i] & 0xFF);
                penNameBuilder.append(c);
            }
            setPenIAP();
        }

    }

    /**
     * Byte 3 = 1 starts writing packages from index 0. A value of 2 clears reBootConnect and sends
     * the IAP command, whose reply leads to a reconnect and a second location query. Any other
     * value does nothing.
     */
    private void handleAppLocation(byte[] recieveData) {
        if (recieveData.length < 5) {
            BleLog.d("ignore handleAppLocation payloadDataLength<5");
            return;
        }
        int type = recieveData[3] & 0xFF;
        if (type == 1) {//应用位置为boot
            packageCurrentItem = 0;
            writeFirmware(packageCurrentItem);
        } else if (type == 2) {//应用位置不是boot
            reBootConnect = false;
            setPenIAP();
        }
    }

    /**
     * Builds the 0x1F acknowledgement: a count equal to the number of lost packages plus one, the
     * next expected package (mPackageNum + 1, kept to 5 bits), each lost number, then the CRC. For
     * example, mPackageNum 6 with 4 and 5 lost gives 021F 03 07 04 05 plus CRC; with no losses,
     * mPackageNum 31 gives 021F 01 00. Lost numbers are not removed here.
     */
    private void handleResponseData() {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_ADD;
        StringBuffer cmdss = new StringBuffer();
        String newPackageNum = Integer.toHexString((mPackageNum + 1) & 0x1f);
        if (newPackageNum.length() == 1) newPackageNum = "0" + newPackageNum;
        CrcCalculator crcCalculator = new CrcCalculator(Crc8.Crc8Itu);
        if (concurrentLostNumLinkedQueue != null) {
            String add = Integer.toHexString((byte) ((concurrentLostNumLinkedQueue.size() + 1) & 0x1f));
            if (add.length() == 1) add = "0" + add;
            cmdss.append(SET_PAG_NUM);
            cmdss.append(add);
            cmdss.append(newPackageNum);
            for (Integer integer : concurrentLostNumLinkedQueue) {
                String lost = Integer.toHexString(integer & 0x1f);
                if (lost.length() == 1) lost = "0" + lost;
                cmdss.append(lost);
            }

        } else {
            String add = Integer.toHexString(1);
            if (add.length() == 1) add = "0" + add;
            cmdss.append(SET_PAG_NUM);
            cmdss.append(add);
            cmdss.append(newPackageNum);
        }

        byte[] bytes = HexUtil.hexStringToBytes(cmdss.toString());
        String crc = Long.toHexString(crcCalculator.Calc(bytes, 0, bytes.length));
        crc = crc.length() == 1 ? "0" + crc : crc;
        cmdss.append(crc);
        msg.obj = cmdss.toString();

        if (mHandle != null)
            mHandle.sendMessageDelayed(msg, 1);
    }

    /**
     * Only logs the outcome, treating byte 3 = 0 as success; nothing is reported to the callbacks.
     */
    private void handSetPenRTCResult(byte[] recieveData) {
        if (recieveData.length < recieveData[2] + 4) {
            BleLog.d("ignore handSetPenRTCResult payloadDataLength<payloadLength+4");
            return;
        }
        int result = recieveData[3] & 0xff;
        if (result == 0x00) {
            BleLog.d("handSetPenRTCResult: 设置时间成功");
        } else {
            BleLog.d("handSetPenRTCResult: 设置时间失败");
        }
    }


    /**
     * Bytes 3-6 are little-endian seconds since the base time. For example, 10 0E 00 00 is 3600 s,
     * which gives base + 3,600,000 ms; the result overwrites timeLong and is passed to
     * onCurrentTime. The frame must be at least 8 bytes.
     */
    private void handGetPenRTC(byte[] recieveData) {
        if (recieveData.length < recieveData[2] + 4 || recieveData.length < 8) {
            BleLog.d("ignore handGetPenRTC payloadDataLength<payloadLength+4");
            return;
        }
        long timestamp = 0;
        long one = recieveData[3] & 0xff;
        long two = (recieveData[4] & 0xff) << 8;
        long three = (recieveData[5] & 0xff) << 16;
        long four = (recieveData[6] & 0xff) << 24;
        timestamp = one + two + three + four;
        timestamp *= 1000;
        timeLong = timestamp;

        try {
            timeLong = simpleDateFormat.parse("2018-01-01 00:00:00 000").getTime() + timeLong;
            mBlePenStreamCallback.onCurrentTime(timeLong);
            BleLog.d("handleCoordDataV1: get formatTime" + simpleDateFormat.format(new Date(timeLong)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Byte 3 is the event type. 0x04 disconnects the pen, 0x05 and 0x08 are forwarded to
     * onWarnActiveReport with the same code, 0x01 is only logged, and other values are ignored.
     */
    private synchronized void handleActiveReport(byte[] recieveData) {
        if (recieveData.length < recieveData[2] + 4) {
            BleLog.d("ignore handleActiveReport payloadDataLength<payloadLength+4");
            return;
        }
        int payloadDataActiveReportType = recieveData[3];
        switch (payloadDataActiveReportType) {
            case 0x01://开机事件
                BleLog.d("handleActiveReport: 设备启动");
                break;
            case 0x04://断开蓝牙连接
                BleLog.d("handleActiveReport: 断开蓝牙连接");
                disconnect(mBleDevice);
                break;
            case 0x05://低电量
                mBlePenStreamCallback.onWarnActiveReport(0x05);
                break;
            case 0x08://低内存
                mBlePenStreamCallback.onWarnActiveReport(0x08);
                break;

        }
    }

    /**
     * Only the mode flag is taken from these frames; it changes loss tracking, offline counting
     * and pen-down typing in the stroke parsers.
     */
    private void handHoverCoordData(byte[] recieveData) {
        hoverMode = true;
    }

    /**
     * A standard-mode frame leaves hover mode, which turns loss detection and offline counting
     * back on.
     */
    private void handStanderCoorData(byte[] recieveData) {
        hoverMode = false;
    }

    /**
     * Forwards byte 3 through onWarnActiveReport, the same callback that carries the low-battery
     * (0x05) and low-memory (0x08) events.
     */
    private void handSetSPPData(byte[] recieveData) {
        int result = recieveData[3];
        mBlePenStreamCallback.onWarnActiveReport(result);
    }

    /**
     * Zeroing offLineDataAllSize stops the offline counting in both parsers and clears the offline
     * flag for later records.
     */
    private void handDelectMemoryResult(byte[] recieveData) {
        if (recieveData.length < recieveData[2] + 4) {
            BleLog.d("ignore handDelectMemoryResult payloadDataLength<payloadLength+4");
            return;
        }
        offLineDataAllSize = 0;
        isOfflineData = false;
    }

    /**
     * Needs at least 18 bytes. Every byte from index 3 up to the one before the CRC becomes one
     * char in 0..255, so an 18-byte frame yields a 14-character string.
     */
    private void handPenSyncNumData(byte[] recieveData) {
        int recieveDataLength = recieveData.length;
        if (recieveData.length < 18) {
            BleLog.d("ignore handDelectMemoryResult payloadDataLength<18");
            return;
        }

        StringBuilder syncBuilder = new StringBuilder();
        for (int i = 3; i < recieveDataLength - 1; i++) {
            char c = (char) (recieveData[i] & 0xFF);
            syncBuilder.append(c);
        }
        mPenSyncNum = syncBuilder.toString();

    }

    /**
     * Byte 2 sets where the fields start: 0x0A means offset 3, 0x0C means offset 5, and anything
     * else means 0. From that offset come battery, a memory byte, a four-byte little-endian
     * offline length, a nibble-split version byte plus a third version byte, and two hardware
     * bytes.
     */
    private synchronized void handPenInfoData(byte[] recieveData) {
        int dataLength = recieveData.length;
        int payloadDataLength = recieveData[2];
        if (dataLength < payloadDataLength + 4) {
            BleLog.d("ignore handleActiveReport payloadDataLength<payloadLength+4");
            return;
        }
        int offset = 0;
        if (payloadDataLength == 0x0A) {
            offset = 3;
        } else if (payloadDataLength == 0x0C) {
            offset = 5;
        }
        if (dataLength < offset + 10) {
            BleLog.d("ignore handPenInfoData dataLength<offset+10");
            return;
        }
        BleLog.d("handPenInfoData: " + HexUtil.formatHexString(recieveData, true));
        batteryNum = recieveData[0 + offset] & 0xFF;
        // Battery values above 100 are reported as 0; the mask keeps the byte from going negative.
        if (batteryNum > 100 || batteryNum < 0) batteryNum = 0;
        memoryNum = recieveData[1 + offset] & 0xFF;
        int memoryNumHigh = (recieveData[2 + offset] & 0xFF);
        int memoryNumLower = (recieveData[3 + offset] & 0xFF) << 8;
        int memoryNumLowest = (recieveData[4 + offset] & 0xFF) << 16;
        int memoryNumLowestest = (recieveData[5 + offset] & 0xFF) << 24;
        offLineDataLength = memoryNumHigh + memoryNumLower + memoryNumLowest + memoryNumLowestest;
        // Only the first reply of a session seeds the offline total, and only before any record
        // has been counted.
        if (openFirstCMD && offLineDateCurrentSize == 0) {
            offLineDataAllSize = offLineDataLength;
        }

        // For example, version bytes 0x62 and 0x01 give "1.6.2" and "162". Since 162 is at least
        // 160, penVersion becomes 2 and compressed frames use the V2 parser.
        int bigVersion = (recieveData[6 + offset] & 0xF0) >> 4;
        int smallVersion = recieveData[6 + offset] & 0x0F;
        int otherVersion = recieveData[7 + offset] & 0xFF;

        mSoftVersion = otherVersion + "." + bigVersion + "." + smallVersion;
        mSoftVersionInteger = "" + otherVersion + bigVersion + smallVersion;
        if (Integer.parseInt(mSoftVersionInteger) >= 160) {
            penVersion = 2;
        } else {
            penVersion = 1;
        }
        // The hardware version is byte 9, then the high and low nibbles of byte 8; for example,
        // 0x34 and 0x02 give 2.3.4.
        int hardSmall = (recieveData[8 + offset] & 0xF0) >> 4;
        int hardOther = (recieveData[8 + offset] & 0x0F);
        int hardBig = recieveData[9 + offset] & 0xFF;
        mHardVersion = new StringBuffer().append(hardBig).append(".").append(hardSmall).append(".").append(hardOther).toString();
        // On the first reply after notify success, with the pen still connected and a soft version
        // other than 132 (0x84), an MTU request is made and the two callbacks run 300 ms later.
        // Otherwise they run at once. openFirstCMD is cleared on both paths, so later replies take
        // the immediate path.
        if (Integer.parseInt(mSoftVersionInteger) != 0x84
                && BlePenManager.getInstance().isConnected(mBleDevice) && openFirstCMD) {

            BlePenManager.getInstance().setMtu(mBleDevice);
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBlePenStreamCallback.onVersionAndserialNumber(mHardVersion,
                            mSoftVersion, mPenSyncNum);
                    mBlePenStreamCallback.onRemainBatteryAndMemory(batteryNum, memoryNum, offLineDataLength);
                }
            }, 300);
            openFirstCMD = false;
        } else {
            mBlePenStreamCallback.onVersionAndserialNumber(mHardVersion,
                    mSoftVersion, mPenSyncNum);
            mBlePenStreamCallback.onRemainBatteryAndMemory(batteryNum, memoryNum, offLineDataLength);
            BleLog.d("handPenInfoData: batteryNum-->" + batteryNum + "   memoryNum" + memoryNum + "    offLineDataLength" + offLineDataLength);
            openFirstCMD = false;
        }

    }

    /**
     * 处理普通模式压缩坐标数据
     *
     * @param penData 0x9f/0xdf数据
     */
    private synchronized void handleCoordDataV1(byte[] penData) {
        // Parses one V1 packet. The top five bits of byte 3 are the package number;
        // out-of-sequence numbers are only logged, and a repeat of the last number is dropped.
        // Records start at byte 3 with an op in the low three bits, and each advances i by its own
        // length: pen-down 6, 0x02 3, page 8, point 8, error 4, 0x06 4, pen-up 8. An unknown op
        // ends the packet.
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
        int dataLength = penData.length;
        int payLoadLength = penData[2];
        if (dataLength < payLoadLength + 4) {
            BleLog.d("ignore handleCoordDataV1 payloadDataLength<payloadLength+4");
            return;
        }
        int currentPackageNum = (penData[3] & 0xFF) >> 3;
        // Package numbers wrap at 32, so after 31 the expected number is 0.
        if ((mPackageNum + 1) % 32 != currentPackageNum) {
            BleLog.d("ignore handleCoordDataV1 lastPackageNum -->" + mPackageNum + "   currentPackageNum-->" + currentPackageNum);
        }
        if (mPackageNum == currentPackageNum) {
            BleLog.d("ignore handleCoordDataV1 mPackageNum == packageNum  重复询问" + currentPackageNum);
            return;
        }
        mPackageNum = currentPackageNum;
        for (int i = 3; i < payLoadLength; ) {

            int operatiletype = penData[i] & 0x07;
            // Every record adds 8 to the offline count. For example, with offLineDataAllSize 24
            // the first three records (8, 16, 24) are marked offline, and the fourth (32) clears
            // the flag and zeroes the total, ending the count.
            if (offLineDataAllSize > 0 && !hoverMode) {
                offLineDateCurrentSize += 8;
                BleLog.d("handleCoordDataV1: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                if (offLineDateCurrentSize <= offLineDataAllSize) {
                    isOfflineData = true;
                } else {
                    isOfflineData = false;
                    offLineDataAllSize = 0;
                }
            }
            switch (operatiletype) {
                case 0x01://打开笔 笔按下
                    if (!hasBytes(penData, i + 1, 5)) {
                        BleLog.d("ignore handleCoordDataV1 penDown data too short");
                        return;
                    }
                    // Pen-down: a stroke number, then four little-endian seconds since the base
                    // time. These set timeLong absolutely, and later records in the stroke add to
                    // it.
                    i++;
                    strokeNum = penData[i] & 0xFF;
                    i++;
                    long time0 = penData[i] & 0xFF;
                    i++;
                    long time1 = (penData[i] & 0xFF) << 8;
                    i++;
                    long time2 = (penData[i] & 0xFF) << 16;
                    i++;
                    long time3 = (penData[i] & 0xFF) << 24;
                    timeLong = (time0 + time1 + time2 + time3) * 1000;
                    try {
                        timeLong += simpleDateFormat.parse("2018-01-01 00:00:00 000").getTime();
                        String formatTime = simpleDateFormat.format(new Date(timeLong));
                        BleLog.d("handleCoordDataV1: penDown strokeNum--->" + strokeNum + "    formatTime" + formatTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    isPenDown = true;
                    // Pen-down is reported with type -26 and zero coordinates, carrying the page
                    // known at this point.
                    CoordinateInfo coordinateDownInfo = new CoordinateInfo(-26, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                    mBlePenStreamCallback.onCoordDraw(coordinateDownInfo);
                    i++;
                    break;
                case 0x02:
                    // Reported with type -24 and zero coordinates; the 3-byte record is skipped
                    // without reading its contents.
                    CoordinateInfo coordinateCodeInfo = new CoordinateInfo(-24, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                    mBlePenStreamCallback.onCoordDraw(coordinateCodeInfo);
                    i += 3;
                    break;
                case 0x03://设置页面路径
                    if (!hasBytes(penData, i + 1, 7)) {
                        BleLog.d("ignore handleCoordDataV1 pageAddress data too short");
                        return;
                    }
                    i++;
                    int one = penData[i] & 0xFF;
                    i++;
                    int two = penData[i] & 0xFF;
                    i++;
                    int three = penData[i] & 0xFF;
                    i++;
                    int four = penData[i] & 0xFF;
                    i++;
                    int five = penData[i] & 0xFF;
                    i++;
                    int six = penData[i] & 0xFF;
                    i++;
                    int seven = penData[i] & 0xFF;
                    // The seven bytes pack four 12-bit numbers, printed last field first. For
                    // example, bytes 01 23 45 67 89 AB CD decode to 3499.2407.1106.769.
                    int pageFirst = ((seven & 0x0F) << 8) + six;
                    int pageSecond = ((five & 0x0F) << 8) + four;
                    int pageThird = ((two & 0xF0) >> 4) + (three << 4);
                    int pageFourth = one + ((two & 0x0F) << 8);
                    pageAddres = String.format("%s.%s.%s.%s", String.valueOf(pageFirst), String.valueOf(pageSecond), String.valueOf(pageThird), String.valueOf(pageFourth));
                    BleLog.d("handleCoordDataV1   应用页地址 pageAddres==" + pageAddres);

                    i++;
                    break;

                case 0x04://笔记数据
                    if (!hasBytes(penData, i + 1, 7)) {
                        BleLog.d("ignore handleCoordDataV1 coord data too short");
                        return;
                    }
                    rightCount++;
                    i++;
                    // In the kind byte, the low six bits are the frame number and the top two bits
                    // are the low two bits of force; the next byte supplies the upper bits. For
                    // example, kind 0x85 with force byte 0x10 gives frame 5 and force 2 + 64 = 66.
                    int kind = penData[i] & 0xff;
                    int currentFram = kind & 0x3f;
                    int dataType = kind & 0xC0;
                    // Frame numbers wrap at 64, so frame 0 counts as following 0x3f.
                    if (currentFram == 0) {
                        consequent = mFrameNum == 0x3f;
                    } else {
                        consequent = currentFram == mFrameNum + 1;
                    }
                    mFrameNum = currentFram;
                    i++;
                    int forceNum = penData[i] & 0xFF;
                    forceNum = (dataType >> 6) + (forceNum << 2);
                    i++;
                    // This byte is a time lag: timeLong advances by its value times 4 ms before
                    // the point is reported.
                    int frameNum = penData[i] & 0xFF;
                    i++;
                    int x0 = penData[i] & 0xff;
                    i++;
                    int x1 = penData[i] & 0xff;
                    i++;
                    int y0 = penData[i] & 0xff;
                    i++;
                    int y1 = penData[i] & 0xff;
                    // x and y arrive low byte first. Putting the high byte before the low one into
                    // the big-endian buffer rebuilds them as unsigned 16-bit values; for example,
                    // x0 0x34 and x1 0x12 give x = 4660.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(8);
                    byteBuffer.put((byte) x1).put((byte) x0).put((byte) y1).put((byte) y0);
                    int coordX = byteBuffer.getShort(0) & 0xffff;
                    int coordY = byteBuffer.getShort(2) & 0xffff;
                    timeLong += frameNum * 4L;
                    String formatTime = simpleDateFormat.format(new Date(timeLong));
                    BleLog.d("handleCoordDataV1   x=" + coordX + "   y=" + coordY + "   frameNum: ==" + currentFram + "    strokeNum===" + strokeNum + "   forceNum===" + forceNum + " formatTime" + formatTime);

                    CoordinateInfo coordinateInfo;
                    // Outside hover mode, the first point after a pen-up is reported as a pen-down
                    // even when no 0x01 record came first.
                    if (!isPenDown && !hoverMode) {
                        coordinateInfo = new CoordinateInfo(-26, pageAddres, coordX, coordY, forceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        isPenDown = true;
                    } else
                        coordinateInfo = new CoordinateInfo(-114, pageAddres, coordX, coordY, forceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);

                    mBlePenStreamCallback.onCoordDraw(coordinateInfo);

                    i++;
                    break;
                case 0x05://解码失败
                    if (!hasBytes(penData, i + 1, 3)) {
                        BleLog.d("ignore handleCoordDataV1 error data too short");
                        return;
                    }
                    // Updates frame continuity like a point record, counts the error, reports a
                    // -24 record, and advances time by the lag byte times 4 ms.
                    i++;
                    kind = penData[i] & 0xff;
                    currentFram = kind & 0x3f;
                    if (currentFram == 0) {
                        consequent = mFrameNum == 0x3f;
                    } else {
                        consequent = currentFram == mFrameNum + 1;
                    }
                    mFrameNum = currentFram;


                    errorCount++;
                    String errorMsg = "";
                    i++;
                    int errorType = penData[i];
                    switch (errorType) {
                        case 0x01:
                            errorMsg = "解码失败(0)";
                            break;
                        case 0x02:
                            errorMsg = "解码错误(非0)";
                            break;
                        case 0x05:
                            errorMsg = "非点阵纸";
                            break;
                    }
                    i++;

                    CoordinateInfo coordinateErrorInfo = new CoordinateInfo(-24, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);

                    mBlePenStreamCallback.onCoordDraw(coordinateErrorInfo);


                    long multiLag = penData[i] & 0xFF;
                    long frameLag = multiLag;

                    timeLong += frameLag * 4;

                    formatTime = simpleDateFormat.format(new Date(timeLong));

                    BleLog.d("handleCoordDataV1   errorMsg=" + errorMsg + "   frameNum: ==" + currentFram + "    strokeNum===" + strokeNum + " formatTime" + formatTime);
                    i++;
                    break;
                case 0x06:
                    i += 4;
                    break;

                case 0x07://休眠数据包 笔抬起
                    if (!hasBytes(penData, i + 1, 7)) {
                        BleLog.d("ignore handleCoordDataV1 penUp data too short");
                        return;
                    }
                    // The pen-up is reported before pageAddres is replaced, so it still carries
                    // the previous page. The following seven bytes decode the same way as a 0x03
                    // record.
                    CoordinateInfo coordinateDownInfoSleep = new CoordinateInfo(-25, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                    mBlePenStreamCallback.onCoordDraw(coordinateDownInfoSleep);

                    isPenDown = false;
                    i++;
                    int inc_pageAddress0 = penData[i] & 0xFF;
                    i++;
                    int inc_pageAddress1 = penData[i] & 0xFF;
                    i++;
                    int inc_pageAddress2 = penData[i] & 0xFF;
                    i++;
                    int inc_pageAddress3 = penData[i] & 0xFF;
                    i++;
                    int inc_pageAddress4 = penData[i] & 0xFF;
                    i++;
                    int inc_pageAddress5 = penData[i] & 0xFF;
                    i++;
                    int inc_pageAddress6 = penData[i] & 0xFF;

                    String addr0 = String.valueOf(((inc_pageAddress6 & 0x0F) << 8) + inc_pageAddress5);
                    String addr1 = String.valueOf(((inc_pageAddress4 & 0x0F) << 8) + inc_pageAddress3);
                    String addr2 = String.valueOf(((inc_pageAddress1 & 0xF0) >> 4) + (inc_pageAddress2 << 4));
                    String addr3 = String.valueOf(inc_pageAddress0 + ((inc_pageAddress1 & 0x0F) << 8));
                    pageAddres = String.format("%s.%s.%s.%s", addr0, addr1, addr2, addr3);
                    BleLog.d("handleCoordDataV1   penUp 应用页地址pageAddres==" + pageAddres);
                    i++;
                    break;

                default:
                    return;

            }
        }
    }


    /**
     * 处理压缩数据
     *
     * @param penData 收到的笔记数据
     */
    private synchronized void handleCoordDataV2(byte[] penData) {
        // Validates the length, drops or re-acknowledges repeated package numbers, records skipped
        // numbers, and acknowledges 0xdf frames. It then either analyzes the packet or holds it
        // until the lost ones arrive.
        BleLog.d("handleCoordDataV2: " + HexUtil.formatHexString(penData, true));
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
        int dataLength = penData.length;
        int payLoadLength = penData[2] & 0xff;
        if (dataLength < payLoadLength + 4) {
            BleLog.d("ignore handleCoordDataV2 payloadDataLength<payloadLength+4");
            return;
        }
        int currentPackageNum = ((penData[3] & 0xFF) >> 3);
        // A repeat of the last number is not parsed again. For 0xdf it is acknowledged again with
        // the same lost list.
        if (mPackageNum == currentPackageNum) {
            BleLog.d("ignore handleCoordDataV2 mPackageNum == packageNum  重复询问" + currentPackageNum);
            int infoType = penData[1] & 0xff;
            if (infoType == 0xdf) {
                handleResponseData();
            }
            return;
        }
        // First packet of a session: the previous number is set so that this one looks sequential,
        // and no losses are recorded. For example, 0 seeds 31 and 7 seeds 6.
        if (mPackageNum == -1)
            if (currentPackageNum == 0) {
                mPackageNum = 31;
            } else {
                mPackageNum = (currentPackageNum - 1) % 32;
            }
        // For example, a last number of 3 and a current one of 6 give startNum 4 and offset 6, so
        // 4 and 5 go into the lost queue and mPackageNum becomes 6. 32 is added to offset only
        // when mPackageNum is 31 and startNum wraps to 0. A jump past startNum + 16 records no
        // loss and leaves mPackageNum unchanged.
        int startNum = (mPackageNum + 1) % 32;
        int offset;
        if (startNum < mPackageNum) {
            offset = currentPackageNum + 32;
        } else {
            offset = currentPackageNum;
        }
        if (!hoverMode) {
            if (startNum <= offset && currentPackageNum <= startNum + 16) {
                if (startNum != currentPackageNum) {
                    // 记录丢失的包号
                    for (int i = startNum; i < offset; i++) {
                        int value = i % 32;
                        if (!concurrentLostNumLinkedQueue.contains(value)) {
                            concurrentLostNumLinkedQueue.add(value);
                        }
                    }
                }
                mPackageNum = currentPackageNum;
            }
        }

        // Every 0xdf packet is acknowledged after loss detection, so the lost list it carries is
        // up to date.
        if ((penData[1] & 0xff) == 0xdf) {
            mPackageNum = currentPackageNum;
            handleResponseData();
        }
        // With no losses pending, the packet is analyzed at once and the next expected number
        // becomes current + 1. Otherwise only the expected number is analyzed: its lost entry is
        // removed, and buffered packets whose numbers follow are drained from the queue head. For
        // example, if 4 is expected and 6 is buffered, 4 is analyzed when it arrives and 6 waits
        // until 5 comes.
        if (concurrentLostNumLinkedQueue.isEmpty()) {
            handleCoordDataV2Analyze(penData);
            mExpertAnalyzeNum = (currentPackageNum + 1) % 32;
        } else {
            if (currentPackageNum == mExpertAnalyzeNum) {
                handleCoordDataV2Analyze(penData);
                if (concurrentLostNumLinkedQueue.contains(currentPackageNum)) {
                    concurrentLostNumLinkedQueue.remove(currentPackageNum);
                }
                mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;
                byte[] peek = concurrentDataLinkedQueue.peek();
                if (peek != null) {
                    int pkNum = (peek[3] & 0xFF) >> 3;
                    for (; mExpertAnalyzeNum == pkNum; ) {
                        handleCoordDataV2Analyze(peek);
                        concurrentDataLinkedQueue.poll();
                        mExpertAnalyzeNum = (mExpertAnalyzeNum + 1) % 32;
                        peek = concurrentDataLinkedQueue.peek();
                        if (peek != null) {
                            pkNum = (peek[3] & 0xFF) >> 3;
                        } else {
                            return;
                        }
                    }
                }
            } else {
                // 等待丢失的包补齐前先缓存
                concurrentDataLinkedQueue.offer(penData);
            }
        }
    }

    /**
     * Walks the records of one V2 packet from byte 3 while index is below the payload length byte.
     * Each record starts with an op in its low three bits. For points, errors and offsets the
     * upper five bits give the entry count, except at byte 3, where those bits hold the package
     * number and the count is taken as 1. Record lengths are: pen-down 8, 0x02 3, page 8, point
     * 1+6n, error 1+2n, offset 1+4n, pen-up 6.
     */
    private synchronized void handleCoordDataV2Analyze(byte[] peek) {
        int payLoadLength = peek[2] & 0xff;
        for (int index = 3; index < payLoadLength; ) {
            int commandOp = index;
            index++;
            // Each record adds 8 to the offline count; multi-entry records add another 8 for each
            // extra entry below.
            if (offLineDataAllSize > 0 && !hoverMode) {
                offLineDateCurrentSize += 8;
                BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                if (offLineDateCurrentSize <= offLineDataAllSize) {
                    isOfflineData = true;
                } else {
                    isOfflineData = false;
                    offLineDataAllSize = 0;
                }
            }
            int infoType;
            switch (peek[commandOp] & 0x07) {
                case 0x01://打开笔 笔按下
                    BleLog.d("handleCoordDataV2 size01 penDown:----->");
                    if (!hasBytes(peek, index, 7)) {
                        BleLog.d("ignore handleCoordDataV2 penDown data too short");
                        return;
                    }

                    // The fields are the stroke number, a frame number, a millisecond byte in 4 ms
                    // units, then four little-endian seconds. For example, 3600 seconds with a
                    // millisecond byte of 5 give base + 3,600,020 ms.
                    strokeNum = peek[index] & 0xFF;
                    index++;
                    mFrameNum = peek[index] & 0xFF;
                    index++;
                    int milliesTimes = peek[index] & 0xFF;
                    index++;
                    long time0 = peek[index] & 0xFF;
                    index++;
                    long time1 = (peek[index] & 0xFF) << 8;
                    index++;
                    long time2 = (peek[index] & 0xFF) << 16;
                    index++;
                    long time3 = (peek[index] & 0xFF) << 24;
                    timeLong = (time0 + time1 + time2 + time3) * 1000;
                    timeLong += milliesTimes * 4;
                    try {
                        long baseTime = simpleDateFormat.parse("2018-01-01 00:00:00 000").getTime();
                        BleLog.d("handleCoordDataV2: baseTime--->" + baseTime + "   解析timeLong" + timeLong);
                        timeLong += baseTime;

                        String formatTime = simpleDateFormat.format(new Date(timeLong));
                        BleLog.d("handleCoordDataV2: strokeNum--->" + strokeNum + "    formatTime" + formatTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    isPenDown = true;
                    CoordinateInfo coordinateDownInfo = new CoordinateInfo(-26, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                    mBlePenStreamCallback.onCoordDraw(coordinateDownInfo);
                    index++;
                    break;
                case 0x02://系列编码
                    BleLog.d("handleCoordDataV2 size02 系列编码:");
                    // Reports type -24 carrying the last absolute position and force, then skips
                    // the rest of the 3-byte record.
                    CoordinateInfo coordinateCodeInfo = new CoordinateInfo(-24, pageAddres, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                    mBlePenStreamCallback.onCoordDraw(coordinateCodeInfo);
                    index += 2;
                    break;
                case 0x03://设置页面路径
                    BleLog.d("handleCoordDataV2 size03 应用页地址:");
                    if (!hasBytes(peek, index, 7)) {
                        BleLog.d("ignore handleCoordDataV2 pageAddress data too short");
                        return;
                    }
                    int one = peek[index] & 0xFF;
                    index++;
                    int two = peek[index] & 0xFF;
                    index++;
                    int three = peek[index] & 0xFF;
                    index++;
                    int four = peek[index] & 0xFF;
                    index++;
                    int five = peek[index] & 0xFF;
                    index++;
                    int six = peek[index] & 0xFF;
                    index++;
                    int seven = peek[index] & 0xFF;
                    index++;

                    int pageOne = ((seven & 0x0F) << 8) + six;
                    int pageTwo = ((five & 0x0F) << 8) + four;
                    int pageThree = ((two & 0xF0) >> 4) + (three << 4);
                    int pageFour = one + ((two & 0x0F) << 8);
                    pageAddres = String.format("%s.%s.%s.%s", String.valueOf(pageOne), String.valueOf(pageTwo), String.valueOf(pageThree), String.valueOf(pageFour));
                    BleLog.d("handleCoordDataV2   pageAddres==" + pageAddres);
                    break;

                case 0x04://笔记数据
                    // For example, op 0x1C at a later position is op 4 with 3 points, occupying 1
                    // + 3×6 = 19 bytes.
                    int pointNum = (peek[commandOp] >> 3) & 0x1f;
                    if (commandOp == 3) pointNum = 1;
                    // dataIndex 指向点数据，index 按指令长度推进
                    int dataIndex = index;
                    index = commandOp;
                    for (int i = 0; i < pointNum; i++) {
                        BleLog.d("handleCoordDataV2 size04 页内绝对地址次数:" + i);
                        if (!hasBytes(peek, dataIndex, 6)) {
                            BleLog.d("ignore handleCoordDataV2 coord data too short");
                            return;
                        }
                        if (i == 0) {
                            index += 7;
                        } else {
                            index += 6;
                            if (offLineDataAllSize > 0 && !hoverMode) {
                                offLineDateCurrentSize += 8;
                                BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                                if (offLineDateCurrentSize <= offLineDataAllSize) {
                                    isOfflineData = true;
                                } else {
                                    isOfflineData = false;
                                    offLineDataAllSize = 0;
                                }
                            }
                        }
                        // Each point is laid out as: force low byte; then a byte holding force
                        // bits 8-9 in its low two bits and a 6-bit time lag above them; then x and
                        // y, low byte first. For example, 0x2C and 0x0D give force 300 and lag 3,
                        // which adds 12 ms.
                        mForceNum = peek[dataIndex] & 0xFF;
                        dataIndex++;
                        mForceNum += (peek[dataIndex] & 0x03) << 8;
                        milliesTimes = peek[dataIndex] >> 2 & 0x3f;
                        dataIndex++;
                        byte x0 = peek[dataIndex];
                        dataIndex++;
                        byte x1 = peek[dataIndex];
                        dataIndex++;
                        byte y0 = peek[dataIndex];
                        dataIndex++;
                        byte y1 = peek[dataIndex];
                        dataIndex++;
                        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
                        byteBuffer.put(x1).put(x0).put(y1).put(y0);
                        mX = byteBuffer.getShort(0) & 0xffff;
                        mY = byteBuffer.getShort(2) & 0xffff;

                        timeLong += milliesTimes * 4L;

                        String formatTime = simpleDateFormat.format(new Date(timeLong));
                        BleLog.d("handleCoordDataV2   x=" + mX + "   y=" + mY + "    strokeNum===" + strokeNum + "   mForceNum===" + mForceNum + " formatTime" + formatTime);
                        CoordinateInfo coordinateInfo;
                        // As in V1, outside hover mode the first point after a pen-up is reported
                        // as the pen-down type.
                        if (!isPenDown && !hoverMode) {
                            infoType = -26;
                            isPenDown = true;
                        } else {
                            infoType = -114;
                        }
                        coordinateInfo = new CoordinateInfo(infoType, pageAddres, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo);
                    }
                    break;
                case 0x05://解码失败
                    // Each error entry is a type byte and a lag byte. Time advances by lag × 4 ms,
                    // and no CoordinateInfo is reported for these entries.
                    pointNum = (peek[commandOp] >> 3) & 0x1f;
                    if (commandOp == 3) pointNum = 1;
                    dataIndex = index;
                    index = commandOp;
                    for (int i = 0; i < pointNum; i++) {
                        BleLog.d("handleCoordDataV2 size05 解码失败次数:" + i);
                        if (!hasBytes(peek, dataIndex, 2)) {
                            BleLog.d("ignore handleCoordDataV2 error data too short");
                            return;
                        }
                        if (i == 0) {
                            index += 3;
                        } else {
                            index += 2;
                            if (offLineDataAllSize > 0 && !hoverMode) {
                                offLineDateCurrentSize += 8;
                                BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                                if (offLineDateCurrentSize <= offLineDataAllSize) {
                                    isOfflineData = true;
                                } else {
                                    isOfflineData = false;
                                    offLineDataAllSize = 0;
                                }
                            }
                        }

                        String errorMsg = "";
                        int errorType = peek[dataIndex];
                        dataIndex++;
                        switch (errorType) {
                            case 0x01:
                                errorMsg = "解码失败(0)";
                                break;
                            case 0x02:
                                errorMsg = "解码错误(非0)";
                                break;
                            case 0x05:
                                errorMsg = "非点阵纸";
                                break;
                        }

                        long multiLag = peek[dataIndex] & 0xFF;
                        timeLong += multiLag * 4;

                        dataIndex++;
                        String formatTime = simpleDateFormat.format(new Date(timeLong));
                        BleLog.d("handleCoordDataV2   errorMsg=" + errorMsg + "    strokeNum===" + strokeNum + " formatTime" + formatTime);
                    }
                    break;
                case 0x06://页内相对偏移坐标
                    pointNum = (peek[commandOp] >> 3) & 0x1f;
                    if (commandOp == 3) pointNum = 1;
                    dataIndex = index;
                    index = commandOp;
                    for (int i = 0; i < pointNum; i++) {
                        BleLog.d("handleCoordDataV2 size06 页内相对偏移地址:" + i);
                        if (!hasBytes(peek, dataIndex, 4)) {
                            BleLog.d("ignore handleCoordDataV2 offset data too short");
                            return;
                        }
                        if (i == 0) {
                            index += 5;
                        } else {
                            index += 4;
                            if (offLineDataAllSize > 0 && !hoverMode) {
                                offLineDateCurrentSize += 8;
                                BleLog.d("handleCoordDataV2 size: offLineDateCurrentSize" + offLineDateCurrentSize + "         offLineDataAllSize" + offLineDataAllSize);
                                if (offLineDateCurrentSize <= offLineDataAllSize) {
                                    isOfflineData = true;
                                } else {
                                    isOfflineData = false;
                                    offLineDataAllSize = 0;
                                }
                            }
                        }
                        // A relative point shifts the last absolute position by signed bytes; for
                        // example, mX 1000 with an x byte of 0xFE becomes 998. It therefore builds
                        // on an earlier 0x04 point.
                        mForceNum = peek[dataIndex] & 0xFF;
                        dataIndex++;
                        mForceNum += (peek[dataIndex] & 0x03) << 8;
                        milliesTimes = peek[dataIndex] >> 2 & 0x3f;
                        timeLong += milliesTimes * 4L;
                        String formatTime = simpleDateFormat.format(new Date(timeLong));
                        dataIndex++;
                        int x0 = peek[dataIndex];
                        dataIndex++;
                        int y0 = peek[dataIndex];
                        dataIndex++;
                        mX = mX + x0;
                        mY = mY + y0;
                        BleLog.d("handleCoordDataV2   x=" + mX + "   y=" + mY + "    strokeNum===" + strokeNum + "   mForceNum===" + mForceNum + " formatTime" + formatTime);

                        if (!isPenDown && !hoverMode) {
                            infoType = -26;
                            isPenDown = true;
                        } else {
                            infoType = -114;
                        }
                        CoordinateInfo coordinateInfo = new CoordinateInfo(infoType, pageAddres, mX, mY, mForceNum, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                        mBlePenStreamCallback.onCoordDraw(coordinateInfo);
                    }

                    break;

                case 0x07://休眠数据包 笔抬起
                    BleLog.d("handleCoordDataV2 size07 penUp:----->");
                    if (!hasBytes(peek, index, 2)) {
                        BleLog.d("ignore handleCoordDataV2 penUp data too short");
                        return;
                    }
                    // Reports pen-up with the current page. It then adds the two-byte
                    // little-endian count to mFrameNum modulo 256 and skips three more bytes.
                    CoordinateInfo coordinateDownInfoSleep = new CoordinateInfo(-25, pageAddres, 0, 0, 0, strokeNum, timeLong, isOfflineData, offLineDataAllSize, offLineDateCurrentSize);
                    mBlePenStreamCallback.onCoordDraw(coordinateDownInfoSleep);

                    isPenDown = false;

                    int one0 = peek[index];
                    index++;
                    int two0 = peek[index];
                    index++;
                    int allPenNum = (one0 & 0xFF) + ((two0 & 0xFF) << 8);
                    mFrameNum += allPenNum;
                    mFrameNum = mFrameNum & 0xFF;

                    index += 3;

                    break;
                default:
                    return;
            }
        }
    }
}
