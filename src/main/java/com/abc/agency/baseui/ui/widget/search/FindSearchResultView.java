/*
 * Shows the combined result of a search as one vertical RecyclerView with up to three sections in
 * fixed order: courses, then classes, then micro-courses ("weike"). updateSearchInfo takes a
 * SearchAllResp, keeps each section's list and the server's total per section, and calls
 * notifyDataSetChanged. The anonymous adapter turns a flat position into a section and an index by
 * subtracting the sizes of the sections before it. Click handlers in the holders open detail
 * screens or hand share, thumb-up and collect actions to an OnShareListener set by the host. The
 * host then reports the outcome through setOnItemCollectResult or setOnItemThumbUpResult, which
 * patch the matching row in place.
 */
package com.abc.agency.baseui.ui.widget.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.resp.search.SearchAllResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ann.CourseStatus;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.search.FindSearchActivity;
import com.abc.agency.baseui.ui.activity.search.FindSearchResultActivity;
import com.abc.agency.baseui.ui.activity.search.SearchActivity;
import com.abc.agency.baseui.ui.activity.weke.WeiKeSectionListActivity;
import com.abc.agency.baseui.ui.adapter.WeiKeAdapter;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.ui.widget.dialog.NewSharedialog;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Date;

public class FindSearchResultView extends LinearLayout {
    /**
     * A section's "more" footer is shown only when the server's total for that section
     * (mCourseCount, mClassCount, mWeikeCount) is greater than this value. The number of rows
     * actually received does not decide it.
     */
    private static final int LIMIT_COUNT = 5;

    /**
     * These view-type values are also passed to FindSearchResultActivity as the section selector
     * when a "more" footer is tapped. Their order matches the order of the sections in the list.
     */
    private static final int TYPE_SEARCH_COURSE = 0;
    private static final int TYPE_SEARCH_CLASS = 1;
    private static final int TYPE_SEARCH_WEIKE = 2;

    private RecyclerView searchAllRecyclerView;

    private Context mContext;
    private RecyclerView.Adapter mAdapter;
    /**
     * The lists are taken by reference from the latest response in updateSearchInfo. They stay
     * null until a response carries that section.
     */
    private ArrayList<CourseMo> mCourseList;
    private ArrayList<ClassMo> mClassList;
    private ArrayList<WeKeListResp.ContentBean> mWeikeList;

    /**
     * The search text from the last response. It is sent along when the course or class "more"
     * footer opens the full result screen.
     */
    private String mSearchStr;

    /**
     * In each pair, the first field is the server's total number of matches and the ...ListCount
     * field is how many rows were received. Only the ...ListCount values affect positions and
     * getItemCount.
     */
    private int mCourseCount;
    private int mCourseListCount;

    private int mClassCount;
    private int mClassListCount;

    private int mWeikeCount;
    private int mWeikeListCount;

    /**
     * Stays null until an empty result is first shown. After that it wraps the view inflated from
     * viewStubEmpty and is reused.
     */
    private UnusualView emptyView;
    ViewStub viewStubEmpty;

    public FindSearchResultView(Context context) {
        this(context, null);
    }

    public FindSearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * initView must run before initRecyclerView, because the adapter is attached to
     * searchAllRecyclerView, which initView looks up in the inflated layout.
     */
    public FindSearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initView();
        initRecyclerView();

