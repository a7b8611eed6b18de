/*
 * Fills the five TextViews of a SubscribeAdapter.PriceViewHolder by looking each one up by id
 * inside the given item view, and sets them back to null on unbind. The constructor must run
 * before unbind. Unbind works once; a second call throws because the target reference is already
 * cleared.
 */
package com.norletia.imkit.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class SubscribeAdapter$PriceViewHolder_ViewBinding implements Unbinder {
  private SubscribeAdapter.PriceViewHolder target;

  @UiThread
  public SubscribeAdapter$PriceViewHolder_ViewBinding(SubscribeAdapter.PriceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from source or the view
    // found is not a TextView.
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.norletia.live.wb.R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvHire = Utils.findRequiredViewAsType(source, R.id.tv_hire, "field 'tvHire'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeAdapter.PriceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.tvDiscount = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvHire = null;
    target.tvDetail = null;
  }
}
