/*
 * Wires the holder's avatar and name fields to views found by id in the item view; it fails when a
 * required view is missing or has the wrong type. unbind clears those fields again.
 */
package com.abc.agency.baseui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;

public class AssistantListActivity$AssistantViewHolder_ViewBinding implements Unbinder {
  private AssistantListActivity.AssistantViewHolder target;

  @UiThread
  public AssistantListActivity$AssistantViewHolder_ViewBinding(
      AssistantListActivity.AssistantViewHolder target, View source) {
    this.target = target;

    target.civIcon = Utils.findRequiredViewAsType(source, R.id.civ_icon, "field 'civIcon'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantListActivity.AssistantViewHolder target = this.target;
    // unbind works only once: it drops the target reference, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civIcon = null;
    target.tvUserName = null;
  }
}
