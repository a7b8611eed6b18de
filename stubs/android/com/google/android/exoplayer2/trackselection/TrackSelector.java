// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): chooses tracks.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
