// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): available tracks (reported only).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
