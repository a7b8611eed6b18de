// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): playback speed and pitch (reported only).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
