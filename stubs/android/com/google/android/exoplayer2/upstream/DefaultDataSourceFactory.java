// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): data sources for file/http URIs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
