/*
 * Assigns the views of each teacher card in the nested horizontal list to
 * WeiTalkerViewHolder.WeiTalkerAdapter.MyViewHolder, and releases them in unbind. Binding happens
 * once per inner holder. Unbind clears the target reference first, so a second call fails with
 * IllegalStateException instead of touching a detached holder.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;

public class WeiTalkerViewHolder$WeiTalkerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private WeiTalkerViewHolder.WeiTalkerAdapter.MyViewHolder target;

  @UiThread
  public WeiTalkerViewHolder$WeiTalkerAdapter$MyViewHolder_ViewBinding(
      WeiTalkerViewHolder.WeiTalkerAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.qmuiFrameLayout = Utils.findRequiredViewAsType(source, R.id.qm_frame_layout, "field 'qmuiFrameLayout'", QMUIFrameLayout.class);
    // ivIcon is resolved from the room module's R class and cast to QMUIRadiusImageView, so the
    // layout must hold that class at this id.
    target.ivIcon = Utils.findRequiredViewAsType(source, com.selvevia.bsmeet.room.R.id.iv_icon, "field 'ivIcon'", QMUIRadiusImageView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'txTitle'", TextView.class);
    target.txOrganization = Utils.findRequiredViewAsType(source, R.id.tx_organization, "field 'txOrganization'", TextView.class);
    target.txIntroduction = Utils.findRequiredViewAsType(source, R.id.tx_introduction, "field 'txIntroduction'", TextView.class);
    // The divider is looked up without a type check, so a View of any class at R.id.line is
    // accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.txSubscribeNum = Utils.findRequiredViewAsType(source, R.id.tx_subscribe_num, "field 'txSubscribeNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiTalkerViewHolder.WeiTalkerAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the inflated card views.
    target.qmuiFrameLayout = null;
    target.ivIcon = null;
    target.txTitle = null;
    target.txOrganization = null;
    target.txIntroduction = null;
    target.line = null;
    target.txSubscribeNum = null;
  }
}
