/*
 * Wraps one float ValueAnimator. setValueAnimator must run first, then listeners are attached and
 * startAnimator plays it. Each setValueAnimator call replaces the animator, and listeners added to
 * the old one are dropped with it.
 */
package com.abc.agency.baseui.ui.view.menupopwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 数值动画：每次 setValueAnimator 新建一个动画，再挂上进度与结束回调后 startAnimator。
 */
public class AnimValueUtil {
    private ValueAnimator mAnimator;

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    public void setValueAnimator(float from, float to, long duration) {
        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(duration);
    }

    public void addUpdateListener(UpdateListener listener) {
        // Values come from ofFloat, so the cast to float holds; for 0 to 1 over 300 ms the
        // listener receives the values in between as the animation runs.
        mAnimator.addUpdateListener(a -> listener.progress((float) a.getAnimatedValue()));
    }

    public void addEndListner(EndListener listener) {
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        mAnimator.start();
    }
}
