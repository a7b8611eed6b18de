// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): sources played one after another.
package com.google.android.exoplayer2.source;

import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void addWindowDurations(List<Long> durations) {
        for (MediaSource s : sources) s.addWindowDurations(durations);
    }
}
