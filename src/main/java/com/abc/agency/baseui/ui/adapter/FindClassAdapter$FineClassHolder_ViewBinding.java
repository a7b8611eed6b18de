/*
 * Binds and releases the views of a FindClassAdapter.FineClassHolder using ButterKnife. The
 * constructor finds each view by id inside the item view and stores it in the holder's
 * package-visible fields. unbind reverses this by nulling every one of those fields, and it can
 * succeed only once per binding object.
 */
package com.abc.agency.baseui.ui.adapter;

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

public class FindClassAdapter$FineClassHolder_ViewBinding implements Unbinder {
  private FindClassAdapter.FineClassHolder target;

  @UiThread
  public FindClassAdapter$FineClassHolder_ViewBinding(FindClassAdapter.FineClassHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.mCustomTitle = Utils.findRequiredViewAsType(source, R.id.custom_title, "field 'mCustomTitle'", CustomTitleLayout.class);
    target.mTvPeople = Utils.findRequiredViewAsType(source, R.id.tv_people, "field 'mTvPeople'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mRlMain = Utils.findRequiredViewAsType(source, R.id.card_view_main, "field 'mRlMain'", CardView.class);
    // This id comes from a different R class than the other lookups, so the inflated layout must
    // hold a view with exactly that id for the lookup to succeed.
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
    FindClassAdapter.FineClassHolder target = this.target;
    // target is cleared before any field is touched, so a second call finds null and throws
    // instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from keeping references to the item's views after
    // unbind.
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
