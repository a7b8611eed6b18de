/*
 * Checks a server for newer pen firmware, downloads the image and splits it into numbered,
 * CRC-checked hex packet strings that are handed to BleDownLoadCallback, and it can also post an
 * update log. check and downloadAndUnzip each do their work on a pool thread and report back
 * through their callbacks; check also keeps the Site URL in mDownloadUrl. downloadAndUnzip
 * rebuilds the shared packageList and resets mSyncNum. It then calls unZipFirmware, which passes
 * the header tail to unZipFirmwareHeader and the body to unZipFirmwareBody. Those two append one
 * SparseArray of packets per group, in that order, and take sequence numbers from the single
 * running mSyncNum counter.
 */
package com.minobex.blepenlib.update;

import android.text.TextUtils;
import android.util.SparseArray;

import com.abc.agency.baseapi.Env;
import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleDownLoadCallback;
import com.minobex.blepenlib.crccalc.Crc8;
import com.minobex.blepenlib.crccalc.CrcCalculator;
import com.minobex.blepenlib.utils.HexUtil;
import com.minobex.blepenlib.utils.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载软件并更新软件版本
 */
public class Updater {
    //数据包长度
    private static int PACKAGE_LENGTH = 0x000f;
    //固件体分块大小
    private static int PACKAGE_SIZE = 0x0778;
    //mSyncNum同步号
    private static byte mSyncNum = 0x00;
    //下载到的服务器URL地址
    private static String mDownloadUrl;
    //保存固件分包好的列表
    private static ArrayList<SparseArray<String>> packageList;

    /**
     * The methods that build log text declare their own local TAG, which hides this field inside
     * them.
     */
    private static final String TAG = "Updater_tag";

