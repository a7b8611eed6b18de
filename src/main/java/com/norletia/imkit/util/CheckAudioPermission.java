/*
 * Tests whether the microphone can actually be used by opening an AudioRecord with the shared
 * static settings and trying to start recording, then releasing the recorder before returning.
 */
package com.norletia.imkit.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class CheckAudioPermission {
    //音频获取源
    public static int audioSource= MediaRecorder.AudioSource.MIC;
    //设置采样率
    public static int sampleRateInHz = 44100;
    //设置通道,CHANNEL_IN_STEREO为双通道,CHANNEL_CONFIGURATION_MONO为单通道
    public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    //音频格式
    public static int audioFormat =  AudioFormat.ENCODING_PCM_16BIT;
    //缓冲区字节大小
    public static int bufferSizeInBytes;

    public static boolean isHasPermission(Context context){
        bufferSizeInBytes = 0;
        // The smallest buffer the platform accepts for 44100 Hz stereo 16-bit PCM, stored in the
        // shared static field.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes);
        try {//无法开始录音时可能抛出IllegalStateException
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // A failed startRecording leaves the recorder not recording, so this state check, not the
        // exception, decides the result; the recorder is released on both paths.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
            audioRecord.release();
            return  false;
        }
        audioRecord.stop();
        audioRecord.release();
        return  true;

    }
}
