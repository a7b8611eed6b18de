/*
 * Binds the views of one subscription list row to the fields of its view holder, and later clears
 * them. The constructor looks up each required child of the row view by resource id and casts it
 * to the field's widget type. The quoted field name labels the lookup if a view is missing or of
 * another type. unbind() drops the holder reference and nulls every bound field, and it works only
 * once.
 */
package com.abc.agency.baseui.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUILinearLayout;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;

public class SubscribeAdapter$SubscribeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind(); null afterwards, which is how a repeated unbind is
   * detected.
   */
  private SubscribeAdapter.SubscribeViewHolder target;

  @UiThread
  public SubscribeAdapter$SubscribeViewHolder_ViewBinding(SubscribeAdapter.SubscribeViewHolder target,
      View source) {
    this.target = target;

    target.qmuiAvater = Utils.findRequiredViewAsType(source, R.id.qmui_avater, "field 'qmuiAvater'", QMUIRadiusImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.qmFrameLayout = Utils.findRequiredViewAsType(source, R.id.qm_frame_layout, "field 'qmFrameLayout'", QMUILinearLayout.class);
    target.viewUnRead = Utils.findRequiredView(source, R.id.view_un_read, "field 'viewUnRead'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeAdapter.SubscribeViewHolder target = this.target;
    // A second unbind() fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer references the holder even though the
    // holder's own fields are nulled next.
    this.target = null;

    target.qmuiAvater = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvPrice = null;
    target.tvTime = null;
    target.qmFrameLayout = null;
    target.viewUnRead = null;
  }
}