    /**
     * 联网检测版本,检测到新版本要下载的话，会回调url字符串，去下载，检测不到新版本直接返回提示信息和code码
     *
     * @param checkUrl 版本检测的url地址
     */
    public static void check(String checkUrl, BleCheckVersionCallback bleCheckVersionCallback) {
        String TAG = "check";
        String log = TAG + ": URL--->" + checkUrl;
        // The request and the parsing run on a pool thread, so any callback below fires there and
        // not on the caller's thread.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpUrlConnect.getString(checkUrl);
                // A null response is reported with the same code 400 and tip as a non-zero State
                // or unparseable JSON.
                if (response == null) {
                    String tip = "请检查手机网络状态";
                    int code = 400;
                    bleCheckVersionCallback.onCheckVersion(code, null, tip);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString yields an empty string for a missing key. A reply without State
                    // therefore takes the 400 branch, and a reply with State "0" but no NewFir
                    // gets code 0, with nothing thrown.
                    String state = jsonObject.optString("State");
                    String newFirmware = jsonObject.optString("NewFir");
                    //返回值为0,查询正确，可以进行下一步
                    if (TextUtils.equals(state, "0")) {
                        //NewFir为"0"表示有新版本，携带服务器URL返回，可以执行下载
                        if (TextUtils.equals(newFirmware, "0")) {
                            // Data holds a second JSON document as a string and is parsed again
                            // below. If it is missing, optString gives an empty string, new
                            // JSONObject throws, and the catch reports code 400.
                            String result = jsonObject.optString("Data");
                            String resultLog = TAG + ": result--->" + result;
                            //有新版本的查询结果返回
                            JSONObject resultJsonObject = new JSONObject(result);
                            // Site is kept in the static mDownloadUrl as well as passed to the
                            // callback.
                            mDownloadUrl = resultJsonObject.optString("Site");
                            long size = resultJsonObject.optLong("Size");
                            String sizeLog = TAG + ": result data--->" + size;
                            String version = resultJsonObject.optString("Version");
                            //服务器URL为空时不回调
                            if (!TextUtils.isEmpty(mDownloadUrl)) {
                                int code = 1;
                                String tip = "有最新版本发布，版本号:" + version;
                                bleCheckVersionCallback.onCheckVersion(code, mDownloadUrl, tip);
                            }
                        } else {
                            // Any NewFir other than "0" is reported as code 0 with a null URL.
                            int code = 0;
                            String tip = "当前已经是最新版本";
                            bleCheckVersionCallback.onCheckVersion(code, null, tip);
                        }
                    } else {
                        int code = 400;
                        String tip = "请检查手机网络状态";
                        bleCheckVersionCallback.onCheckVersion(code, null, tip);
                    }
                } catch (JSONException e) {
                    int code = 400;
                    String tip = "请检查手机网络状态";
                    bleCheckVersionCallback.onCheckVersion(code, null, tip);
                }
            }
        });
    }

    /**
     * 下载版本并解析，每包都有应用层协议
     */
    public static void downloadAndUnzip(String downloadUrl, BleDownLoadCallback bleDownLoadCallback) {
        String TAG = "downloadAndUnzip";
        String log = TAG + ": mDownloadUrl--->" + downloadUrl;
        // Runs on a pool thread, so onDownLoadFinished is called from there.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                //清空原来的内容，每次都是新下载的
                packageList = new ArrayList<>();
                // An empty URL skips both the download and onDownLoadFinished, so the caller gets
                // no callback.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    byte[] bytes = HttpUrlConnect.getByte(downloadUrl, bleDownLoadCallback);
                    // A null or empty download still reaches onDownLoadFinished, with the freshly
                    // created empty packageList.
                    if (bytes != null && bytes.length > 0) {
                        //开始新的固件下载的时候重置同步号
                        mSyncNum = 0x00;
                        //有固件版本，执行解析,先解析文件头
                        unZipFirmware(bytes);
                        String lengthLog = TAG + ": run: bytes.length: " + bytes.length;
                    }
                    //下载结束回调，传入组装好的指令集合：packageList
                    bleDownLoadCallback.onDownLoadFinished(packageList);
                }
            }
        });
    }

    /**
     * 固件解析
     */
    private static void unZipFirmware(byte[] bytes) {
        String TAG = "downLoadFirmware";
        String log = TAG + " PACKAGE_LENGTH : " + PACKAGE_LENGTH;

        byte[] headBytes;
        byte[] bodyBytes;
        // The first 0x0160 (352) bytes form the file header. Only its tail, offsets 0x117 to 0x15F
        // (73 bytes), is sent, as one packet group.
        headBytes = HexUtil.subBytes(bytes, 0, 0x0160);
        //固件体从文件头的最后一个字节开始
        bodyBytes = HexUtil.subBytes(bytes, 0x0160 - 1, bytes.length - 0x0160 + 1);
        //取文件头尾部的设备名和设备版本，第一个字节换为05
        byte[] fiveByte = HexUtil.subBytes(headBytes, 0x117, 0x49);
        // Byte 0 of the header slice is replaced by 0x05. The body slice starts at 351, one byte
        // before the header ends, and that shared byte becomes the 0x06 marker of the first body
        // chunk.
        fiveByte[0] = 0x05;
        // Header packets must be built first, so that they take the first sequence numbers and sit
        // at index 0 of packageList ahead of the body groups.
        unZipFirmwareHeader(fiveByte);
        unZipFirmwareBody(bodyBytes);
    }

    /***
     * 设备名和设备硬件系统版本分包
     */
    private static void unZipFirmwareHeader(byte[] bytes) {
        //超过PACKAGE_LENGTH字节就分包
        int packageCount;
        int totalLength = bytes.length;
        // This is ceiling division by 15. The 73-byte header tail gives 73 / 15 = 4 remainder 13,
        // so 5 packets.
        if (totalLength % PACKAGE_LENGTH == 0) {//如果刚好整除
            packageCount = totalLength / PACKAGE_LENGTH;
        } else {
            packageCount = totalLength / (PACKAGE_LENGTH) + 1;
        }
        //最后一包的长度
        int lastPackageLength = totalLength % PACKAGE_LENGTH;
        //创建一个新的数组
        SparseArray<String> listOnePackage = new SparseArray<>();
        //发送的数据包，由包头和包体组成，先循环生成从第一个包到最后一个包的数组
        for (int i = 0; i < packageCount; i++) {

            String onePackage;
            // The final packet carries the leftover bytes with flag 42 and a length byte equal to
            // the body length plus one. For the header that is 13 + 1 = 14.
            if (i == packageCount - 1) {
                //包体最后一个包
                byte[] packageBody = HexUtil.subBytes(bytes, PACKAGE_LENGTH * i, lastPackageLength);
                onePackage = "0242" //发数据操作符 02 + 最后一包标识 42
                        + HexUtil.formatHexString(lastPackageLength + 1)//最后一包长度+1个长度
                        //序号
                        + HexUtil.formatHexString(mSyncNum++)
                        + HexUtil.formatHexString(packageBody);
            } else {
                //生成包头和包体
                byte[] packageBody = HexUtil.subBytes(bytes, PACKAGE_LENGTH * i, PACKAGE_LENGTH);
                // A full packet is 0202, then 10 (Integer.toHexString(16), exactly two digits),
                // then the sequence byte and 15 body bytes. mSyncNum is a byte, so after 0x7F the
                // post-increment wraps to negative values.
                onePackage = "0202" + Integer.toHexString(PACKAGE_LENGTH + 1)//分包+包长度，15+1=16
                        //序号
                        + HexUtil.formatHexString(mSyncNum++) +
                        HexUtil.formatHexString(packageBody);
            }
            //每个包生成完成后计算CRC校验码
            byte[] packageBytes = HexUtil.hexStringToBytes(onePackage);
            // CRC-8/ITU is computed over the whole packet, header bytes included, and appended as
            // two hex digits. Long.toHexString drops leading zeros, so a CRC of 0x7 is padded to
            // "07".
            CrcCalculator calculator = new CrcCalculator(Crc8.Crc8Itu);
            long calc = calculator.Calc(packageBytes, 0, packageBytes.length);
            String str = Long.toHexString(calc);
            if (str.length() == 1) {
                //补0，凑够两位长度
                str = "0".concat(str);
            }
            onePackage = onePackage + str;
            // Keys are the packet index within the group, starting at 0.
            listOnePackage.put(i, onePackage);
        }
        // All header packets together form a single group.
        packageList.add(listOnePackage);
    }

    /**
     * 固件数据包分包和整包
     */

    private static void unZipFirmwareBody(byte[] bytes) {
        int packageTotal;
        int totalLength = bytes.length;
        // The body is cut into chunks of 0x0778 (1912) bytes, counted by ceiling division. For
        // example, 4000 bytes give chunks starting at 0, 1912 and 3824, and the last one is 176
        // bytes.
        int lastPackageLength = totalLength % PACKAGE_SIZE;
        if (lastPackageLength == 0) {
            packageTotal = totalLength / PACKAGE_SIZE;
        } else {
            packageTotal = totalLength / PACKAGE_SIZE + 1;
        }
        //循环分块
        for (int i = 0; i < packageTotal; i++) {
            String onePackage;
            //当前块是最后一块，进行处理
            if (i == packageTotal - 1) {
                //取尾巴的数据
                byte[] data = HexUtil.subBytes(bytes, PACKAGE_SIZE * i, totalLength - PACKAGE_SIZE * i);
                //将第一个字节换成06
                data[0] = (byte) 0x06;
                // Byte 0 of each chunk is the byte shared with the previous chunk, or with the
                // header for the first chunk. That byte was already sent in the earlier group, so
                // overwriting it with 0x06 loses no payload.
                int dataLength = data.length;
                int lastDataPackageLength = dataLength % PACKAGE_LENGTH;
                //最后一块总是多出一包，包体可能为空
                int dataPackageTotal = dataLength / PACKAGE_LENGTH + 1;
                String tailPackage;
                SparseArray<String> listPackage = new SparseArray<>();
                for (int j = 0; j < dataPackageTotal; j++) {
                    if (j == dataPackageTotal - 1) {
                        //包体最后一包
                        byte[] packageBody = HexUtil.subBytes(data, PACKAGE_LENGTH * j, lastDataPackageLength);
                        // An empty body leaves only the flag, length and sequence before the CRC.
                        if (packageBody.length < 1) {
                            //没有包体，不用加
                            tailPackage = "0242" +
                                    HexUtil.formatHexString(lastDataPackageLength + 1) +
                                    //序号
                                    HexUtil.formatHexString(mSyncNum++);
                        } else {
                            tailPackage = "0242" +
                                    HexUtil.formatHexString(lastDataPackageLength + 1) +
                                    //序号
                                    HexUtil.formatHexString(mSyncNum++)
                                    + HexUtil.formatHexString(packageBody);
                        }
                        onePackage = tailPackage;
                    } else {
                        byte[] packageBody = HexUtil.subBytes(data, PACKAGE_LENGTH * j, PACKAGE_LENGTH);
                        tailPackage = "0202" + Integer.toHexString(PACKAGE_LENGTH + 1) +
                                //序号
                                HexUtil.formatHexString(mSyncNum++) + HexUtil.formatHexString(packageBody);
                        onePackage = tailPackage;
                    }
                    //每个包生成完成后计算CRC校验码
                    byte[] packageBytes = HexUtil.hexStringToBytes(onePackage);
                    // The same CRC-8/ITU step as for header packets, padded to two hex digits.
                    CrcCalculator calculator = new CrcCalculator(Crc8.Crc8Itu);
                    long calc = calculator.Calc(packageBytes, 0, packageBytes.length);
                    String str = Long.toHexString(calc);
                    if (str.length() == 1) {
                        //补0，凑够两位长度
                        str = "0".concat(str);
                    }
                    listPackage.put(j, onePackage + str);
                }
                // Each chunk becomes one group, appended after the header group in chunk order.
                packageList.add(listPackage);
            } else {
                //取分块，多取一个字节
                byte[] data = HexUtil.subBytes(bytes, PACKAGE_SIZE * i, PACKAGE_SIZE + 1);
                //将第一个字节换成06
                data[0] = (byte) 0x06;
                // A non-last chunk is 1913 bytes, which is 127 × 15 + 8. That makes 128 packets,
                // the last with 8 bytes and length byte 9.
                int dataLength = data.length;
                int lastDataPackageLength = dataLength % PACKAGE_LENGTH;
                // This is a plain ceiling division, and 1913 leaves remainder 8, so these chunks
                // never end in an empty packet.
                int dataPackageTotal = lastDataPackageLength == 0 ? dataLength / PACKAGE_LENGTH : dataLength / PACKAGE_LENGTH + 1;
                SparseArray<String> listPackage = new SparseArray<>();
                for (int j = 0; j < dataPackageTotal; j++) {
                    //如果是最后一包
                    if (j == dataPackageTotal - 1) {
                        byte[] packageBody = HexUtil.subBytes(data, PACKAGE_LENGTH * j, lastDataPackageLength);
                        onePackage = "0242" + HexUtil.formatHexString(lastDataPackageLength + 1) +
                                //序号
                                HexUtil.formatHexString(mSyncNum++)
                                + HexUtil.formatHexString(packageBody);
                    } else {
                        byte[] packageBody = HexUtil.subBytes(data, PACKAGE_LENGTH * j, PACKAGE_LENGTH);
                        onePackage = "0202" + Integer.toHexString(PACKAGE_LENGTH + 1) +
                                //序号
                                HexUtil.formatHexString(mSyncNum++)
                                + HexUtil.formatHexString(packageBody);
                    }
                    //每个包生成完成后计算CRC校验码
                    byte[] packageBytes = HexUtil.hexStringToBytes(onePackage);
                    CrcCalculator calculator = new CrcCalculator(Crc8.Crc8Itu);
                    long calc = calculator.Calc(packageBytes, 0, packageBytes.length);
                    String str = Long.toHexString(calc);
                    if (str.length() == 1) {
                        //补0，凑够两位长度
                        str = "0".concat(str);
                    }
                    listPackage.put(j, onePackage + str);
                }
                packageList.add(listPackage);
            }
        }
    }

    /**
     * Posts an update report on a pool thread and returns nothing to the caller; the version and
     * pen serial are passed through unchanged.
     */
    public static void uploadUpdateLog(final String mSoftVersion, final String mPenSyncNum) {
        //上传日志
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<>(8);
                // pentype, prrv and status are fixed values; only version and serial come from the
                // arguments.
                hashMap.put("pentype", "TD-602");
                hashMap.put("prrv", "Official");
                hashMap.put("version", mSoftVersion);
                hashMap.put("serial", mPenSyncNum);
                hashMap.put("status", "true");
                // The address is built from the Env server prefix, so the target follows whatever
                // server Env supplies.
                String devUrl = Env.getNodeApiServerPrefix() + "Main/Logs";
                String response = HttpUrlConnect.post(devUrl, hashMap);
                // TextUtils.isEmpty also covers null, so a failed or empty post ends the task
                // here.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                String TAG = "handlePenReStart";
                String log = TAG + ": " + response.toString();
            }
        });
    }


}
