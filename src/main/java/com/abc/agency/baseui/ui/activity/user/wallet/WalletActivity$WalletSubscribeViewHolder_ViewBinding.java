/*
 * Fills the six view fields of WalletActivity.WalletSubscribeViewHolder from the row view by id.
 * The view-type checks fail with a message naming the field when a view is missing or of the wrong
 * class. unbind nulls the same fields and drops the holder reference, so the binding can be
 * cleared only once.
 */
package com.abc.agency.baseui.ui.activity.user.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class WalletActivity$WalletSubscribeViewHolder_ViewBinding implements Unbinder {
  private WalletActivity.WalletSubscribeViewHolder target;

  @UiThread
  public WalletActivity$WalletSubscribeViewHolder_ViewBinding(WalletActivity.WalletSubscribeViewHolder target,
      View source) {
    this.target = target;

    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    target.tvSubscribeType = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_type, "field 'tvSubscribeType'", TextView.class);
    target.tvSubscribeUser = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_user, "field 'tvSubscribeUser'", TextView.class);
    target.tvSubscribeTime = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_time, "field 'tvSubscribeTime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity.WalletSubscribeViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewDiver = null;
    target.tvSubscribeType = null;
    target.tvSubscribeUser = null;
    target.tvSubscribeTime = null;
    target.tvPrice = null;
    target.tvMonth = null;
  }
}
