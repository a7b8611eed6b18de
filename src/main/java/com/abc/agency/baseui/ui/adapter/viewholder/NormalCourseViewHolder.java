/*
 * Binds a CourseMo to a course row drawn as a timeline. The date header, dot and top line show
 * only when the row's courseDate differs from the item before it in the passed list. The first row
 * keeps its dot selected and its top line hidden. The rest of the row shows the title with the
 * subject's first character, the room id, labels, price, a live or meeting icon, the weekday date,
 * the sign-up count, the hour and the cover. Taps on the main layout report the current layout
 * position to the listener given at construction.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NormalCourseViewHolder extends BaseViewHolder {
    private RelativeLayout mLlMain;
    private RelativeLayout mRlTimelintTitle;
    private View mTvTimelineTopView;
    private View mViewTimelinePoint;
    private TextView mTvTime;
    private ImageView mIvPicture;
    private TextView mTvPrice;
    private TextView mTvDate;
    private TextView mTvSignUpNum;
    private TextView mTvCourseTime;
    private ImageView mIvCourseMethod;
    private CustomTitleLayout mCustomTitle;
    private ShowLabelsView showLabelView;

    private OnItemClickListener onItemClickListener;

    public NormalCourseViewHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        initView(itemView);
    }

    /**
     * lists must be the list the adapter positions index into, because the previous row is read at
     * getLayoutPosition() - 1.
     */
    public void bindData(CourseMo data, List<CourseMo> lists) {
        mTvTime.setText(data.courseDate);
        Context context = mTvTime.getContext();
        if (getLayoutPosition() == 0) {
            mTvTimelineTopView.setVisibility(View.INVISIBLE);
            mViewTimelinePoint.setSelected(true);
            mViewTimelinePoint.setVisibility(View.VISIBLE);
            mRlTimelintTitle.setVisibility(View.VISIBLE);
            mTvTime.setVisibility(View.VISIBLE);
        } else {
            // Example: dates A, A, B bind as header shown at 0, hidden at 1, shown at 2.
            CourseMo lastData = lists.get(getLayoutPosition() - 1);
            if (TextUtils.equals(data.courseDate, lastData.courseDate)) {
                mRlTimelintTitle.setVisibility(View.GONE);
                mTvTimelineTopView.setVisibility(View.GONE);
                mViewTimelinePoint.setVisibility(View.GONE);
                mTvTime.setVisibility(View.GONE);
            } else {
                mTvTimelineTopView.setVisibility(View.VISIBLE);
                mRlTimelintTitle.setVisibility(View.VISIBLE);
                mViewTimelinePoint.setVisibility(View.VISIBLE);
                mTvTime.setVisibility(View.VISIBLE);
            }
            // Clears the selected state a recycled holder may still carry from position 0.
            mViewTimelinePoint.setSelected(false);
        }
        mCustomTitle.setTitleTextColor(R.color.b2);

        // Labels are appended, so the old ones must be removed first or a recycled row would keep
        // the previous item's labels.
        showLabelView.removeAllViews();
        showLabelView.addLabel(new LabelMo(data.subjectStr), SizeUtils.dp2px(15),
                10, SizeUtils.dp2px(4),
                0, R.color.c1);
        ArrayList<LabelMo> labelMoList = data.labelBOList;
        // The subject label is added before this check, but hiding the whole view when there are
        // no extra labels hides the subject label as well.
        if (labelMoList != null && labelMoList.size() > 0) {
            showLabelView.addLabel(data.labelBOList, SizeUtils.dp2px(14),
                    10, SizeUtils.dp2px(4));
            showLabelView.setVisibility(View.VISIBLE);
        } else {
            showLabelView.setVisibility(View.GONE);
        }

        // typeId 1 passes false as the first flag; every other type passes true.
        if (data.typeId == 1) {
            // The subject label is the first character of subjectStr, or "" when it is null or empty.
            mCustomTitle.setTitleText(false, data.title, TextUtils.isEmpty(data.subjectStr) ? "" : data.subjectStr.substring(0,1),data.subjectId);
        } else {
            mCustomTitle.setTitleText(true, data.title, TextUtils.isEmpty(data.subjectStr) ? "" : data.subjectStr.substring(0,1), data.subjectId);
        }
        // The room id comes from data.id through CommonUtil.formatRoomId and is wrapped by the
        // kuo_hao string.
        mCustomTitle.setRoomId(context.getString(R.string.kuo_hao, CommonUtil.formatRoomId(String.valueOf(data.id))));
        mTvPrice.setTextColor(context.getResources().getColor(R.color.c5));
        mTvPrice.setText(CommonUtil.diffSizeString(context.getString(R.string.rmb2), CommonUtil.getRealPrice(data.price), 10, 21));
        // liveTypeId 1 gets the live icon; any other value gets the meeting icon.
        if (data.liveTypeId == 1) {
            mIvCourseMethod.setImageResource(R.drawable.img_type_class_live);
        } else {
            mIvCourseMethod.setImageResource(R.drawable.img_type_class_meet);
        }
        // Date(long) reads startTime as milliseconds since the epoch; the date line is written
        // whatever the startTime, unlike the hour below.
        String week = CommonUtil.getWeek(new Date(data.startTime));
        mTvDate.setText(CommonUtil.formatTimeDate(data.startTime) + " " + week);
        mTvSignUpNum.setText(context.getString(R.string.join_num, data.subscribeNumber));
        // A non-positive startTime clears mTvCourseTime, so a recycled holder does not show
        // the previous item's hour.
        if (data.startTime > 0) {
            mTvCourseTime.setText(CommonUtil.getHour(data.startTime));
        } else {
            mTvCourseTime.setText("");
        }
        ImageLoaderUtil.loadImage(mIvPicture, data.coverImg, R.color.c1);
    }

    /**
     * Called by the constructor after the listener is stored, so the click lambda can see it.
     */
    public void initView(View view) {
        mLlMain = view.findViewById(R.id.ll_main);
        mTvTimelineTopView = view.findViewById(R.id.tv_timeline_top);
        mViewTimelinePoint = view.findViewById(R.id.view_timeline_point);
        mTvTime = view.findViewById(R.id.tv_time);
        mRlTimelintTitle = view.findViewById(R.id.rl_timelint_title);
        mIvPicture = view.findViewById(R.id.iv_picture);
        mTvCourseTime = view.findViewById(R.id.tv_course_time);

        mTvPrice = view.findViewById(R.id.tv_price);
        mTvDate = view.findViewById(R.id.tv_date);
        mTvSignUpNum = view.findViewById(R.id.tv_sign_up_num);
        mIvCourseMethod = view.findViewById(R.id.iv_course_method);
        mCustomTitle = view.findViewById(R.id.custom_title);
        showLabelView = view.findViewById(R.id.showLabelView);
        // The position is read when the tap happens, so it reflects the row's current place. It is
        // RecyclerView.NO_POSITION (-1) if the row is not laid out.
        mLlMain.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getLayoutPosition());
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
