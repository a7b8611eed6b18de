// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): the windows of the prepared media (reported only).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
