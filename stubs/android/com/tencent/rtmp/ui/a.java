// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): the log overlay (obfuscated name kept): shows the two status bundles as text.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class a extends TextView {
    private boolean disabled;

    public a(Context context) {
        super(context);
        setTextColor(Color.GREEN);
        setTextSize(10);
        setVisibility(GONE);
    }

    /** 显示/隐藏 */
    public void a(boolean show) {
        setVisibility(show && !disabled ? VISIBLE : GONE);
    }

    /** 禁用后不再显示 */
    public void b(boolean disable) {
        disabled = disable;
        if (disable) setVisibility(GONE);
    }

    /** 清空 */
    public void a() {
        setText("");
    }

    public void a(Bundle status, Bundle event, int offset) {
        if (disabled) return;
        StringBuilder sb = new StringBuilder();
        for (Bundle b : new Bundle[]{status, event}) {
            if (b == null) continue;
            for (String key : b.keySet()) sb.append(key).append(": ").append(b.get(key)).append('\n');
        }
        setText(sb);
        setPadding(offset, 0, 0, 0);
    }
}
