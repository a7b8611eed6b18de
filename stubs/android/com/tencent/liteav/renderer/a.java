// Stand-in for the old LiteAV SDK (com.tencent.rtmp / com.tencent.liteav; the served version differs): the touch-focus indicator (obfuscated name kept): a square outline.
package com.tencent.liteav.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class a extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int x, y, size;

    public a(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.GREEN);
    }

    /** 在 (x, y) 处显示边长 size 的对焦框 */
    public void a(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (size > 0) canvas.drawRect(x, y, x + size, y + size, paint);
    }
}
