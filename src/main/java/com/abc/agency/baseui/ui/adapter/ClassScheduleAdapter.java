/*
 * Shows a list of class-schedule rows in a plain ListView-style adapter, one ClassScheduleMo per
 * row. A caller supplies the context, list and flags through addAllData, and getView then reads
 * them for every row. getView inflates item_common_course once per recycled view and keeps a
 * ViewHolder in its tag. It then fills the cover, title, subject label, room id, delivery icon,
 * status badge, time and teacher name, and sets up the right-hand button. A tap on that button is
 * passed to the registered OnGoStartClassRoomListener: status 2 or 3 goes to goStartClassRoom, and
 * status 4 goes to onPlayBackLiveClick.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.ClassScheduleMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.RecordMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.util.ABCDateUtil;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表adapter
 */
public class ClassScheduleAdapter extends android.widget.BaseAdapter {
    /**
     * Used to inflate rows and resolve strings in getView, so addAllData must run before the list
     * asks for views.
     */
    private Context context;
    private List<ClassScheduleMo> data;
    private OnGoStartClassRoomListener listener;
    /**
     * When false, getView hides the right-hand button on every row whatever the course status.
     */
    private boolean isAtClass = false;
    private boolean isManager = false;
    /**
     * Stays null unless the five-argument addAllData is used, and the click handler checks it for
     * null before use.
     */
    private UserMo currentUser;

    /**
     * Stores the list by reference and leaves isManager and currentUser at whatever an earlier
     * call set.
     */
    public void addAllData(Context context, List<ClassScheduleMo> data, boolean isAtClass) {
        this.data = data;
        this.context = context;
        this.isAtClass = isAtClass;
    }

