// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): player settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
