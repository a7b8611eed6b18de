// Stand-in for GuideHelper (com.shizhefei.guide, not served): a dimmed overlay that shows tip images beside target views, one page per tap.
package com.shizhefei.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {
    private final Activity activity;
    private final List<TipData[]> pages = new ArrayList<>();
    private FrameLayout layer;
    private int page;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public GuideHelper addPage(TipData... tips) {
        pages.add(tips);
        return this;
    }

    /** autoPlay 为 true 时每页停 3 秒自动翻, 否则点一下翻一页 */
    public void show(boolean autoPlay) {
        if (pages.isEmpty()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xAA000000);
        layer.setOnClickListener(v -> next(false));
        decor.addView(layer, new ViewGroup.LayoutParams(-1, -1));
        page = -1;
        layer.post(() -> next(autoPlay));
    }

    private void next(boolean autoPlay) {
        if (layer == null) return;
        page++;
        if (page >= pages.size()) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            layer = null;
            return;
        }
        layer.removeAllViews();
        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        for (TipData tip : pages.get(page)) {
            for (View target : tip.views) addTarget(target, origin);
            addTip(tip, origin);
        }
        if (autoPlay) layer.postDelayed(() -> next(true), 3000);
    }

    /** 把目标视图的样子画到遮罩上, 使它亮出来 */
    private void addTarget(View target, int[] origin) {
        if (target.getWidth() == 0 || target.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        target.draw(new Canvas(bitmap));
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        ImageView copy = new ImageView(activity);
        copy.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
        lp.leftMargin = at[0] - origin[0];
        lp.topMargin = at[1] - origin[1];
        layer.addView(copy, lp);
    }

    /** gravity 指提示图相对目标区域的位置: TOP 在上方, BOTTOM 在下方; LEFT/RIGHT 靠目标左/右边, 否则居中 */
    private void addTip(TipData tip, int[] origin) {
        int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, r = Integer.MIN_VALUE, b = Integer.MIN_VALUE;
        for (View v : tip.views) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            l = Math.min(l, at[0] - origin[0]);
            t = Math.min(t, at[1] - origin[1]);
            r = Math.max(r, at[0] - origin[0] + v.getWidth());
            b = Math.max(b, at[1] - origin[1] + v.getHeight());
        }
        if (tip.views.length == 0) l = t = r = b = 0;
        Drawable d = activity.getResources().getDrawable(tip.imageRes);
        int w = Math.max(d.getIntrinsicWidth(), 0), h = Math.max(d.getIntrinsicHeight(), 0);
        int hg = tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = tip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x = hg == Gravity.LEFT ? l : hg == Gravity.RIGHT ? r - w : (l + r - w) / 2;
        int y = vg == Gravity.TOP ? t - h : vg == Gravity.BOTTOM ? b : (t + b - h) / 2;
        ImageView image = new ImageView(activity);
        image.setImageDrawable(d);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = x + tip.offsetX;
        lp.topMargin = y + tip.offsetY;
        layer.addView(image, lp);
    }

    public static class TipData {
        final int imageRes;
        final int gravity;
        final View[] views;
        int offsetX, offsetY;

        public TipData(int imageRes, int gravity, View... views) {
            this.imageRes = imageRes;
            this.gravity = gravity;
            this.views = views;
        }

        public void setLocation(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
