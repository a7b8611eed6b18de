/*
 * Shows CourseMo rows using the shared item_common_course layout, with the view holding and
 * binding done by CourseViewHolder. The OnCourseVHListener is passed to each holder when it is
 * created, so it must be set before the list first creates rows. getItemCount stores the base
 * class count in mTotalCount each time it is asked.
 */
package com.abc.agency.baseui.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.viewholder.CourseViewHolder;
import com.abc.agency.baseui.ui.adapter.viewholder.OnCourseVHListener;

public class CourseScheduleAdapter extends BaseAdapter<CourseMo, CourseViewHolder> {

    private OnCourseVHListener onCourseScheduleListener;
    private int mTotalCount;

    public void setOnCourseScheduleListener(OnCourseVHListener onCourseScheduleListener) {
        this.onCourseScheduleListener = onCourseScheduleListener;
    }


    @Override
    public CourseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_course, parent, false);
        // Holders keep the listener they were built with, so a listener set later reaches only
        // newly created holders.
        return new CourseViewHolder(view, onCourseScheduleListener, 0);
    }

    @Override
    public void bindCustomViewHolder(CourseViewHolder holder, CourseMo mo, int position) {
        // Binds the item fetched again by position rather than the mo argument.
        holder.bindView(getItem(position));
    }

    @Override
    public int getItemCount() {
        // mTotalCount is refreshed only when the list asks for the count.
        mTotalCount = super.getItemCount();
        return mTotalCount;
    }

}
