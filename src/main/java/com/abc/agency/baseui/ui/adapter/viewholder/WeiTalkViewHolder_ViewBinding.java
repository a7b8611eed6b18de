/*
 * ButterKnife binding for WeiTalkViewHolder. The constructor looks up each view id from the
 * holder's @BindView annotations in the source view and writes it into the holder's
 * package-visible field. findRequiredViewAsType also checks the view's type. A missing id fails,
 * with the quoted field description in the error. unbind nulls the same fields and can run only
 * once per binding object.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class WeiTalkViewHolder_ViewBinding implements Unbinder {
  private WeiTalkViewHolder target;

  /**
   * Must run on the UI thread; the ivIcon lookup uses the room module's R class, matching its
   * annotation.
   */
  @UiThread
  public WeiTalkViewHolder_ViewBinding(WeiTalkViewHolder target, View source) {
    this.target = target;

    target.txTeacher = Utils.findRequiredViewAsType(source, R.id.tx_teacher, "field 'txTeacher'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.selvevia.bsmeet.room.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.txTitle = Utils.findRequiredViewAsType(source, R.id.tx_title, "field 'txTitle'", TextView.class);
    target.txDuration = Utils.findRequiredViewAsType(source, R.id.tx_duration, "field 'txDuration'", TextView.class);
    target.txTimes = Utils.findRequiredViewAsType(source, R.id.tx_times, "field 'txTimes'", TextView.class);
    target.txThumbUp = Utils.findRequiredViewAsType(source, R.id.tx_thumbUp, "field 'txThumbUp'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.subscribeLayoutHead = Utils.findRequiredViewAsType(source, R.id.subscribe_layout_head, "field 'subscribeLayoutHead'", ViewStub.class);
    target.weiTalkUser = Utils.findRequiredViewAsType(source, R.id.wei_talk_user, "field 'weiTalkUser'", ViewStub.class);
    target.fmHead = Utils.findRequiredViewAsType(source, R.id.fm_head, "field 'fmHead'", FrameLayout.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
    // The two divider fields are plain View, so they use findRequiredView with no type check.
    target.viewDiverTen = Utils.findRequiredView(source, R.id.view_diver_ten, "field 'viewDiverTen'");
    target.viewDiverLine = Utils.findRequiredView(source, R.id.view_diver_line, "field 'viewDiverLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and clearing the field first makes any second unbind fail on the
    // null check.
    WeiTalkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txTeacher = null;
    target.ivIcon = null;
    target.txTitle = null;
    target.txDuration = null;
    target.txTimes = null;
    target.txThumbUp = null;
    target.ivMore = null;
    target.subscribeLayoutHead = null;
    target.weiTalkUser = null;
    target.fmHead = null;
    target.ivTop = null;
    target.ivLock = null;
    target.viewDiverTen = null;
    target.viewDiverLine = null;
  }
}
