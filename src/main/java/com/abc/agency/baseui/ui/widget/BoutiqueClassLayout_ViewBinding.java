/*
 * Fills BoutiqueClassLayout's annotated view fields by id from a source view, and clears them
 * again in unbind. The one-argument constructor uses the layout itself as the source.
 * ButterKnife's required lookups throw when a view is missing or has the wrong type, so every
 * field ends up non-null or construction fails.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class BoutiqueClassLayout_ViewBinding implements Unbinder {
    private BoutiqueClassLayout target;

    @UiThread
    public BoutiqueClassLayout_ViewBinding(BoutiqueClassLayout target) {
        this(target, target);
    }

    @UiThread
    public BoutiqueClassLayout_ViewBinding(BoutiqueClassLayout target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RefreshLoadRecyclerView.class);
        target.flFloatUp = Utils.findRequiredViewAsType(source, R.id.fl_float_up, "field 'flFloatUp'", FrameLayout.class);
        target.mFlSort = Utils.findRequiredViewAsType(source, R.id.fl_sort, "field 'mFlSort'", FrameLayout.class);
        target.mFlFilter = Utils.findRequiredViewAsType(source, R.id.fl_filter, "field 'mFlFilter'", FrameLayout.class);
        target.mLlSort = Utils.findRequiredViewAsType(source, R.id.ll_sort, "field 'mLlSort'", LinearLayout.class);
        target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
        target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
        // The line view is looked up without a cast because its field is a plain View.
        target.lineView = Utils.findRequiredView(source, R.id.view, "field 'lineView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BoutiqueClassLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so a second unbind reaches the exception
        // above.
        this.target = null;

        target.mRecyclerView = null;
        target.flFloatUp = null;
        target.mFlSort = null;
        target.mFlFilter = null;
        target.mLlSort = null;
        target.mTvSort = null;
        target.mTvFilter = null;
        target.lineView = null;
    }
}
