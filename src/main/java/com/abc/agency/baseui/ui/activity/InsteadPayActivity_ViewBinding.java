/*
 * Connects InsteadPayActivity's tvPrice and ivImgCode fields to the views with matching ids, and
 * clears them again on unbind.
 */
package com.abc.agency.baseui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class InsteadPayActivity_ViewBinding implements Unbinder {
  private InsteadPayActivity target;

  @UiThread
  public InsteadPayActivity_ViewBinding(InsteadPayActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InsteadPayActivity_ViewBinding(InsteadPayActivity target, View source) {
    this.target = target;

    // The lookup throws if a view is missing or has the wrong type, and the error names the field.
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.ivImgCode = Utils.findRequiredViewAsType(source, R.id.iv_img_code, "field 'ivImgCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsteadPayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPrice = null;
    target.ivImgCode = null;
  }
}
