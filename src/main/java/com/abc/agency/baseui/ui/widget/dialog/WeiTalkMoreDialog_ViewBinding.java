/*
 * Connects WeiTalkMoreDialog's fields to the views in its window and routes clicks back to it. The
 * constructor finds each view by id under the window's decor view, casts it and stores it in the
 * dialog's field. It then gives each of the eight buttons a debouncing listener that calls the
 * dialog's onViewClicked with the tapped view. unbind reverses this by nulling the dialog's fields
 * and detaching every listener, and it may run only once per binding.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class WeiTalkMoreDialog_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already released.
   */
  private WeiTalkMoreDialog target;

  /**
   * Each clickable view is kept so unbind can detach its listener; linearLayout gets no listener,
   * so it has no field here.
   */
  private View shareGroupChatView;
  private View qqView;
  private View qzoneView;
  private View weixinView;
  private View wxzoneView;
  private View collectView;
  private View topView;
  private View freeView;

  @UiThread
  public WeiTalkMoreDialog_ViewBinding(WeiTalkMoreDialog target) {
    // Searches from the decor view, so the dialog's content must already be set. A missing id
    // makes findRequiredView throw, and the description string names the field and method
    // involved.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeiTalkMoreDialog_ViewBinding(final WeiTalkMoreDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_share_group_chat, "field 'tvShareGroupChat' and method 'onViewClicked'");
    target.tvShareGroupChat = Utils.castView(view, R.id.tv_share_group_chat, "field 'tvShareGroupChat'", TextView.class);
    shareGroupChatView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before its re-enable post runs,
    // so a fast double tap reaches onViewClicked once. Every button forwards the tapped view, and
    // the dialog tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "field 'tvQq' and method 'onViewClicked'");
    target.tvQq = Utils.castView(view, R.id.tv_qq, "field 'tvQq'", TextView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qzone, "field 'tvQzone' and method 'onViewClicked'");
    target.tvQzone = Utils.castView(view, R.id.tv_qzone, "field 'tvQzone'", TextView.class);
    qzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weixin, "field 'tvWeixin' and method 'onViewClicked'");
    target.tvWeixin = Utils.castView(view, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wxzone, "field 'tvWxzone' and method 'onViewClicked'");
    target.tvWxzone = Utils.castView(view, R.id.tv_wxzone, "field 'tvWxzone'", TextView.class);
    wxzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up and cast in one step, since no listener is attached to this view.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onViewClicked'");
    target.tvCollect = Utils.castView(view, R.id.tv_collect, "field 'tvCollect'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_top, "field 'tvTop' and method 'onViewClicked'");
    target.tvTop = Utils.castView(view, R.id.tv_top, "field 'tvTop'", TextView.class);
    topView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free, "field 'tvFree' and method 'onViewClicked'");
    target.tvFree = Utils.castView(view, R.id.tv_free, "field 'tvFree'", TextView.class);
    freeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiTalkMoreDialog target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the dialog's view fields so it no longer holds these views; any later use of them in
    // the dialog sees null.
    target.tvShareGroupChat = null;
    target.tvQq = null;
    target.tvQzone = null;
    target.tvWeixin = null;
    target.tvWxzone = null;
    target.linearLayout = null;
    target.tvCollect = null;
    target.tvTop = null;
    target.tvFree = null;

    // The listeners hold the dialog as their target, so they are removed to stop clicks reaching
    // it after unbind.
    shareGroupChatView.setOnClickListener(null);
    shareGroupChatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    qzoneView.setOnClickListener(null);
    qzoneView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    wxzoneView.setOnClickListener(null);
    wxzoneView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    topView.setOnClickListener(null);
    topView = null;
    freeView.setOnClickListener(null);
    freeView = null;
  }
}
