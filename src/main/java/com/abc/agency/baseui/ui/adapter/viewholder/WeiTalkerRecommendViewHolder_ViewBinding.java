/*
 * Wires the view fields of WeiTalkerRecommendViewHolder to the views found by id in the given item
 * view, and clears them again on unbind. The constructor must run first. Unbind may run only once
 * afterwards, because it nulls the stored target and a second call throws IllegalStateException.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;

public class WeiTalkerRecommendViewHolder_ViewBinding implements Unbinder {
  private WeiTalkerRecommendViewHolder target;

  @UiThread
  public WeiTalkerRecommendViewHolder_ViewBinding(WeiTalkerRecommendViewHolder target,
      View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper, which throws when the id is missing
    // from source or when the view is not of the given class. The quoted field name appears in
    // that error.
    target.tvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'txTitle'", TextView.class);
    // The icon id is taken from the com.selvevia.bsmeet.room R class, not from the baseui R class
    // imported above.
    target.ivIcon = Utils.findRequiredViewAsType(source, com.selvevia.bsmeet.room.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.txOrganization = Utils.findRequiredViewAsType(source, R.id.tx_organization, "field 'txOrganization'", TextView.class);
    target.txIntroduction = Utils.findRequiredViewAsType(source, R.id.tx_introduction, "field 'txIntroduction'", TextView.class);
    target.txSubscribers = Utils.findRequiredViewAsType(source, R.id.tx_subscribers, "field 'txSubscribers'", TextView.class);
    target.qmFrameLayout = Utils.findRequiredViewAsType(source, R.id.qm_frame_layout, "field 'qmFrameLayout'", QMUIFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiTalkerRecommendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubscribe = null;
    target.txTitle = null;
    target.ivIcon = null;
    target.txOrganization = null;
    target.txIntroduction = null;
    target.txSubscribers = null;
    target.qmFrameLayout = null;
  }
}
