// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): chosen tracks (reported only).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
