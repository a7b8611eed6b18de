/*
 * Looks up each annotated view of TabWeiKeListView by id in a given root and assigns it to the
 * matching field, then clears them all on unbind. Each lookup fails with an error naming the field
 * if the id is missing or the view has the wrong type.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class TabWeiKeListView_ViewBinding implements Unbinder {
  private TabWeiKeListView target;

  @UiThread
  public TabWeiKeListView_ViewBinding(TabWeiKeListView target) {
    // Uses the target view itself as the root to search.
    this(target, target);
  }

  @UiThread
  public TabWeiKeListView_ViewBinding(TabWeiKeListView target, View source) {
    this.target = target;

    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mFlType = Utils.findRequiredViewAsType(source, R.id.fl_type, "field 'mFlType'", FrameLayout.class);
    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
    target.mFlSort = Utils.findRequiredViewAsType(source, R.id.fl_sort, "field 'mFlSort'", FrameLayout.class);
    target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
    target.mFlFilter = Utils.findRequiredViewAsType(source, R.id.fl_filter, "field 'mFlFilter'", FrameLayout.class);
    target.mLlSort = Utils.findRequiredViewAsType(source, R.id.ll_sort, "field 'mLlSort'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.selvevia.bsmeet.room.R.id.recycler_view, "field 'mRecyclerView'", RefreshLoadRecyclerView.class);
    target.mDivideLine = Utils.findRequiredView(source, R.id.view1, "field 'mDivideLine'");
    target.mRlMyCourse = Utils.findRequiredViewAsType(source, R.id.rl_my_course, "field 'mRlMyCourse'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabWeiKeListView target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the owning view must not use these fields until they are bound again.
    target.mTvType = null;
    target.mFlType = null;
    target.mTvSort = null;
    target.mFlSort = null;
    target.mTvFilter = null;
    target.mFlFilter = null;
    target.mLlSort = null;
    target.mRecyclerView = null;
    target.mDivideLine = null;
    target.mRlMyCourse = null;
  }
}
