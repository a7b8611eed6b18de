/*
 * Fills the fragment's five bound view fields from the inflated layout; each lookup is required
 * and throws if the id is absent or the view has the wrong type. unbind sets the same fields back
 * to null and works only once per binding.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;

public class WeiTalkListFragment_ViewBinding implements Unbinder {
    private WeiTalkListFragment target;

    @UiThread
    public WeiTalkListFragment_ViewBinding(WeiTalkListFragment target, View source) {
        this.target = target;

        target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
        // The recycler view's id comes from another module's R class, not this package's.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.selvevia.bsmeet.room.R.id.recycler_view, "field 'mRecyclerView'", RefreshLoadRecyclerView.class);
        target.mDivideLine = Utils.findRequiredView(source, R.id.view1, "field 'mDivideLine'");
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.fl_type, "field 'mLayout'", FrameLayout.class);
        target.hintView = Utils.findRequiredViewAsType(source, R.id.hint_view, "field 'hintView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeiTalkListFragment target = this.target;
        // target is cleared on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvType = null;
        target.mRecyclerView = null;
        target.mDivideLine = null;
        target.mLayout = null;
        target.hintView = null;
    }
}
