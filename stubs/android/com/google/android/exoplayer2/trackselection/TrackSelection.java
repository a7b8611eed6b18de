// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): a track choice.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
