/*
 * Connects the activity's recyclerView field to the view with id recycler_view, searching from the
 * window's decor view when no root view is given. unbind clears both the target and the field.
 */
package com.abc.agency.baseui.ui.activity.weitalk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.selvevia.bsmeet.room.R;

public class RecommendWeiTalkerActivity_ViewBinding implements Unbinder {
  private RecommendWeiTalkerActivity target;

  @UiThread
  public RecommendWeiTalkerActivity_ViewBinding(RecommendWeiTalkerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecommendWeiTalkerActivity_ViewBinding(RecommendWeiTalkerActivity target, View source) {
    this.target = target;

    // Throws if no view with that id exists or if it is not a RefreshLoadRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshLoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendWeiTalkerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail the check above instead of running twice.
    this.target = null;

    target.recyclerView = null;
  }
}
