/*
 * Connects MyCourseFragment's cloudRecyclerView field to the view with that id in the inflated
 * layout and clears it on unbind. ButterKnife's findRequiredViewAsType throws if the view is
 * missing or not a CloudRecyclerView. unbind may be called only once.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.cloud.CloudRecyclerView;

public class MyCourseFragment_ViewBinding implements Unbinder {
  private MyCourseFragment target;

  @UiThread
  public MyCourseFragment_ViewBinding(MyCourseFragment target, View source) {
    this.target = target;

    target.cloudRecyclerView = Utils.findRequiredViewAsType(source, R.id.cloud_recycler_view, "field 'cloudRecyclerView'", CloudRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cloudRecyclerView = null;
  }
}
