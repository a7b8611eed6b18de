// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): player events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
