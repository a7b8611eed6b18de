/*
 * Holds and fills one course row with price, sign-up count, status badge, labels, teacher and
 * cover. The constructor looks up each child view once and wires the main layout's click to the
 * listener, passing the row's layout position. bindData then rewrites the row from a CourseMo;
 * labels are cleared and both price branches set or hide the sale views, so a recycled row keeps
 * no stale prices or labels.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.util.ABCDateUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.List;

public class CoursePriceViewHolder extends BaseViewHolder {

  /**
   * Gets the clicked view's context and the position from getLayoutPosition at click time, which
   * can differ from the position passed to bindData if rows have moved since.
   */
  public interface OnItemClickListener {
    void onItemClick(Context context, int position);
  }

  public ImageView mIvPicture;

  public CustomTitleLayout mCustomTitle;
  public TextView mTvPrice;
  public CircleImageView mCivAvatar;
  public TextView mTvAuthor;
  public LinearLayout mLlMain;
  public TextView mTvBeginTime;
  public TextView mTvCourseDes;
  public TextView mTvSignUpNum;
  public ImageView mIvCourseMethod;
  public TextView mTvDate;
  public TextView tvOriginalPrice;
  public FrameLayout mFlCourseDes;
  public ShowLabelsView showLabelView;

  public OnItemClickListener mListener;

  public List<CourseMo> data;
  public TextView tvLimitPriceText;

  public CoursePriceViewHolder(View itemView, List<CourseMo> data, OnItemClickListener listener) {
    super(itemView);
    mIvPicture = itemView.findViewById(R.id.iv_picture);
    mCustomTitle = itemView.findViewById(R.id.custom_title);
    mTvPrice = itemView.findViewById(R.id.tv_price);
    mCivAvatar = itemView.findViewById(R.id.civ_avatar);
    mTvAuthor = itemView.findViewById(R.id.tv_author);
    mLlMain = itemView.findViewById(R.id.ll_main);
    mTvBeginTime = itemView.findViewById(R.id.tv_begintime);
    mTvCourseDes = itemView.findViewById(R.id.tv_course_des);
    mTvSignUpNum = itemView.findViewById(R.id.tv_sign_up_num);
    mIvCourseMethod = itemView.findViewById(R.id.iv_course_method);
    mTvDate = itemView.findViewById(R.id.tv_date);
    tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
    mFlCourseDes = itemView.findViewById(R.id.fl_course_des);
    showLabelView = itemView.findViewById(R.id.showLabelView);
    tvOriginalPrice = itemView.findViewById(R.id.tv_original_price);
    tvLimitPriceText = itemView.findViewById(R.id.tv_limit);

    mListener = listener;
    this.data = data;

    // mListener is read when the click happens, so a null listener makes taps do nothing.
    mLlMain.setOnClickListener(v -> {
      if (mListener != null) {
        mListener.onItemClick(v.getContext(), getLayoutPosition());
      }
    });
  }


  /**
   * Only position 0 gets a tag, "view0"; other positions never call setTag, so a recycled view
   * keeps any tag it already had.
   */
  public void bindData(Context context, CourseMo course, int position) {
    if (position == 0) {
      mLlMain.setTag("view" + position);
    }

    mCustomTitle.setTitleTextColor(R.color.b1);
    // Cleared before adding so a recycled row does not pile up labels from earlier items.
    showLabelView.removeAllViews();
    showLabelView.addLabel(course.labelBOList, SizeUtils.dp2px(14), 9, SizeUtils.dp2px(4), Color.WHITE, course.subjectStr);
    mCustomTitle.setTitleText(course.title);
    mCustomTitle.setRoomId(context.getString(R.string.kuo_hao, CommonUtil.formatRoomId(course.getRoomId())));
    mTvAuthor.setText(course.teacherName);
    ImageLoaderUtil.loadImage(mCivAvatar, course.teacherAvatarUrl, R.drawable.ic_teacher_default_avatar);
    mTvPrice.setTextColor(context.getResources().getColor(R.color.c5));


    if (course.liveTypeId == 1) { //直播课
      mIvCourseMethod.setImageResource(R.drawable.img_type_class_live);
    } else {
      mIvCourseMethod.setImageResource(R.drawable.img_type_class_meet);
    }


    // A non-zero limitedSalePrice switches to sale mode: the regular price is shown struck through
    // beside the sale price, and the count text gets limitedSaleNum and subscribeNumber plus
    // initSaleNum, e.g. 50, 30 and 20 format as 50 and 50.
    if (course.limitedSalePrice != 0) { //有限时特惠
      tvLimitPriceText.setVisibility(View.VISIBLE);
      tvOriginalPrice.setVisibility(View.VISIBLE);
      tvOriginalPrice.setText(context.getString(R.string.rmb2) + CommonUtil.getRealPrice(course.price));
      mTvPrice.setText(CommonUtil.diffSizeString(context.getString(R.string.rmb2), CommonUtil.getRealPrice(course.limitedSalePrice), 18, 18));
      // setFlags replaces all paint flags, so only strike-through and anti-alias remain set on
      // this paint.
      tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      mTvSignUpNum.setText(context.getString(R.string.limit_reservationNum, course.limitedSaleNum, course.subscribeNumber + course.initSaleNum));

    } else {
      mTvSignUpNum.setText(context.getString(R.string.join_num, course.subscribeNumber));
      tvLimitPriceText.setVisibility(View.GONE);
      tvOriginalPrice.setVisibility(View.GONE);
      mTvPrice.setText(CommonUtil.diffSizeString(context.getString(R.string.rmb2), CommonUtil.getRealPrice(course.price), 18, 18));

    }

    mTvBeginTime.setText(ABCDateUtil.getCourseTime(context, course.startTime, course.endTime));

    // Every branch below overwrites this text with a fixed string and makes the badge frame
    // visible.
    mTvCourseDes.setText(course.statusDesc);
    // Statuses 3 and 4 get their own badge; any other value, including 0, falls to the not-started
    // badge.
    if (course.courseStatus == 3) { //直播中
      mFlCourseDes.setVisibility(View.VISIBLE);
      mTvCourseDes.setText(context.getResources().getString(R.string.course_liveing));
      mTvCourseDes.setBackgroundResource(R.drawable.shape_class_inclass);
    } else if (course.courseStatus == 4) {
      mFlCourseDes.setVisibility(View.VISIBLE);
      mTvCourseDes.setBackgroundResource(R.drawable.shape_class_classover);
      mTvCourseDes.setText(context.getResources().getString(R.string.course_finish));
    } else {
      mFlCourseDes.setVisibility(View.VISIBLE);
      mTvCourseDes.setBackgroundResource(R.drawable.shape_class_nobegin);
      mTvCourseDes.setText(context.getResources().getString(R.string.course_un_start));
    }


    ImageLoaderUtil.loadImage(mIvPicture, course.coverImg, R.color.c1);

  }
}
