/*
 * Binds and releases the views of a FindClassAdapter.TeacherClassHolder using ButterKnife. The
 * constructor resolves every annotated field by its view id under the given source view and
 * assigns it straight into the holder. unbind clears those same fields and refuses to run twice on
 * one binding object.
 */
package com.abc.agency.baseui.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class FindClassAdapter$TeacherClassHolder_ViewBinding implements Unbinder {
  private FindClassAdapter.TeacherClassHolder target;

  @UiThread
  public FindClassAdapter$TeacherClassHolder_ViewBinding(FindClassAdapter.TeacherClassHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the id is absent or the
    // view's class does not match, so a layout change breaks binding at construction rather than
    // later.
    target.mIvPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'mIvPicture'", ImageView.class);
    target.mCustomTitle = Utils.findRequiredViewAsType(source, R.id.custom_title, "field 'mCustomTitle'", CustomTitleLayout.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    // The avatar is looked up as the project's CircleImageView, so the view at civ_avatar must be
    // that class or a subclass of it.
    target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mCivAvatar'", CircleImageView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mTvBeginTime = Utils.findRequiredViewAsType(source, R.id.tv_begintime, "field 'mTvBeginTime'", TextView.class);
    target.mTvCourseDes = Utils.findRequiredViewAsType(source, R.id.tv_course_des, "field 'mTvCourseDes'", TextView.class);
    target.mTvSignUpNum = Utils.findRequiredViewAsType(source, R.id.tv_sign_up_num, "field 'mTvSignUpNum'", TextView.class);
    target.mIvCourseMethod = Utils.findRequiredViewAsType(source, R.id.iv_course_method, "field 'mIvCourseMethod'", ImageView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mFlCourseDes = Utils.findRequiredViewAsType(source, R.id.fl_course_des, "field 'mFlCourseDes'", FrameLayout.class);
    target.showLabelView = Utils.findRequiredViewAsType(source, R.id.showLabelView, "field 'showLabelView'", ShowLabelsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindClassAdapter.TeacherClassHolder target = this.target;
    // Because target is set to null next, calling unbind a second time reaches this check and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing every view reference lets the holder be kept without holding on to its old item
    // views.
    target.mIvPicture = null;
    target.mCustomTitle = null;
    target.mTvPrice = null;
    target.mCivAvatar = null;
    target.mTvAuthor = null;
    target.mLlMain = null;
    target.mTvBeginTime = null;
    target.mTvCourseDes = null;
    target.mTvSignUpNum = null;
    target.mIvCourseMethod = null;
    target.mTvDate = null;
    target.mFlCourseDes = null;
    target.showLabelView = null;
  }
}
