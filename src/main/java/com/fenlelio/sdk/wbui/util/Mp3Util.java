/*
 * Reads a media file's duration in milliseconds from its metadata with MediaMetadataRetriever.
 * Returns 0 when the file is missing or when the duration cannot be read or parsed.
 */
package com.fenlelio.sdk.wbui.util;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class Mp3Util {
  public static long getMp3Duration(String path) {
    File file = new File(path);
    long duration = 0;
    if (file.exists()) {
      //实例化MediaMetadataRetriever对象
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      try {
      //根据文件路径设置数据源
      mmr.setDataSource(file.getAbsolutePath());
      //获得播放时长
      String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      try {
        // A missing duration key yields null, which parseLong rejects with NumberFormatException,
        // so duration stays 0.
        duration = Long.parseLong(time);
      } catch (NumberFormatException e) {
      }
      } catch (RuntimeException e) {
      } finally {
        try {
          // The release sits in finally so the retriever is freed on every path.
          mmr.release();
        } catch (Exception e) {
        }
      }
    }
    return duration;
  }
}
