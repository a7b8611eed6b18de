/*
 * Contract for merging recorded video segments into one output file.
 */
package com.norletia.livemeeting.sdk.wbrecord.sketch.merge;

public interface IVideoFile {
    public String stopAndMerge(String lastVideoFile, String outputVideoFileName, boolean isStop);
}