        CrashReport.setUserSceneTag(context, 62977);


    }


    /**
     * Inflates search_result_view with this view as the parent, then looks up the RecyclerView and
     * the still-uninflated ViewStub that will hold the empty state.
     */
    private void initView() {
        LinearLayout.inflate(mContext, R.layout.search_result_view, this);

        searchAllRecyclerView = (RecyclerView) findViewById(R.id.search_all_recycler_view);

        viewStubEmpty = (ViewStub) findViewById(R.id.view_stub_empty);

    }

    /**
     * Receives the share, chat-share, thumb-up and collect actions from micro-course rows. The
     * adapter's wrapper reads this field each time an action happens, so it can be set after rows
     * exist. Until it is set, those actions have no listener to reach.
     */
    private OnShareListener onShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Finds the first micro-course with this id and stores 1 for collected or 2 for not collected,
     * which bindData turns into the icon and label. The adapter position adds the two earlier
     * sections. For example, with 3 courses and 2 classes, micro-course index 1 is row 6.
     */
    public void setOnItemCollectResult(int id, boolean isCollect) {
        for (int i = 0; i < mWeikeList.size(); i++) {
            if (mWeikeList.get(i).id == id){
                mWeikeList.get(i).microCourseCollectStatus = isCollect?1:2;
                mAdapter.notifyItemChanged(i+mCourseListCount+mClassListCount);
                break;
            }
        }
    }

    /**
     * Same lookup as the collect case. It also changes the local thumbUpTimes by plus or minus
     * one, so the shown count changes without a new request. Status 1 means thumbed up, which
     * bindData shows with the pressed icon.
     */
    public void setOnItemThumbUpResult(int id, boolean isThumbUp) {
        for (int i = 0; i < mWeikeList.size(); i++) {
            if (mWeikeList.get(i).id == id){
                mWeikeList.get(i).thumpUpStatus = isThumbUp?1:2;
                if (isThumbUp){
                    mWeikeList.get(i).thumbUpTimes++;
                }else{
                    mWeikeList.get(i).thumbUpTimes--;
                }
                mAdapter.notifyItemChanged(i+mCourseListCount+mClassListCount);
                break;
            }
        }
    }

    private void initRecyclerView() {
        // Only three view types are possible, because getItemViewType puts every position into the
        // course, class or micro-course range. Each section's data is read from the matching list
        // at an offset position.
        mAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case TYPE_SEARCH_COURSE:
                        View searchCourseView = LayoutInflater.from(mContext).inflate(R.layout.item_search_course, parent, false);
                        return new SearchCourseHolder(searchCourseView);
                    case TYPE_SEARCH_CLASS:
                        View searchClassView = LayoutInflater.from(mContext).inflate(R.layout.item_search_class, parent, false);
                        return new SearchClassHolder(searchClassView);
                    case TYPE_SEARCH_WEIKE:
                        View searchWeiKeView = LayoutInflater.from(mContext).inflate(R.layout.item_search_weike, parent, false);
                        SearchWeiKeHolder weiKeHolder = new SearchWeiKeHolder(searchWeiKeView);
                        // Each micro-course holder gets a wrapper that forwards to the view's
                        // onShareListener. The field is read when the action happens, not when the
                        // holder is built, so a listener set later is still used.
                        weiKeHolder.setOnShareListener(new WeiKeAdapter.OnWeiKeItemListener() {
                            @Override
                            public void onItemClick(SHARE_MEDIA share_media, WeKeListResp.ContentBean contentBean) {
                                onShareListener.onItemClick(share_media,contentBean);
                            }

                            @Override
                            public void onShareChat(WeKeListResp.ContentBean contentBean) {
                                onShareListener.onShareChat(contentBean);
                            }

                            @Override
                            public void onThumbUp(WeKeListResp.ContentBean contentBean) {
                                onShareListener.onThumbUp(contentBean);
                            }

                            @Override
                            public void onCollect(WeKeListResp.ContentBean contentBean) {
                                onShareListener.onCollect(contentBean);
                            }

                        });
                        return weiKeHolder;
                }
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Course positions are list indexes as they are. Class and micro-course positions
                // first subtract the row counts of the sections before them.
                switch (getItemViewType(position)) {
                    case TYPE_SEARCH_COURSE:
                        final CourseMo courseMo = mCourseList.get(position);
                        SearchCourseHolder courseHolder = (SearchCourseHolder) holder;
                        courseHolder.mTvTitle.setTitleTextColor(R.color.b1);
                        courseHolder.mTvTitle.setTitleText(courseMo.title);
                        // When the course has a room id, it is formatted and wrapped with the
                        // kuo_hao string. Otherwise the room text is set to empty, so a recycled
                        // holder does not keep an older room id.
                        if (courseMo.getRoomId() != null) {
                            courseHolder.mTvTitle.setRoomId(mContext.getString(R.string.kuo_hao
                                    , CommonUtil.formatRoomId(courseMo.getRoomId())));
                        } else {
                            courseHolder.mTvTitle.setRoomId("");
                        }

                        // Labels are added and shown only when the list is non-empty. Otherwise
                        // the label row is hidden so it takes no space.
                        if (courseMo.labelBOList != null && courseMo.labelBOList.size() > 0) {
                            courseHolder.showLabelView.addLabel(courseMo.labelBOList, SizeUtils.dp2px(14),9f,
                                    SizeUtils.dp2px(4),0,courseMo.subjectStr);
                            courseHolder.showLabelView.setVisibility(View.VISIBLE);
                        } else {
                            courseHolder.showLabelView.setVisibility(View.GONE);
                        }

                        courseHolder.mTvAuthor.setText(courseMo.teacherName);
                        ImageLoaderUtil.loadImage(courseHolder.mCivAvatar, courseMo.teacherAvatarUrl, R.drawable.ic_teacher_default_avatar);

                        // The price goes through CommonUtil.getRealPrice and is joined with the
                        // currency prefix by diffSizeString, with both size arguments set to 21.
                        courseHolder.mTvPrice.setText(CommonUtil.diffSizeString(getContext().getString(R.string.rmb2), CommonUtil.getRealPrice(courseMo.price), 21, 21));
                        courseHolder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.c5));

                        // A liveTypeId of 1 selects the live icon. Any other value selects the
                        // other course-method icon.
                        if (courseMo.liveTypeId == 1) {
                            courseHolder.mIvCourseMethod.setImageResource(R.drawable.img_type_class_live);
                        }else{
                            courseHolder.mIvCourseMethod.setImageResource(R.drawable.img_type_class_meet);
                        }
                        courseHolder.mTvSignUpNum.setText(mContext.getString(R.string.join_num,courseMo.subscribeNumber));
                        courseHolder.mTvBeginTime.setText(courseMo.beginTime);

                        courseHolder.mTvCourseDes.setText(courseMo.statusDesc);

                        // 0、2 未开始，3 直播中，其余为已结束
                        switch (courseMo.courseStatus){
                            case CourseStatus.NOT_BEGIN:
                            case CourseStatus.ABOUT_START:
                                courseHolder.mFlCourseDes.setVisibility(View.VISIBLE);
                                courseHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_nobegin);
                                courseHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_un_start));
                                break;
                            case CourseStatus.INTO_CLASSROOM:
                                courseHolder.mFlCourseDes.setVisibility(View.VISIBLE);
                                courseHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_liveing));
                                courseHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_inclass);

                                break;
                            default:
                                courseHolder.mFlCourseDes.setVisibility(View.VISIBLE);
                                courseHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_classover);
                                courseHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_finish));
                                break;
                        }

                        ImageLoaderUtil.loadImage(courseHolder.mIvPicture,
                                courseMo.coverImg,
                                R.color.c1);

                        // The section header is shown only on the first course row, so the header
                        // appears once above the whole course section.
                        if (position == 0) {
                            courseHolder.llSearchHeader.setVisibility(View.VISIBLE);
                        } else {
                            courseHolder.llSearchHeader.setVisibility(View.GONE);
                        }

                        // The "more" footer is shown only on the last course row received, and
                        // only when the total exceeds LIMIT_COUNT. For example, with 5 rows and a
                        // total of 12, row 4 shows it. With a total of 5, no row does.
                        if (position == mCourseListCount -1 && mCourseCount > LIMIT_COUNT) {
                            courseHolder.llSearchMore.setVisibility(View.VISIBLE);
                            courseHolder.llSearchMore.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The context must be a FindSearchActivity here. Any other
                                    // context makes this cast throw when the footer is tapped.
                                    FindSearchResultActivity.startFindSearchResultActivity((FindSearchActivity) mContext, TYPE_SEARCH_COURSE, mSearchStr);
                                }
                            });
                        } else {
                            courseHolder.llSearchMore.setVisibility(View.GONE);
                        }

                        break;
                    case TYPE_SEARCH_CLASS:
                        // For example, with 3 courses, adapter position 4 becomes class index 1.
                        int classPosition = position - mCourseListCount;
                        final ClassMo classMo = mClassList.get(classPosition);
                        SearchClassHolder classHolder = (SearchClassHolder) holder;
                        ImageLoaderUtil.loadImage(classHolder.mIvIcon,classMo.classLogoUrl,R.drawable.class_default);
                        classHolder.mTvTitle.setTitleTextColor(R.color.b1);
                        classHolder.mTvTitle.setTitleText(classMo.classTitle);
                        
                        classHolder.mTvTitle.setRoomId(mContext.getString(R.string.kuo_hao, CommonUtil.formatRoomId("共"+classMo.courseNum+"小节")));
                        if (classMo.courseNum !=0 )
                            classHolder.mTvTitle.setRoomId(mContext.getString(R.string.kuo_hao, CommonUtil.formatRoomId(getResources().getString(R.string.total_courses, classMo.courseNum))));
                        classHolder.mTvDate.setText(classMo.classTimeStr);

                        // A price of 0 shows the "free" text in its own color. A non-zero price is
                        // written as a currency string.
                        if (classMo.price == 0) {
                            classHolder.mTvPrice.setTextColor(getResources().getColor(R.color.free_color));
                            classHolder.mTvPrice.setText(R.string.free);

                        } else {
                            classHolder.mTvPrice.setTextColor(getResources().getColor(R.color.c5));
                            classHolder.mTvPrice.setText(CommonUtil.diffSizeString(mContext.getString(R.string.rmb2) , String.valueOf(classMo.price) , 10 , 21));

                        }

                        // This block runs for every non-zero price after the branch above. The
                        // real-price formatting with size 21 and color c5 is what is finally
                        // shown.
                        if (classMo.price != 0) {
                            classHolder.mTvPrice.setText(CommonUtil.diffSizeString(getContext().getString(R.string.rmb2), CommonUtil.getRealPrice(classMo.price), 21, 21));
                            classHolder.mTvPrice.setTextColor(mContext.getResources().getColor(R.color.c5));
                        }

                        classHolder.mTvPeople.setText(getResources().getString(R.string.join_num,classMo.studentCount));
                        // The class header shows only on the first class row, which sits right
                        // after all course rows.
                        if(position == mCourseListCount) {
                            classHolder.llSearchHeader.setVisibility(View.VISIBLE);
                        } else {
                            classHolder.llSearchHeader.setVisibility(View.GONE);
                        }

                        classHolder.mTxAuthor.setText(classMo.teacherName);
                        // The old labels are removed first, because holders are recycled and
                        // addLabel would otherwise add to labels left from an earlier row.
                        classHolder.showLabelView.removeAllViews();
                        if (classMo.labelBOList != null && classMo.labelBOList.size() >0){
                            classHolder.showLabelView.addLabel(classMo.labelBOList, SizeUtils.dp2px(15), 10f, SizeUtils.dp2px(4));
                            classHolder.showLabelView.setVisibility(View.VISIBLE);
                        }else {
                            classHolder.showLabelView.setVisibility(View.GONE);

                        }

                        if(classMo.atClass){
                            classHolder.imStatus.setVisibility(View.VISIBLE);
                        }else {
                            classHolder.imStatus.setVisibility(View.GONE);
                        }

                        // The status badge compares beginDate and endDate with the current epoch
                        // milliseconds. A begin time in the future shows "not started", an end
                        // time in the past shows "finished", and anything in between shows
                        // "started".
                        Date date = new Date();
                        if(classMo.beginDate > date.getTime()){
                            classHolder.mFlCourseDes.setVisibility(View.VISIBLE);

                            classHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_un_start));
                            classHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_nobegin);
                        }else if(classMo.endDate < date.getTime()){
                            classHolder.mFlCourseDes.setVisibility(View.VISIBLE);

                            classHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_finish));
                            classHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_classover);
                        }else {
                            classHolder.mFlCourseDes.setVisibility(View.VISIBLE);

                            classHolder.mTvCourseDes.setText(mContext.getResources().getString(R.string.course_already_start));
                            classHolder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_inclass);
                        }




                        // The last class row is at position mCourseListCount + mClassListCount -
                        // 1. For example, with 3 courses and 2 classes it is row 4, and its footer
                        // is shown only when mClassCount is greater than LIMIT_COUNT.
                        if (position == mCourseListCount + mClassListCount - 1 && mClassCount > LIMIT_COUNT) {
                            classHolder.llSearchMore.setVisibility(View.VISIBLE);
                            classHolder.llSearchMore.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FindSearchResultActivity.startFindSearchResultActivity((FindSearchActivity) mContext, TYPE_SEARCH_CLASS, mSearchStr);
                                }
                            });
                        } else {
                            classHolder.llSearchMore.setVisibility(View.GONE);
                        }

                        break;
                    case TYPE_SEARCH_WEIKE:
                        // The index passed to bindData is relative to the micro-course list.
                        // bindData depends on that to place the section header at 0 and the footer
                        // at the last micro-course row.
                        int weikePosition = position - mClassListCount - mCourseListCount;
                        WeKeListResp.ContentBean contentBean = mWeikeList.get(weikePosition);
                        ((SearchWeiKeHolder) holder).bindData(weikePosition, contentBean);
                        break;
                }

            }

            @Override
            public int getItemCount() {
                // Each count is set only from a response section that is present, and clearData
                // resets all three to 0. This lets the list show nothing even while a list field
                // is still null.
                return mCourseListCount + mClassListCount + mWeikeListCount;
            }

            @Override
            public int getItemViewType(int position) {
                if (position < mCourseListCount) {
                    return TYPE_SEARCH_COURSE;
                } else if (position >= mCourseListCount && position < mClassListCount + mCourseListCount) {
                    return TYPE_SEARCH_CLASS;
                } else {
                    return TYPE_SEARCH_WEIKE;
                }
            }
        };
        // A vertical LinearLayoutManager is used, with SimplePaddingDecoration adding spacing
        // between rows.
        searchAllRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, VERTICAL, false));
        searchAllRecyclerView.addItemDecoration(new SimplePaddingDecoration(mContext));
        searchAllRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Hides the list and shows the empty view with the search_nothing text. The next
     * updateSearchInfo call hides the empty view again.
     */
    public void searchEmpty() {
        setEmptyShowing(true,mContext.getString(R.string.search_nothing));
    }

    public class SearchCourseHolder extends RecyclerView.ViewHolder {
        ImageView mIvPicture;
        CustomTitleLayout mTvTitle;
        TextView mTvPrice;
        CircleImageView mCivAvatar;
        TextView mTvAuthor;
        LinearLayout mLlMain;
        TextView mTvBeginTime;
        TextView mTvCourseDes;
        FrameLayout mFlCourseDes;
        TextView mTvSignUpNum;
        TextView mTvRoomId;
        ImageView mIvCourseMethod;
        TextView mTvDate;
        ShowLabelsView showLabelView;
        LinearLayout llSearchHeader,llSearchMore;

        /**
         * All views are looked up once here. The click listener reads the position when the click
         * happens, so it stays correct when the holder is rebound to another row.
         */
        SearchCourseHolder(View view) {
            super(view);
            llSearchHeader = (LinearLayout) view.findViewById(R.id.ll_search_header);
            mIvPicture = (ImageView) view.findViewById(R.id.iv_picture);
            mTvTitle = (CustomTitleLayout) view.findViewById(R.id.custom_title);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mCivAvatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
            mTvAuthor = (TextView) view.findViewById(R.id.tv_author);
            mLlMain = (LinearLayout) view.findViewById(R.id.ll_main);
            mTvBeginTime = (TextView) view.findViewById(R.id.tv_begintime);
            mTvCourseDes = (TextView) view.findViewById(R.id.tv_course_des);
            mFlCourseDes = (FrameLayout) view.findViewById(R.id.fl_course_des);
            mTvSignUpNum = (TextView) view.findViewById(R.id.tv_sign_up_num);
            mTvRoomId = (TextView) view.findViewById(R.id.tv_room_id);
            mIvCourseMethod = (ImageView) view.findViewById(R.id.iv_course_method);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            showLabelView = (ShowLabelsView) view.findViewById(R.id.showLabelView);
            llSearchMore = (LinearLayout) view.findViewById(R.id.ll_search_more);

            mLlMain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout position of a course row is also its index in mCourseList,
                    // because courses come first. The detail screen is opened through an implicit
                    // intent whose action starts with the app's package name.
                    CourseMo courseMo = mCourseList.get(getLayoutPosition());
                    Intent intent = new Intent(mContext.getPackageName()+".MESSAGE_COURSE_DETAIL");
                    intent.putExtra("course_id", courseMo.id);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class SearchClassHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        ImageView mIvIcon;
        ShowLabelsView showLabelView;
        CustomTitleLayout mTvTitle;
        TextView mTxAuthor;
        FrameLayout mFlCourseDes;
        TextView mTvCourseDes;
        LinearLayout llSearchHeader,llSearchMore;
        ImageView imStatus;
        TextView mTvDate;
        TextView mTvPrice;
        TextView mTvPeople;
        CardView mRlMain;

        SearchClassHolder(View view) {
            super(view);
            llSearchHeader = (LinearLayout) view.findViewById(R.id.ll_search_header);
            mTvTitle = (CustomTitleLayout) view.findViewById(R.id.custom_title);
            mTvPeople = (TextView) view.findViewById(R.id.tv_people);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mRlMain = (CardView) view.findViewById(R.id.card_view_main);
            mIvIcon = (ImageView) view.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            showLabelView = (ShowLabelsView) view.findViewById(R.id.showLabelView);
            llSearchMore = (LinearLayout) view.findViewById(R.id.ll_search_more);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
            mFlCourseDes= (FrameLayout) view.findViewById(R.id.fl_course_des);
            mTvCourseDes = (TextView) view.findViewById(R.id.tv_course_des);
            mTxAuthor = (TextView) view.findViewById(R.id.tx_author);
            imStatus = (ImageView) view.findViewById(R.id.im_status);


            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracting mCourseListCount turns the layout position into a class index.
                    // The whole ClassMo is sent as an extra under the "ClassMo" key.
                    ClassMo classMo = mClassList.get(getLayoutPosition()-mCourseListCount);
                    Intent intent = new Intent(mContext.getPackageName()+".CLASS_DETAIL");
                    intent.putExtra("ClassMo",classMo);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class SearchWeiKeHolder extends RecyclerView.ViewHolder {
        private TextView mTvWeiKeType, mTvTitle,mTvAuthor, mTvLookNum, mTvDate, mDuration ,mThumbUp, mCollect,mShare;
        private RelativeLayout mRlContentView;

        private ImageView mIvBgIcon;

        private LinearLayout llSearchHeader;
        private LinearLayout llSearchMore;

        private WeiKeAdapter.OnWeiKeItemListener onShareLisener;


        public SearchWeiKeHolder(View view) {
            super(view);
            mTvWeiKeType = (TextView) view.findViewById(R.id.tv_wei_ke_type);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvLookNum = (TextView) view.findViewById(R.id.tv_look_num);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mRlContentView = (RelativeLayout) view.findViewById(R.id.rl_content_view);
            mIvBgIcon = (ImageView) view.findViewById(R.id.iv_bg_icon);
            mTvAuthor = (TextView) view.findViewById(R.id.tv_author);
            llSearchMore = (LinearLayout) view.findViewById(R.id.ll_search_more);
            mDuration = (TextView) view.findViewById(R.id.video_duration);
            llSearchHeader = (LinearLayout) view.findViewById(R.id.ll_search_header);
            mThumbUp = (TextView) view.findViewById(R.id.tx_thumbUp);
            mCollect = (TextView) view.findViewById(R.id.tx_collect);
            mShare = (TextView) view.findViewById(R.id.tx_share);
            // The layout position is turned into a micro-course index by subtracting both earlier
            // sections. The user stored in SharePreferencesUtil is read on each click.
            mRlContentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    WeKeListResp.ContentBean contentBean = mWeikeList.get(getLayoutPosition() - mCourseListCount - mClassListCount);
                    UserMo userMo = SharePreferencesUtil.getInstance(mContext).getUserMo();

                    if (contentBean.type == 2) { //type==2 图文 需要判断此微课是否属于当前用户，是 进入微课列表 否 显示图文详情
                        if (contentBean.teacherId > 0) {
                            if (userMo.id != -1) {
                                if (userMo.id == contentBean.teacherId) { //是老师，进入微课列表
                                    WeiKeSectionListActivity.startWeikeSectionListActivity(mContext, contentBean.getMicroMo());
                                } else //不是老师，点进去显示图文详情
                                    openWeiKe(contentBean);
                            } else //未登录，点进去显示图文详情
                                openWeiKe(contentBean);
                        } else { //没有老师信息 ,点进去显示图文详情
                            openWeiKe(contentBean);
                        }
                    } else { //其他类型直接进入详情
                        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, contentBean.shareUrl);
                    }
                }


            });

            // A new NewSharedialog is built for every tap. Its two callbacks reach the holder's
            // listener only if one has been set.
            mShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WeKeListResp.ContentBean contentBean = mWeikeList.get(getLayoutPosition() - mCourseListCount - mClassListCount);
                    NewSharedialog sharedialog =new NewSharedialog(mContext);
                    sharedialog.setOnShareClickListener(new NewSharedialog.OnShareClick() {
                        @Override
                        public void onClick(SHARE_MEDIA share_media) {
                            if(onShareLisener!=null){
                                onShareLisener.onItemClick(share_media,contentBean);
                            }
                        }

                        @Override
                        public void onShareChat() {
                            if(onShareLisener!=null){
                                onShareLisener.onShareChat(contentBean);
                            }

                        }
                    });
                    sharedialog.show();
                }
            });
            // Only the bean is handed on. The collect state and icon change later, when the host
            // calls setOnItemCollectResult with the result.
            mCollect.setOnClickListener( v ->{
                WeKeListResp.ContentBean contentBean = mWeikeList.get(getLayoutPosition() - mCourseListCount - mClassListCount);
                onShareLisener.onCollect(contentBean);
                }
            );
            mThumbUp.setOnClickListener(v->{
                WeKeListResp.ContentBean contentBean = mWeikeList.get(getLayoutPosition() - mCourseListCount - mClassListCount);
                onShareLisener.onThumbUp(contentBean);
            });
        }

        /**
         * The listener is set once by onCreateViewHolder and stays with the holder across rebinds.
         */
        public void setOnShareListener(WeiKeAdapter.OnWeiKeItemListener onShareLisener){
            this.onShareLisener = onShareLisener;
        }

        /**
         * Passing -1 means neither the section header nor the "more" footer is shown, since -1
         * never equals 0 or the last index.
         */
        public void bindData(WeKeListResp.ContentBean weiKe) {
            bindData(-1,weiKe);
        }

        /**
         * position is the index inside mWeikeList, not the adapter position.
         */
        public void bindData(int position,WeKeListResp.ContentBean weiKe) {

            ImageLoaderUtil.loadImage(mIvBgIcon,weiKe.coverUrl);
            mTvTitle.setText(weiKe.name);
            mTvAuthor.setText(weiKe.teacherName);
            mTvDate.setText(weiKe.createTime);
            mTvLookNum.setText(getContext().getString(R.string.look_num_people, String.valueOf(weiKe.browseTimes)));
            // The duration label is shown only when videoDuration is non-null. Otherwise it is
            // hidden, so a recycled row does not keep an older duration.
            if(weiKe.videoDuration !=null){
                mDuration.setText(weiKe.videoDuration);
                mDuration.setVisibility(View.VISIBLE);
            }else{
                mDuration.setVisibility(View.GONE);
            }

            // Type 2 is labelled as an image-text micro-course. Every other type uses the other
            // label.
            if (weiKe.type == 2)
                mTvWeiKeType.setText(R.string.pic_wei_ke);
            else
                mTvWeiKeType.setText(R.string.wb_wei_ke);

            mThumbUp.setText(String.valueOf(weiKe.thumbUpTimes));
            if (position==0){
                llSearchHeader.setVisibility(View.VISIBLE);
            }else {
                llSearchHeader.setVisibility(View.GONE);
            }
            // Unlike the course and class footers, this one opens SearchActivity with true and
            // does not pass the search text or a section type.
            if (position == mWeikeListCount - 1 && mWeikeCount > LIMIT_COUNT) {
                llSearchMore.setVisibility(View.VISIBLE);
                llSearchMore.setOnClickListener(view -> SearchActivity.startSearchActivity(mContext, true));
            }else {
                llSearchMore.setVisibility(View.GONE);
            }
            // setCompoundDrawables draws a drawable only within its bounds, so each drawable gets
            // bounds from its minimum size before it is set.
            if(weiKe.thumpUpStatus == 1){
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_good_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mThumbUp.setCompoundDrawables(drawable,null,null,null);
            }else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_good);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mThumbUp.setCompoundDrawables(drawable,null,null,null);
            }
            // Status 1 shows the filled collect icon and the collected label. Any other value,
            // including the 2 set by setOnItemCollectResult, shows the plain state.
            if(weiKe.microCourseCollectStatus == 1){
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_collect_pre);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCollect.setCompoundDrawables(drawable,null,null,null);
                mCollect.setText(mContext.getResources().getString(R.string.collect_pre));
            }else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_social_collect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mCollect.setCompoundDrawables(drawable,null,null,null);
                mCollect.setText(mContext.getResources().getString(R.string.collect));
            }

        }
    }

    /**
     * The lists are emptied, which also empties any list object a response shared with this view.
     * The three row counts are set to 0 so getItemCount returns 0. The search text and the server
     * totals are left as they are.
     */
    public void clearData() {
        if (mCourseList != null) {
            mCourseList.clear();
        }
        if (mClassList != null) {
            mClassList.clear();
        }
        if (mWeikeList != null) {
            mWeikeList.clear();
        }
        mCourseListCount = 0;
        mClassListCount = 0;
        mWeikeListCount = 0;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The empty view is hidden first. When a section is missing (null) in the response, its
     * previous list and row count stay as they were. A present section replaces the field with the
     * response's own list after clearing the old one.
     */
    public void updateSearchInfo(SearchAllResp resp) {
        setEmptyShowing(false,"");
        mSearchStr = resp.data.searchStr;
        mCourseCount = resp.data.courseCount;
        mClassCount = resp.data.classCount;
        // The micro-course total comes from MicroCoursecount and its rows from MicroCourse, the
        // response field names as they stand.
        mWeikeCount = resp.data.MicroCoursecount;
        if (resp.data.courseData != null) {
            if (mCourseList == null) {
                mCourseList = new ArrayList<>();
            }
            mCourseList.clear();
            mCourseList = resp.data.courseData;
            mCourseListCount = mCourseList.size();
        }
        if (resp.data.classData != null) {

            if (mClassList == null) {
                mClassList = new ArrayList<>();
            }
            mClassList.clear();
            mClassList = resp.data.classData;
            mClassListCount = mClassList.size();
        }
        if (resp.data.MicroCourse != null) {
            if (mWeikeList == null) {
                mWeikeList = new ArrayList<>();
            }
            mWeikeList.clear();
            mWeikeList = resp.data.MicroCourse;
            mWeikeListCount = mWeikeList.size();
        }
        // One full refresh is done after all three sections are set, because adding or removing
        // sections shifts every later position.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The ViewStub is inflated at most once, because emptyView is set after the first inflate and
     * reused. Once inflated, the stub has left the layout and cannot be inflated again. Showing
     * the empty view hides the list, and hiding it shows the list again.
     */
    private void setEmptyShowing(boolean visibility,String text) {
        if(visibility){
            if(emptyView == null){
                View view = viewStubEmpty.inflate();
                emptyView = new UnusualView(getContext(),view);
            }
            searchAllRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setTitle(text);
            emptyView.setIvContent(R.drawable.no_content);
        }else{
            searchAllRecyclerView.setVisibility(View.VISIBLE);
            if(emptyView != null)
                emptyView.setVisibility(View.GONE);
        }
    }
    /**
     *  打开图文微课的方法
     */
    private void openWeiKe(WeKeListResp.ContentBean contentBean) {
        if (!TextUtils.isEmpty(contentBean.shareUrl)){
            if(!contentBean.shareUrl.startsWith("http://")&&!contentBean.shareUrl.startsWith("https://") ){
                contentBean.shareUrl = "http://"+contentBean.shareUrl;
            }
            MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, contentBean.shareUrl);
        }
    }
    /**
     * The host implements these four callbacks to share a micro-course to a platform or to chat,
     * and to send thumb-up and collect requests. It reports the results back through
     * setOnItemThumbUpResult and setOnItemCollectResult.
     */
    public interface OnShareListener{
        void onItemClick(SHARE_MEDIA share_media,WeKeListResp.ContentBean contentBean);

        void onShareChat(WeKeListResp.ContentBean contentBean);
        void onThumbUp(WeKeListResp.ContentBean contentBean);
        void onCollect(WeKeListResp.ContentBean contentBean);
    }
}
