/*
 * ButterKnife binder for FineClassLayout: ButterKnife.bind(this) uses it to fill the four
 * @BindView fields from the inflated layout, and unbind sets them back to null.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class FineClassLayout_ViewBinding implements Unbinder {
  private FineClassLayout target;

  @UiThread
  public FineClassLayout_ViewBinding(FineClassLayout target) {
    this(target, target);
  }

  @UiThread
  public FineClassLayout_ViewBinding(FineClassLayout target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another type; the string
    // names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RefreshLoadRecyclerView.class);
    target.flFloatUp = Utils.findRequiredViewAsType(source, R.id.fl_float_up, "field 'flFloatUp'", FrameLayout.class);
    target.mTvSort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'mTvSort'", TextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.view, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FineClassLayout target = this.target;
    // unbind works only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.flFloatUp = null;
    target.mTvSort = null;
    target.lineView = null;
  }
}
