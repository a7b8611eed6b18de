/*
 * Shows one course row, with its child views bound to the annotated fields in the constructor.
 * When a listener is given, tapping the row starts an implicit intent whose action is the app's
 * package name plus ".MESSAGE_COURSE_DETAIL", carrying the course id, and tapping the right-hand
 * button asks for playback or for joining the room depending on status. Both handlers fetch the
 * course from the listener at click time using layout position minus offset, while bindView only
 * fills the views from a CourseMo.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.util.ABCDateUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.etiennelawlor.trestle.library.Span;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CourseViewHolder extends BaseViewHolder {

  @BindView(R.id.iv_course_cover)
  QMUIRadiusImageView ivCourseCover;
  @BindView(R.id.tv_course_status)
  TextView tvCourseStatus;
  @BindView(R.id.iv_course_method)
  ImageView icCourseMethod;
  @BindView(R.id.title_view)
  CustomTitleLayout titleView;
  @BindView(R.id.tv_teacher_name)
  TextView tvTeacherName;
  @BindView(R.id.tv_course_class_name)
  TextView tvCourseClassName;
  @BindView(R.id.label_view)
  ShowLabelsView labelView;
  @BindView(R.id.tv_time)
  TextView tvTime;
  @BindView(R.id.tv_right)
  TextView tvRight;

  OnCourseVHListener mCourseScheduleListener;

  /**
   * offset converts a layout position into the listener's data index, e.g. with offset 1 the row
   * at layout position 3 asks for item 2. Without a listener no click handler is installed.
   */
  public CourseViewHolder(View itemView, OnCourseVHListener courseVHListener, int offset) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    mCourseScheduleListener = courseVHListener;
    if (courseVHListener != null) {
      itemView.setOnClickListener(v -> {
        CourseMo courseMo = mCourseScheduleListener.getItemData(getLayoutPosition() - offset);
        Intent intent = new Intent(v.getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
        intent.putExtra("course_id", courseMo.id);
        v.getContext().startActivity(intent);
      });
      tvRight.setOnClickListener(v -> {
        // Rapid repeat taps are dropped as judged by CommonUtil.isFastDoubleClick.
        if (CommonUtil.isFastDoubleClick())
          return;
        CourseMo courseMo = mCourseScheduleListener.getItemData(getLayoutPosition() - offset);
        // Status 4 goes to playback; every other status goes to joining, with the data index
        // computed the same way.
        if (courseMo.courseStatus == 4) {
          if (mCourseScheduleListener != null) {
            mCourseScheduleListener.onLivePlaybackClick(courseMo);
          }
        } else {
          if (mCourseScheduleListener != null) {
            mCourseScheduleListener.onJoinRoomClick(courseMo, getLayoutPosition() - offset);
          }
        }
      });
    }
  }

  /**
   * liveTypeId picks the base icon and typeId 2 then replaces it, so that check has to stay after
   * this one.
   */
  public void bindView(CourseMo course) {
    if (course.liveTypeId == 1) { //直播课
      icCourseMethod.setImageResource(R.drawable.img_type_class_live);
    } else {
      icCourseMethod.setImageResource(R.drawable.img_type_class_meet);
    }

    if (course.typeId == 2) { //长期班
      icCourseMethod.setImageResource(R.drawable.img_type_class_long);
    }

    // Cleared first so a recycled row does not stack labels from earlier items.
    labelView.removeAllViews();
    labelView.addLabel(course.labelBOList, SizeUtils.dp2px(12), 10, SizeUtils.dp2px(4), Color.WHITE, course.subjectStr);

    titleView.setTitleText(course.title);
    titleView.setRoomId(itemView.getContext().getString(R.string.kuo_hao, CommonUtil.formatRoomId(course.getRoomId())));

    List<Span> spans = new ArrayList<>();
    spans.add(new Span.Builder("￥").absoluteSize(10).build());
    spans.add(new Span.Builder(CommonUtil.getRealPrice(course.price)).absoluteSize(18).build());
    ImageLoaderUtil.loadImage(ivCourseCover, course.coverImg);

    Context context = tvCourseStatus.getContext();
    tvTime.setText(ABCDateUtil.getCourseTime(context, course.startTime, course.endTime));

    // The right-hand button shows only for status 3, and for status 4 when recordVideo has at
    // least one entry; otherwise it is hidden. This matches the click handler, which treats status
    // 4 as playback.
    if (course.courseStatus == 3) { //直播中
      tvCourseStatus.setVisibility(View.VISIBLE);
      tvCourseStatus.setText(context.getResources().getString(R.string.course_liveing));
      tvCourseStatus.setBackgroundResource(R.drawable.shape_class_inclass);
      tvRight.setText(R.string.course_start);
      tvRight.setBackgroundResource(R.drawable.shape_go_course);
      tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.c4));
      tvRight.setVisibility(View.VISIBLE);
    } else if (course.courseStatus == 4) {
      tvCourseStatus.setVisibility(View.VISIBLE);
      tvCourseStatus.setBackgroundResource(R.drawable.shape_class_classover);
      tvCourseStatus.setText(context.getResources().getString(R.string.course_finish));
      if (course.recordVideo != null && course.recordVideo.size() > 0) {
        tvRight.setText(R.string.play_back_live);
        tvRight.setTextColor(tvRight.getContext().getResources().getColor(R.color.c1));
        tvRight.setBackgroundResource(R.drawable.shape_back_course);
        tvRight.setVisibility(View.VISIBLE);
      } else {
        tvRight.setVisibility(View.GONE);
      }
    } else {
      tvCourseStatus.setBackgroundResource(R.drawable.shape_class_nobegin);
      tvCourseStatus.setText(context.getResources().getString(R.string.course_un_start));
      tvRight.setVisibility(View.GONE);
    }

    tvTeacherName.setText(course.teacherName);

    // The class name shows only for typeId 2 with non-empty text; otherwise it is hidden so a
    // recycled row loses the old name.
    if (course.typeId == 2 && !TextUtils.isEmpty(course.className)) {
      tvCourseClassName.setVisibility(View.VISIBLE);
      tvCourseClassName.setText(course.className);
    } else {
      tvCourseClassName.setVisibility(View.GONE);
    }


  }
}
