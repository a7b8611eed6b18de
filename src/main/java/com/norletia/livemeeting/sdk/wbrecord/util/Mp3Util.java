/*
 * Reads the playback duration of a media file, in milliseconds, through MediaMetadataRetriever. It
 * returns 0 when the file is missing or unreadable, or when it has no numeric duration.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class Mp3Util {

    public static long getMp3Duration(String filePath) {
        File file = new File(filePath);
        long duration = 0L;
        if (file.exists()) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(file.getAbsolutePath());
                duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                //not readable media, or value is null or not a number
            } finally {
                // release runs in finally so the native retriever is freed even after a failure.
                // Its own exceptions are swallowed, so 0 or the parsed value is still returned.
                try {
                    mmr.release();
                } catch (Exception e) {
                }
            }
        }
        return duration;
    }

}
