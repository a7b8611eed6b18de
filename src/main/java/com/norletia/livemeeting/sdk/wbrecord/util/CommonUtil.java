/*
 * Static helpers for text with two sizes or two colors, reading an asset text file, filtering
 * rapid taps and probing microphone access. The audio fields are shared static configuration.
 * checkRecordAudio reads the rate, channel, encoding and source from them and stores the computed
 * minimum buffer size back into bufferSizeInBytes, so changing a field affects every later probe.
 * lastClickTime is likewise shared by every caller of isFastDoubleClick.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommonUtil {


    /**
     * Overwritten on each checkRecordAudio call with the minimum buffer size for the fields below.
     */
    public static int bufferSizeInBytes = 0;

    public static int sampleRateInHz = 44100;
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public static int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * Concatenates the two strings, giving the first part fristSize and the rest lastSize, both in
     * dip because the span's second argument is true.
     */
    public static SpannableString diffSizeString(String firstString, String lastString, int fristSize, int lastSize) {
        String s = firstString + lastString;
        SpannableString spannableStr = new SpannableString(s);
        spannableStr.setSpan(new AbsoluteSizeSpan(fristSize, true), 0, firstString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new AbsoluteSizeSpan(lastSize, true), firstString.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStr;
    }

    /**
     * Same size spans as the overload above, plus a text color over each of the same two ranges.
     */
    public static SpannableString diffSizeString(String firstString, String lastString, int fristSize, int lastSize,
                                                 int firstColor, int lastColor) {
        String s = firstString + lastString;
        SpannableString spannableStr = new SpannableString(s);
        spannableStr.setSpan(new AbsoluteSizeSpan(fristSize, true), 0, firstString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new AbsoluteSizeSpan(lastSize, true), firstString.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(firstColor), 0, firstString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(lastColor), firstString.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }

    /**
     * 从assets目录中读取json文本
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets资源管理器
        AssetManager assetManager = context.getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            // Lines are appended without separators, so line breaks are dropped from the result.
            while ((line = bf.readLine()) != null) {

                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On IOException, any partial text is cleared, so the caller gets an empty string.
            stringBuilder.delete(0, stringBuilder.length());
            e.printStackTrace();
        }
        return stringBuilder.toString().trim();
    }

    private static long lastClickTime;

    /**
     * 判断快速点击
     */
    public static boolean isFastDoubleClick() {
        // Returns true when less than 800 ms have passed since the last accepted click, and only
        // accepted clicks update lastClickTime. Taps at t, t+500 and t+900 ms therefore give
        // false, true, false, with the third measured from t. A gap of 0 ms, or a clock that went
        // backwards, counts as a new click.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 检测录音权限
     */
    @SuppressLint("MissingPermission")
    public static boolean checkRecordAudio(String filePath) {
        // 获得缓冲区字节大小
        bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig,
                audioFormat, bufferSizeInBytes);
        // 开始录音
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // If startRecording threw or recording did not begin, the state is not
        // RECORDSTATE_RECORDING and false is returned. The recorder is released on both paths so
        // the microphone is freed.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        } else {
            audioRecord.stop();
            audioRecord.release();
            return true;
        }
    }

}
