// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): a part of another source, start and end in microseconds.
package com.google.android.exoplayer2.source;

import java.util.List;

public final class ClippingMediaSource implements MediaSource {
    private final long startUs, endUs;

    public ClippingMediaSource(MediaSource source, long startPositionUs, long endPositionUs) {
        startUs = startPositionUs;
        endUs = endPositionUs;
    }

    @Override
    public void addWindowDurations(List<Long> durations) {
        durations.add(Math.max(0, endUs - startUs) / 1000);
    }
}
