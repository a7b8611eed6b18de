/*
 * Adapts a list of course or class records to a pull-to-refresh list, and the viewType given at
 * construction picks one of two item layouts for the whole adapter. getItemViewType decides the
 * type for each position, createCustomViewHolder builds a matching holder, and
 * bindCustomViewHolder fills it from the item at that position. TEACHER_CLASS items are CourseMo
 * records shown through CoursePriceViewHolder. FINE_CLASS items are ClassMo records shown through
 * FineClassHolder, with title, price, enrolment count, labels and a start or finish badge. Tapping
 * an item opens the matching course or class detail screen.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.MainActivity;
import com.abc.agency.baseui.ui.activity.ClassDetailActivity;
import com.abc.agency.baseui.ui.activity.CourseDetailActivity;
import com.abc.agency.baseui.ui.adapter.viewholder.CoursePriceViewHolder;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;

/**
 * 功能:   课程列表适配器
 */
public class FindClassAdapter extends BaseAdapter {
    private static final String TAG = "FindClassAdapter";
    //列表类型
    public static final int TEACHER_CLASS = 0;
    public static final int FINE_CLASS = 1;
    public static final int SUBMIT_ORDER = 2;
    public static final int COURSEACTIVITY_REQUESTCODE = 8198;


    /**
     * Used for inflating and for resources, and also cast to MainActivity when a FINE_CLASS item
     * is tapped, so that item type needs a MainActivity context.
     */
    private Context mContext;
    private OnReservationStateListener listener;
    /**
     * Fixed at construction; it picks TEACHER_CLASS or FINE_CLASS for every item whose base type
     * is 0, and any value other than TEACHER_CLASS falls back to FINE_CLASS.
     */
    private int viewType;


