/*
 * Connects CourseViewHolder's annotated fields to views found in the given source view, throwing
 * with a message naming the field when a required view is missing. unbind then nulls those fields
 * and the target reference so the holder no longer holds the views.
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
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class CourseViewHolder_ViewBinding implements Unbinder {
  private CourseViewHolder target;

  /**
   * Declared for the UI thread; each lookup casts the found view to the field's declared type.
   */
  @UiThread
  public CourseViewHolder_ViewBinding(CourseViewHolder target, View source) {
    this.target = target;

    target.ivCourseCover = Utils.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCourseCover'", QMUIRadiusImageView.class);
    target.tvCourseStatus = Utils.findRequiredViewAsType(source, R.id.tv_course_status, "field 'tvCourseStatus'", TextView.class);
    target.icCourseMethod = Utils.findRequiredViewAsType(source, R.id.iv_course_method, "field 'icCourseMethod'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CustomTitleLayout.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvCourseClassName = Utils.findRequiredViewAsType(source, R.id.tv_course_class_name, "field 'tvCourseClassName'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", ShowLabelsView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseViewHolder target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCourseCover = null;
    target.tvCourseStatus = null;
    target.icCourseMethod = null;
    target.titleView = null;
    target.tvTeacherName = null;
    target.tvCourseClassName = null;
    target.labelView = null;
    target.tvRight = null;
    target.tvTime = null;
  }
}
