/*
 * Connects the views of one course row to the fields of ClassScheduleAdapter.ViewHolder and clears
 * them again. The constructor looks up each view under the given source by its resource id and
 * type, then stores it in the matching holder field. unbind nulls the same fields so the holder
 * stops holding the row's views. unbind may be called only once per binding.
 */
package com.abc.agency.baseui.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class ClassScheduleAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ClassScheduleAdapter.ViewHolder target;

    @UiThread
    public ClassScheduleAdapter$ViewHolder_ViewBinding(ClassScheduleAdapter.ViewHolder target, View source) {
        // The target is kept so unbind can clear the same holder later.
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the
        // id is missing or the view has another type. A layout that lacks any of these ids
        // therefore fails here, at construction, rather than later during binding.
        target.ivCourseCover = Utils.findRequiredViewAsType(source, R.id.iv_course_cover, "field 'ivCourseCover'", QMUIRadiusImageView.class);
        target.tvCourseStatus = Utils.findRequiredViewAsType(source, R.id.tv_course_status, "field 'tvCourseStatus'", TextView.class);
        target.ivCourseMethod = Utils.findRequiredViewAsType(source, R.id.iv_course_method, "field 'ivCourseMethod'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CustomTitleLayout.class);
        target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
        target.tvCourseClassName = Utils.findRequiredViewAsType(source, R.id.tv_course_class_name, "field 'tvCourseClassName'", TextView.class);
        target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", ShowLabelsView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.llMainItem = Utils.findRequiredViewAsType(source, R.id.ll_main_item, "field 'llMainItem'", ConstraintLayout.class);
        // The holder field itemTitle is bound to the layout id tv_title, so the field and id names
        // differ.
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'itemTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClassScheduleAdapter.ViewHolder target = this.target;
        // A second unbind call finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a later call sees null and
        // throws.
        this.target = null;

        target.ivCourseCover = null;
        target.tvCourseStatus = null;
        target.ivCourseMethod = null;
        target.titleView = null;
        target.tvTeacherName = null;
        target.tvCourseClassName = null;
        target.labelView = null;
        target.tvRight = null;
        target.tvTime = null;
        target.llMainItem = null;
        target.itemTitle = null;
    }
}
