// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): bandwidth estimate.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
