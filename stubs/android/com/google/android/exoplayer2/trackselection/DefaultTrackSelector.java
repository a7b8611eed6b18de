// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): the default track chooser.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
