/*
 * Enumerates stream kinds, each carrying the integer used as type in signalling.
 */
package com.norletia.core.define;

/**
 * 流类型，value 即信令中的 type
 */
public enum StreamType {
    AUDIO(1), VIDEO(2), DESKTOP(3), AUDIO_DESKTOP(4), VIDEO_DESKTOP(5), AUDIO_VIDEO_DESKTOP(6);

    private final int value;

    StreamType(int value) {
        this.value = value;
    }

    /**
     * Returns the signalling code; for example, VIDEO_DESKTOP yields 5.
     */
    public int value() {
        return value;
    }
}