    public void addAllData(Context context, List<ClassScheduleMo> data, boolean isAtClass, boolean isManager,UserMo currentUser) {
        this.data = data;
        this.context = context;
        this.isAtClass = isAtClass;
        this.isManager = isManager;
        this.currentUser = currentUser;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data is
        // supplied.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means no recycled row is available; the holder is stored as the tag so a
        // later reuse of this view can skip the lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_common_course, viewGroup, false);
            vh = new ViewHolder(view);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        ClassScheduleMo mo = data.get(i);
        ImageLoaderUtil.loadImage(vh.ivCourseCover, mo.coverImg, R.color.c1);
        vh.titleView.setTitleTextColor(R.color.b2);
        vh.titleView.setTitleTextMaxLines(2);
        if (mo.typeId == 1) {
            // The subject label is the first character of subjectStr, or "" when it is null or empty.
            vh.titleView.setTitleText(false, mo.title, mo.subjectStr != null && mo.subjectStr.length() > 0 ? mo.subjectStr.substring(0, 1) : "", mo.subjectId);
        } else {
            vh.titleView.setTitleText(true, mo.title, mo.subjectStr != null && mo.subjectStr.length() > 0 ? mo.subjectStr.substring(0, 1) : "", mo.subjectId);
        }
        // Recycled rows still hold the labels of their previous course, so they are cleared before
        // the single subject label is added.
        vh.labelView.removeAllViews();
        vh.labelView.addLabel(new LabelMo(mo.subjectStr), SizeUtils.dp2px(15), 10, SizeUtils.dp2px(4), 0, R.color.c1);

        // The course id is formatted by CommonUtil.formatRoomId and then placed into the kuo_hao
        // string resource.
        vh.titleView.setRoomId(context.getString(R.string.kuo_hao, CommonUtil.formatRoomId(String.valueOf(mo.id))));
        if (mo.liveTypeId == 1) {
            vh.ivCourseMethod.setImageResource(R.drawable.img_type_class_live);
        } else {
            vh.ivCourseMethod.setImageResource(R.drawable.img_type_class_meet);
        }

        // The displayed number is one-based, so position 0 shows 1.
        vh.itemTitle.setText(context.getString(R.string.class_detail_item, i + 1));

        // 直播状态、上课时间、教师名称
        if (mo.courseStatus == 3) {
            // 显示正在上课
            vh.tvCourseStatus.setVisibility(View.VISIBLE);
            // Status 3 shows the in-class badge and a visible start button.
            vh.tvCourseStatus.setText(context.getResources().getString(R.string.course_liveing));
            vh.tvCourseStatus.setBackgroundResource(R.drawable.shape_class_inclass);
            vh.tvRight.setText(R.string.course_start);
            vh.tvRight.setBackgroundResource(R.drawable.shape_go_course);
            vh.tvRight.setTextColor(vh.tvRight.getContext().getResources().getColor(R.color.c4));
            vh.tvRight.setVisibility(View.VISIBLE);
        } else if (mo.courseStatus == 4) {
            // 课程已结束
            vh.tvCourseStatus.setVisibility(View.VISIBLE);
            vh.tvCourseStatus.setBackgroundResource(R.drawable.shape_class_classover);
            vh.tvCourseStatus.setText(context.getResources().getString(R.string.course_finish));
            // 已有回放视频
            ArrayList<RecordMo> recordVideo = mo.recordVideo;
            // A finished course shows the playback button only when it has at least one recording;
            // a null or empty recordVideo hides it.
            if (recordVideo != null && recordVideo.size() > 0) {
                vh.tvRight.setText(R.string.play_back_live);
                vh.tvRight.setTextColor(vh.tvRight.getContext().getResources().getColor(R.color.c1));
                vh.tvRight.setBackgroundResource(R.drawable.shape_back_course);
                vh.tvRight.setVisibility(View.VISIBLE);
            } else {
                vh.tvRight.setVisibility(View.GONE);
            }
        } else {
            // 课程未开始，不显示右侧按钮按钮
            vh.tvCourseStatus.setBackgroundResource(R.drawable.shape_class_nobegin);
            // Any status other than 3 or 4, including 2, shows the not-started badge and hides the
            // button.
            vh.tvCourseStatus.setText(context.getResources().getString(R.string.course_un_start));

            vh.tvRight.setVisibility(View.GONE);
        }
        vh.tvTime.setText(ABCDateUtil.getCourseTime(context, mo.startTime, mo.endTime));

        // Runs after the status branches, so it overrides any visibility they set on the button.
        if (!isAtClass) {
            vh.tvRight.setVisibility(View.GONE);
        }
        // The listener closes over this row's position and model and is replaced on each bind, so
        // a recycled view never calls back with a previous row's item.
        vh.tvRight.setOnClickListener(v -> {
            if (currentUser != null && currentUser.id != mo.teacherId) {
                if (isManager) {

                } else {

                }
            }
            // Status 2 and 3 reach the start listener; status 4 reaches the playback listener.
            if (mo.courseStatus == 2 || mo.courseStatus == 3 || mo.courseStatus == 4) {
                if (mo.courseStatus == 2 || mo.courseStatus == 3) {
                    if (listener != null) {
                        // Reads the item again from the current list at click time.
                        ClassScheduleMo moData = (ClassScheduleMo) getItem(i);
                        listener.goStartClassRoom(moData, i, isManager);
                    }
                } else if (mo.courseStatus == 4) {
                    if (listener != null) {
                        listener.onPlayBackLiveClick(mo);
                    }
                }
            }
        });

        // 课程班级名称
        vh.tvCourseClassName.setVisibility(View.GONE);
        // The class-name view is always hidden; only the teacher name is shown.
        vh.tvTeacherName.setText(mo.teacherName);

        return view;
    }

    public void setOnGoStartClassRoomListener(OnGoStartClassRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen hosting the list; getView calls into it only when it has been set.
     */
    public interface OnGoStartClassRoomListener {
        void goStartClassRoom(ClassScheduleMo classSchedule, int position, boolean isManager);
        void onPlayBackLiveClick(ClassScheduleMo classSchedule);
    }

    static class ViewHolder {
        @BindView(R.id.iv_course_cover)
        QMUIRadiusImageView ivCourseCover;
        @BindView(R.id.tv_course_status)
        TextView tvCourseStatus;
        @BindView(R.id.iv_course_method)
        ImageView ivCourseMethod;
        @BindView(R.id.title_view)
        CustomTitleLayout titleView;
        @BindView(R.id.tv_teacher_name)
        TextView tvTeacherName;
        @BindView(R.id.tv_course_class_name)
        TextView tvCourseClassName;
        @BindView(R.id.label_view)
        ShowLabelsView labelView;
        @BindView(R.id.tv_right)
        TextView tvRight;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_main_item)
        ConstraintLayout llMainItem;
        @BindView(R.id.tv_title)
        TextView itemTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // itemTitle is made visible as soon as the views are bound, so every row shows its
            // number.
            itemTitle.setVisibility(View.VISIBLE);
        }
    }
}
