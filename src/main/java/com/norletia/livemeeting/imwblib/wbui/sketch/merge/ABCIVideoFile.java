package com.norletia.livemeeting.imwblib.wbui.sketch.merge;

/**
 * Combines recorded video segments into one output file.
 */
public interface ABCIVideoFile {
    /**
     * Returns the output path, or null on failure; the isPreview flag is not read by ABCVideoFileImpl.
     */
    String stopAndMerge(String videoPath, String dest, boolean isPreview);
}
