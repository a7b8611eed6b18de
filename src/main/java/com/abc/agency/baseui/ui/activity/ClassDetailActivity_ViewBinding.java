/*
 * Binds the views of ClassDetailActivity's layout to the activity's fields and wires up the
 * enter-classroom button, and unbind reverses all of it. Each required lookup fails with an
 * exception naming the field if its id is missing or the view has the wrong class. The button
 * click is debounced and calls the activity's onClick. unbind may run only once: it clears every
 * field and removes the button's listener.
 */
package com.abc.agency.baseui.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.ScrollViewExtend;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class ClassDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private ClassDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the button.
   */
  private View viewIntoClassroom;

  @UiThread
  public ClassDetailActivity_ViewBinding(ClassDetailActivity target) {
    // Uses the window's decor view as the root, so the whole window hierarchy is searched for the
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassDetailActivity_ViewBinding(final ClassDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup finds the id under source and checks its class; the quoted text names the field
    // in the error raised on failure.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mCirAvatar = Utils.findRequiredViewAsType(source, R.id.cir_avatar, "field 'mCirAvatar'", CircleImageView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mTvAuthor'", TextView.class);
    target.mRlTltle = Utils.findRequiredViewAsType(source, R.id.rl_tltle, "field 'mRlTltle'", RelativeLayout.class);
    target.mTvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'mTvStarttime'", TextView.class);
    target.mTvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'mTvIntroduction'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_classSchedule, "field 'mListView'", ListView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    // The button is looked up once as a plain View, cast for the field, and the same view is kept
    // for the listener.
    view = Utils.findRequiredView(source, R.id.bt_intoclassroom, "field 'mBtIntoclassroom' and method 'onClick'");
    target.mBtIntoclassroom = Utils.castView(view, R.id.bt_intoclassroom, "field 'mBtIntoclassroom'", Button.class);
    viewIntoClassroom = view;
    // The debouncing listener ignores rapid repeat taps before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mRlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'mRlBottom'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'emptyView'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.activity_class_detail, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mTvSignUpDes = Utils.findRequiredViewAsType(source, R.id.tv_sign_up_des, "field 'mTvSignUpDes'", TextView.class);
    target.rl_view = Utils.findRequiredViewAsType(source, R.id.rl_view, "field 'rl_view'", RelativeLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollViewExtend.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mTvSignUpNum = Utils.findRequiredViewAsType(source, R.id.tv_has_sign_up, "field 'mTvSignUpNum'", TextView.class);
    target.mTvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'mTvPeopleNum'", TextView.class);
    target.mTvClassCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_class_course_num, "field 'mTvClassCourseNum'", TextView.class);
    target.mTvAuthorDes = Utils.findRequiredViewAsType(source, R.id.tv_author_des, "field 'mTvAuthorDes'", TextView.class);
    target.mRlTeacherInfo = Utils.findRequiredViewAsType(source, R.id.rl_teacher_info, "field 'mRlTeacherInfo'", RelativeLayout.class);
    target.mTvAuthorFens = Utils.findRequiredViewAsType(source, R.id.tv_author_fens, "field 'mTvAuthorFens'", TextView.class);
    target.mRlMainTeacherInfo = Utils.findRequiredViewAsType(source, R.id.rl_main_teacher_info, "field 'mRlMainTeacherInfo'", RelativeLayout.class);
    target.mRlClassInfo = Utils.findRequiredViewAsType(source, R.id.rl_class_info, "field 'mRlClassInfo'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mRlSignUpTitle = Utils.findRequiredViewAsType(source, R.id.rl_sign_up_title, "field 'mRlSignUpTitle'", RelativeLayout.class);
    target.mRlCourseTitle = Utils.findRequiredViewAsType(source, R.id.rl_course_title, "field 'mRlCourseTitle'", RelativeLayout.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.showLabelView = Utils.findRequiredViewAsType(source, R.id.showLabelView, "field 'showLabelView'", ShowLabelsView.class);
    // Looked up without a type check, so a view of any class is accepted.
    target.mSubjectFensCenterView = Utils.findRequiredView(source, R.id.subject_fens_center_view, "field 'mSubjectFensCenterView'");
    target.mIvGoGroup = Utils.findRequiredViewAsType(source, R.id.iv_go_group, "field 'mIvGoGroup'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassDetailActivity target = this.target;
    // A second unbind throws here, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field means the activity holds no view references after unbinding.
    target.mTvTitle = null;
    target.mCirAvatar = null;
    target.mTvAuthor = null;
    target.mRlTltle = null;
    target.mTvStarttime = null;
    target.mTvIntroduction = null;
    target.mListView = null;
    target.mTvPrice = null;
    target.mBtIntoclassroom = null;
    target.mRlBottom = null;
    target.emptyView = null;
    target.mRelativeLayout = null;
    target.mTvSignUpDes = null;
    target.rl_view = null;
    target.scrollview = null;
    target.mIvImage = null;
    target.mTvSignUpNum = null;
    target.mTvPeopleNum = null;
    target.mTvClassCourseNum = null;
    target.mTvAuthorDes = null;
    target.mRlTeacherInfo = null;
    target.mTvAuthorFens = null;
    target.mRlMainTeacherInfo = null;
    target.mRlClassInfo = null;
    target.mTabLayout = null;
    target.mRlSignUpTitle = null;
    target.mRlCourseTitle = null;
    target.mTvScore = null;
    target.showLabelView = null;
    target.mSubjectFensCenterView = null;
    target.mIvGoGroup = null;

    // The listener is removed before the reference is dropped, so the button no longer calls back
    // into the activity.
    viewIntoClassroom.setOnClickListener(null);
    viewIntoClassroom = null;
  }
}
