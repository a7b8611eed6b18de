// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): pusher events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