    public FindClassAdapter(Context mContext, int viewType) {
        this.mContext = mContext;
        this.viewType = viewType;
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TEACHER_CLASS) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_discover, parent, false);
            final CoursePriceViewHolder holder = new CoursePriceViewHolder(view
                    , (ArrayList<CourseMo>) getData()
                    , (context1, pos) -> {
                CourseMo item = (CourseMo) getData().get(pos);
                if (context1 != null && item != null) {
                    CourseDetailActivity.startCourseDetailActivity(context1, item.id, item, false);
                }
            });
            return holder;
        } else if (viewType == FINE_CLASS) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_fine_class_new, parent, false);
            return new FineClassHolder(view);
        }
        // Any type other than TEACHER_CLASS and FINE_CLASS gets no holder from this method.
        return null;
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, Object dataObj, int position) {
        // The type is recomputed here instead of read from the field, so positions whose type is
        // neither constant match no case and are left unbound.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TEACHER_CLASS: {
                CourseMo courseMo = (CourseMo) getItem(position);
                CoursePriceViewHolder itemHolder = (CoursePriceViewHolder) holder;
                itemHolder.bindData(mContext,courseMo,position);
                break;
            }
            case FINE_CLASS: {
                ClassMo classMo = (ClassMo) getItem(position);
                FineClassHolder classHolder = (FineClassHolder) holder;
                ImageLoaderUtil.loadImage(classHolder.mIvIcon, classMo.classLogoUrl, R.drawable.class_default);
                classHolder.mCustomTitle.setTitleTextColor(R.color.b1);
                classHolder.mCustomTitle.setTitleText(classMo.classTitle);
                // The section count built from courseNum is formatted by CommonUtil.formatRoomId,
                // wrapped in the kuo_hao string and shown in the title's room-id slot.
                classHolder.mCustomTitle.setRoomId(mContext.getString(R.string.kuo_hao, CommonUtil.formatRoomId("共" + classMo.courseNum + "小节")));
                classHolder.mTvDate.setText(classMo.classTimeStr);
                classHolder.mTvPrice.setTextColor(getContext().getResources().getColor(R.color.c5));
                classHolder.mTvPrice.setText(CommonUtil.diffSizeString(
                        getContext().getString(R.string.rmb2), CommonUtil.getRealPrice(classMo.price), 21, 21));
                classHolder.mTvPeople.setText(mContext.getResources()
                        .getString(R.string.join_num, classMo.studentCount));
                classHolder.mTxAuthor.setText(classMo.teacherName);

                // Holders are recycled, so the labels of the class bound earlier are removed
                // before this item's labels are added; otherwise they would pile up.
                classHolder.showLabelView.removeAllViews();
                classHolder.showLabelView.addLabel(classMo.labelBOList, SizeUtils.dp2px(15),
                        9.0F, SizeUtils.dp2px(4));

                //True表示加入了班级,False表示未加入
                if (classMo.atClass) {
                    classHolder.imStatus.setVisibility(View.VISIBLE);
                } else {
                    classHolder.imStatus.setVisibility(View.GONE);
                }

                // One timestamp in milliseconds is compared with beginDate and endDate. With now =
                // 1000, beginDate 2000 shows not started; beginDate 500 with endDate 800 shows
                // finished; beginDate 500 with endDate 1500 shows started. The begin check runs
                // first, so a future begin wins even if endDate has already passed.
                Date date = new Date();
                if (classMo.beginDate > date.getTime()) {
                    classHolder.mFlCourseDes.setVisibility(View.VISIBLE);
                    classHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_un_start));
                    classHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_nobegin);
                } else if (classMo.endDate < date.getTime()) {
                    classHolder.mFlCourseDes.setVisibility(View.VISIBLE);
                    classHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_finish));
                    classHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_classover);
                } else {
                    classHolder.mFlCourseDes.setVisibility(View.VISIBLE);
                    classHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_already_start));
                    classHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_inclass);
                }

                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A nonzero type from the base adapter takes precedence; only a base type of 0 is replaced
        // by the adapter's own type.
        if (super.getItemViewType(position) != 0) {
            return super.getItemViewType(position);
        }

        if (viewType == TEACHER_CLASS) {
            return TEACHER_CLASS;
        }
        return FINE_CLASS;
    }


    /**
     * Holder that handles its own taps: tapping mLlMain opens the course detail screen for the
     * entry of the given list at the holder's layout position.
     */
    public static class TeacherClassHolder extends BaseViewHolder {
        @BindView(R.id.ll_main)
        LinearLayout mLlMain;
        @BindView(R.id.tv_begintime)
        TextView mTvBeginTime;
        @BindView(R.id.iv_picture)
        ImageView mIvPicture;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.custom_title)
        CustomTitleLayout mCustomTitle;
        @BindView(R.id.tv_sign_up_num)
        TextView mTvSignUpNum;
        @BindView(R.id.tv_author)
        TextView mTvAuthor;
        @BindView(R.id.civ_avatar)
        CircleImageView mCivAvatar;
        @BindView(R.id.tv_course_des)
        TextView mTvCourseDes;
        @BindView(R.id.iv_course_method)
        ImageView mIvCourseMethod;
        @BindView(R.id.showLabelView)
        ShowLabelsView showLabelView;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.fl_course_des)
        FrameLayout mFlCourseDes;

        public TeacherClassHolder(final View view, final ArrayList<CourseMo> list) {
            super(view);
            ButterKnife.bind(this, view);

            mLlMain.setOnClickListener(v -> {
                int position = getLayoutPosition();
                CourseMo item = list.get(position);
                CourseDetailActivity.startCourseDetailActivity(view.getContext(), item.id, item,false);
            });
        }
    }

    /**
     * Inner rather than static so its click handler can call the adapter's getItem and read
     * mContext.
     */
    public class FineClassHolder extends BaseViewHolder {
        @BindView(com.selvevia.bsmeet.room.R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.tv_people)
        TextView mTvPeople;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_course_des)
        TextView mTvCourseDes;
        @BindView(R.id.fl_course_des)
        FrameLayout mFlCourseDes;
        @BindView(R.id.custom_title)
        CustomTitleLayout mCustomTitle;
        @BindView(R.id.tx_author)
        TextView mTxAuthor;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.card_view_main)
        CardView mRlMain;
        @BindView(R.id.showLabelView)
        ShowLabelsView showLabelView;
        @BindView(R.id.im_status)
        ImageView imStatus;
        @BindView(R.id.rl_parent)
        RelativeLayout relativeLayout;

        public FineClassHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so it follows the holder's
                    // current place in the layout rather than the position it was first bound at.
                    int position = getLayoutPosition();
                    ClassMo item = (ClassMo) getItem(position);
                    ClassDetailActivity.startClassDetailActivity((MainActivity) mContext,1,item,false);
                }
            });
        }
    }

    public void setOnReservationStateListener(OnReservationStateListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for reserving a course and for joining its room, registered through
     * setOnReservationStateListener.
     */
    public interface OnReservationStateListener {
        void goReservation(CourseMo courseMo);

        void joinRoom(CourseMo courseMo, int redirectType);
    }


}
