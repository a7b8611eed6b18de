// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): constants.
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
