/*
 * Connects PayActivity's @BindView fields to views in a layout and routes clicks on four text
 * views to PayActivity.onClick. The constructor looks up each id under the given root, casts it,
 * stores it in the target field, and keeps the four clickable views so their listeners can be
 * removed later. unbind reverses every assignment and may run only once per binding.
 */
package com.abc.agency.baseui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  private View tvBuyOtherView;
  private View tvSubmitOrderView;
  private View tvAliPayView;
  private View tvWxPayView;

  @UiThread
  public PayActivity_ViewBinding(PayActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set. PayActivity
    // meets this by calling ButterKnife.bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    // A single local variable is reused for each clickable view, and each clickable view is also
    // saved in its own field so that unbind can reach it.
    View view;
    // The quoted description is used in the error raised when the id is not found or the view has
    // a different type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_buy_other, "field 'tvBuyOther' and method 'onClick'");
    target.tvBuyOther = Utils.castView(view, R.id.tv_buy_other, "field 'tvBuyOther'", TextView.class);
    tvBuyOtherView = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // processed. A quick double tap on a pay button therefore makes only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_order, "field 'tvSubmitOrder' and method 'onClick'");
    target.tvSubmitOrder = Utils.castView(view, R.id.tv_submit_order, "field 'tvSubmitOrder'", TextView.class);
    tvSubmitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    // Views declared as plain View are looked up without a type cast.
    target.view8 = Utils.findRequiredView(source, R.id.view8, "field 'view8'");
    target.tvCountPrice = Utils.findRequiredViewAsType(source, R.id.tv_count_price, "field 'tvCountPrice'", TextView.class);
    target.view9 = Utils.findRequiredView(source, R.id.view9, "field 'view9'");
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    view = Utils.findRequiredView(source, R.id.tv_ali_pay, "field 'tvAliPay' and method 'onClick'");
    target.tvAliPay = Utils.castView(view, R.id.tv_ali_pay, "field 'tvAliPay'", TextView.class);
    tvAliPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivAliPay = Utils.findRequiredViewAsType(source, R.id.iv_aliPay, "field 'ivAliPay'", ImageView.class);
    target.viewDiver2 = Utils.findRequiredView(source, R.id.view_diver_2, "field 'viewDiver2'");
    view = Utils.findRequiredView(source, R.id.tv_wx_pay, "field 'tvWxPay' and method 'onClick'");
    target.tvWxPay = Utils.castView(view, R.id.tv_wx_pay, "field 'tvWxPay'", TextView.class);
    tvWxPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
    target.viewDiver3 = Utils.findRequiredView(source, R.id.view_diver_3, "field 'viewDiver3'");
    target.activityGoPayClass = Utils.findRequiredViewAsType(source, R.id.activity_go_Pay_class, "field 'activityGoPayClass'", RelativeLayout.class);
    target.tvNeedToPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_need_to_pay_price, "field 'tvNeedToPayPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayActivity target = this.target;
    // The target is cleared on the first call, so a second call fails here instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvBuyOther = null;
    target.tvSubmitOrder = null;
    target.llBottom = null;
    target.tvOrderTitle = null;
    target.tvPrice = null;
    target.tvDescription = null;
    target.view8 = null;
    target.tvCountPrice = null;
    target.view9 = null;
    target.textView6 = null;
    target.viewDiver = null;
    target.tvAliPay = null;
    target.ivAliPay = null;
    target.viewDiver2 = null;
    target.tvWxPay = null;
    target.ivWechat = null;
    target.viewDiver3 = null;
    target.activityGoPayClass = null;
    target.tvNeedToPayPrice = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes that call target.onClick.
    tvBuyOtherView.setOnClickListener(null);
    tvBuyOtherView = null;
    tvSubmitOrderView.setOnClickListener(null);
    tvSubmitOrderView = null;
    tvAliPayView.setOnClickListener(null);
    tvAliPayView = null;
    tvWxPayView.setOnClickListener(null);
    tvWxPayView = null;
  }
}
