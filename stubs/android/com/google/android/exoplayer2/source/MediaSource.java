// Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2; no served version has this API): a source of media windows.
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSource {
    /** 依次加入各窗口时长 (ms), 未知为 C.TIME_UNSET */
    void addWindowDurations(List<Long> durations);
}
