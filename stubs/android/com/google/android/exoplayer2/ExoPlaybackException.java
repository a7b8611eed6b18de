// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): a playback failure.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
