/*
 * Fills the view fields of a ClassCourseSellView.ViewHolder from its row layout and clears them
 * again on unbind. ButterKnife.bind, called in the holder's constructor, creates this binding with
 * the holder and its item view. The constructor resolves each id under that view, and unbind
 * releases the same twelve fields. unbind may run only once per binding.
 */
package com.abc.agency.baseui.ui.widget.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class ClassCourseSellView$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private ClassCourseSellView.ViewHolder target;

  @UiThread
  public ClassCourseSellView$ViewHolder_ViewBinding(ClassCourseSellView.ViewHolder target, View source) {
    this.target = target;

    // Each lookup searches the source subtree and throws, naming the field, if the id is absent or
    // the view has another type, so the row layout must contain all twelve ids.
    target.mCustomTitle = Utils.findRequiredViewAsType(source, R.id.custom_title, "field 'mCustomTitle'", CustomTitleLayout.class);
    target.mTvPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'mTvPeople'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.card_view_main, "field 'mRlMain'", CardView.class);
    // This id comes from a different package's R class than the other lookups, but the row layout
    // must still hold a view with it.
    target.mIvIcon = Utils.findRequiredViewAsType(source, com.selvevia.bsmeet.room.R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.showLabelView = Utils.findRequiredViewAsType(source, R.id.showLabelView, "field 'showLabelView'", ShowLabelsView.class);
    target.mTvCourseDes = Utils.findRequiredViewAsType(source, R.id.tv_course_des, "field 'mTvCourseDes'", TextView.class);
    target.mFlCourseDes = Utils.findRequiredViewAsType(source, R.id.fl_course_des, "field 'mFlCourseDes'", FrameLayout.class);
    target.mTxAuthor = Utils.findRequiredViewAsType(source, R.id.tx_author, "field 'mTxAuthor'", TextView.class);
    target.imStatus = Utils.findRequiredViewAsType(source, R.id.im_status, "field 'imStatus'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassCourseSellView.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of touching a holder that is no
    // longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomTitle = null;
    target.mTvPeople = null;
    target.mTvDate = null;
    target.mTvPrice = null;
    target.mRlMain = null;
    target.mIvIcon = null;
    target.showLabelView = null;
    target.mTvCourseDes = null;
    target.mFlCourseDes = null;
    target.mTxAuthor = null;
    target.imStatus = null;
    target.relativeLayout = null;
  }
}
