/*
 * Binds six views of ChatActivity to its fields, and clears them again when unbinding. The
 * one-argument constructor looks them up under the window's decor view. The two-argument
 * constructor works from any root view that contains them. Each lookup uses
 * findRequiredViewAsType, which fails at once if an id is missing or has the wrong type.
 */
package com.norletia.imkit.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.norletia.imkit.messages.ABCMessageListView;
import com.norletia.imkit.views.ABCChatInputView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // The field tvHeadLeft is bound to the view with id tv_price.
    target.tvHeadLeft = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvHeadLeft'", TextView.class);
    target.tvHeadRight = Utils.findRequiredViewAsType(source, R.id.tv_head_right, "field 'tvHeadRight'", TextView.class);
    target.mChatView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mChatView'", ABCMessageListView.class);
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_frame_layout, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.mChatInputView = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'mChatInputView'", ABCChatInputView.class);
    target.llHead = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'llHead'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's reference goes first, then each view field is nulled so the activity no longer
    // holds the views.
    this.target = null;

    target.tvHeadLeft = null;
    target.tvHeadRight = null;
    target.mChatView = null;
    target.ptrFrameLayout = null;
    target.mChatInputView = null;
    target.llHead = null;
  }
}
