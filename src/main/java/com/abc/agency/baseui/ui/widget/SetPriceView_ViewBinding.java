/*
 * Connects the three TextView fields of a SetPriceView to children found by id under a source
 * view, and clears them again on unbind. The one-argument constructor uses the view itself as the
 * source. unbind may run once; a second call throws IllegalStateException.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class SetPriceView_ViewBinding implements Unbinder {
  private SetPriceView target;

  @UiThread
  public SetPriceView_ViewBinding(SetPriceView target) {
    this(target, target);
  }

  @UiThread
  public SetPriceView_ViewBinding(SetPriceView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here with an
    // error naming the field.
    target.txPriceName = Utils.findRequiredViewAsType(source, R.id.tx_price_name, "field 'txPriceName'", TextView.class);
    target.txDiscount = Utils.findRequiredViewAsType(source, R.id.tx_discount, "field 'txDiscount'", TextView.class);
    target.txRealPrice = Utils.findRequiredViewAsType(source, R.id.tx_real_price, "field 'txRealPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPriceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so that a repeated unbind hits the check above.
    this.target = null;

    target.txPriceName = null;
    target.txDiscount = null;
    target.txRealPrice = null;
  }
}
