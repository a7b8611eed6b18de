// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): where media bytes come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
