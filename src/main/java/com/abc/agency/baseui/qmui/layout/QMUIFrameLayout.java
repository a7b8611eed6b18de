/*
 * FrameLayout that gets a rounded outline, clipping to that outline and an elevation shadow
 * through setRadiusAndShadow. The package-private static helper holding this logic is also used by
 * QMUILinearLayout.
 */
package com.abc.agency.baseui.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 带圆角和阴影的 FrameLayout（卡片）。
 */
public class QMUIFrameLayout extends FrameLayout {

    public QMUIFrameLayout(Context context) {
        super(context);
    }

    public QMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radius          圆角 px
     * @param shadowElevation 阴影高度 px
     * @param shadowAlpha     阴影透明度 0~1
     */
    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        applyRadiusAndShadow(this, radius, shadowElevation, shadowAlpha);
    }

    /**
     * Outline, clipToOutline and elevation are API 21 platform features.
     */
    static void applyRadiusAndShadow(View view, int radius, int shadowElevation, float shadowAlpha) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline reads the view's current width and height each time it is queried,
                // not when the provider is set.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                // Outline alpha scales how dark the cast shadow is.
                outline.setAlpha(shadowAlpha);
            }
        });
        // Clipping to the outline is what rounds the children's drawing. Elevation alone only
        // casts a shadow.
        view.setClipToOutline(true);
        view.setElevation(shadowElevation);
    }
}
