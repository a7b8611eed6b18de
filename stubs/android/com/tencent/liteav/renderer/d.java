// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): the GL video surface (obfuscated name kept).
package com.tencent.liteav.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class d extends GLSurfaceView {
    public d(Context context) {
        super(context);
    }
}
