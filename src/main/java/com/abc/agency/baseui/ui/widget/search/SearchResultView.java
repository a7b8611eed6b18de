/*
 * Shows search results in one vertical RecyclerView, either as course rows or as micro-lesson
 * (WeiKe) rows, chosen for every position by the public isWeiKe flag. updateSearchInfo fills the
 * course lists and keeps at most LIMIT_COUNT normal courses followed by at most LIMIT_COUNT class
 * courses for display. setWeiKeSearchData fills the WeiKe list, and clearData empties the shown
 * data. searchEmpty swaps the list for a placeholder that is inflated lazily from a ViewStub. The
 * item count adds the shown course rows to the WeiKe list size, so isWeiKe should agree with
 * whichever list currently holds data. Row clicks open a course detail screen, a WeiKe section
 * list or a web preview.
 */
package com.abc.agency.baseui.ui.widget.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseapi.mo.UserMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.resp.search.SearchOwnCourseResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.MicroWebPreviewActivity;
import com.abc.agency.baseui.ui.activity.search.SearchActivity;
import com.abc.agency.baseui.ui.activity.search.SearchResultActivity;
import com.abc.agency.baseui.ui.activity.weke.WeiKeSectionListActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.ui.widget.UnusualView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class SearchResultView extends LinearLayout {

    /**
     * View type returned by getItemViewType for every position while isWeiKe is false.
     */
    private static final int TYPE_SEARCH_COURSE = 0;

    /**
     * View type returned by getItemViewType for every position while isWeiKe is true.
     */
    private static final int TYPE_SEARCH_WEIKE = 1;

    /**
     * Maximum rows shown per course group; a group with more results gets a "more" link on its
     * last shown row, which opens the full list.
     */
    private static final int LIMIT_COUNT = 5;

    /**
     * Inflated at most once, on the first call to setEmptyShowing(true, ...).
     */
    ViewStub viewStubEmpty;

    RecyclerView searchAllRecyclerView;

    /**
     * Stays null until the empty state is first shown, so every use outside that inflation path
     * checks for null.
     */
    private UnusualView emptyView;

    private Context mContext;

    /**
     * Full normal-course result of the last search; handed to SearchResultActivity by the normal
     * group's "more" link.
     */
    private ArrayList<CourseMo> mCourseList;

    // Shown normal courses first, followed by the shown class courses
    private ArrayList<CourseMo> mUseCourseList;

    /**
     * Full class-course result of the last search; handed to SearchResultActivity by the class
     * group's "more" link.
     */
    private ArrayList<CourseMo> mClassList;

    /**
     * Size of the full class result, compared with LIMIT_COUNT to decide whether the class group
     * shows a "more" link.
     */
    private int mClassCount;

    /**
     * Size of the full normal result, compared with LIMIT_COUNT to decide whether the normal group
     * shows a "more" link.
     */
    private int mCourseCount;

    /**
     * Number of normal rows at the front of mUseCourseList, which is also the position where the
     * class group starts; with 7 normal and 3 class results this is 5, and positions 5 to 7 are
     * class rows.
     */
    private int mUseCourseCount;

    /**
     * Number of class rows after the normal rows in mUseCourseList, capped at LIMIT_COUNT.
     */
    private int mUseClassCount;

    /**
     * Search keyword, used to highlight titles, labels and teacher names and compared with each
     * course's room id.
     */
    private String mSearchValue;

    private RecyclerView.Adapter mAdapter;

    /**
     * Chooses the row type for all positions at once.
     */
    public boolean isWeiKe = false;

    /**
     * -1 means no stored user was found; read only once, when the view is built, and compared with
     * a WeiKe teacher id on click.
     */
    private long currentUserId = -1L;

    private ArrayList<WeKeListResp.ContentBean> mWeiKeMoList = new ArrayList();

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext is assigned before initView and initRecyclerView because both inflate layouts with
     * it. Crash reports are then tagged with a user scene id.
     */
    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
        initRecyclerView();
        CrashReport.setUserSceneTag(context, 62977);
    }

    /**
     * Inflates the layout into this view itself, then finds the list and the stub. The stored user
     * is read here only, so a later login change does not update currentUserId.
     */
    private void initView() {
        LinearLayout.inflate(this.mContext, R.layout.search_result_view, this);
        searchAllRecyclerView = ((RecyclerView) findViewById(R.id.search_all_recycler_view));
        viewStubEmpty = (ViewStub) findViewById(R.id.view_stub_empty);

        UserMo userMo = SharePreferencesUtil.getInstance(getContext()).getUserMo();
        if (userMo != null) {
            currentUserId = userMo.id;
        }
    }

    private void initRecyclerView() {
        // A single anonymous adapter serves both row kinds; which data it reads depends on
        // isWeiKe, not on the position.
        mAdapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // Any view type other than the two constants yields null, but getItemViewType
                // produces only these two.
                switch (viewType) {
                    case TYPE_SEARCH_COURSE:
                        View courseItemView = LayoutInflater.from(mContext).inflate(R.layout.item_info_course, parent, false);
                        return new SearchCourseHolder(courseItemView);
                    case TYPE_SEARCH_WEIKE:
                        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_wei_ke_list_view, parent, false);
                        return new WeiKeViewHolder(itemView);
                }
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Every position gets the same type here, so the switch below takes one branch for
                // the whole list.
                int viewType = getItemViewType(position);
                switch (viewType) {
                    case TYPE_SEARCH_COURSE:
                        // Positions past the course list, for example WeiKe rows counted while
                        // isWeiKe is false, bind nothing and leave the recycled holder as it was.
                        if (mUseCourseList.size() <= position) {
                            return;
                        }
                        CourseMo courseMo = mUseCourseList.get(position);
                        SearchCourseHolder searchCourseHolder = (SearchCourseHolder) holder;


                        // Group headers: position 0 is titled "normal course" when any normal rows
                        // exist, otherwise "class course", since the list then starts with class
                        // rows. The first row of the class group, at mUseCourseCount, also gets
                        // the class title, and all other rows hide the header. With 0 normal rows,
                        // position 0 matches both cases, and the first branch sets the same class
                        // title.
                        if (position == 0) {
                            searchCourseHolder.llCourseHeader.setVisibility(View.VISIBLE);
                            if (mUseCourseCount > 0) {
                                searchCourseHolder.tvCourseHeader.setText(R.string.normal_course);
                            } else {
                                searchCourseHolder.tvCourseHeader.setText(R.string.class_course);
                            }
                        } else if (position == mUseCourseCount) {
                            searchCourseHolder.llCourseHeader.setVisibility(View.VISIBLE);
                            searchCourseHolder.tvCourseHeader.setText(R.string.class_course);
                        } else {
                            searchCourseHolder.llCourseHeader.setVisibility(View.GONE);
                        }


                        // The "more" link goes on the last row of a group whose full result
                        // exceeds LIMIT_COUNT; with 7 normal and 8 class results it appears at
                        // position 4 and at position 9. The listener is set again and the link
                        // hidden in the other case because holders are recycled between positions.
                        if (position == mUseCourseCount - 1 && mCourseCount > LIMIT_COUNT) {
                            searchCourseHolder.llMore.setVisibility(View.VISIBLE);
                            searchCourseHolder.llMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cast requires this view's context to be a
                                    // SearchActivity; 0 marks the normal-course list, and 1 in the
                                    // class branch marks the class list.
                                    SearchResultActivity.startSearchResultActivity((SearchActivity) mContext, 0, mCourseList, mSearchValue);
                                }
                            });
                        } else if (position == mUseCourseCount + mUseClassCount - 1 && mClassCount > LIMIT_COUNT) {
                            searchCourseHolder.llMore.setVisibility(View.VISIBLE);
                            searchCourseHolder.llMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SearchResultActivity.startSearchResultActivity((SearchActivity) mContext, 1, mClassList, mSearchValue);
                                }
                            });
                        } else {
                            searchCourseHolder.llMore.setVisibility(View.GONE);
                        }

                        // liveTypeId 1 gets the live icon; every other value gets the interactive
                        // icon.
                        if (courseMo.liveTypeId == 1) {
                            searchCourseHolder.ivCourseMethod.setBackgroundResource(R.drawable.live_class_small);
                        } else {

                            searchCourseHolder.ivCourseMethod.setBackgroundResource(R.drawable.interactive_class_small);
                        }

                        searchCourseHolder.tvCourseTitle.setTitleTextColor(R.color.b1);
                        // typeId 1 passes false as the first flag, and any other type passes true.
                        // The subject tag is the first character of subjectStr, or empty when
                        // there is none.
                        if (courseMo.typeId == 1) {
                            searchCourseHolder.tvCourseTitle.setTitleText(false, courseMo.title, mSearchValue, !TextUtils.isEmpty(courseMo.subjectStr) ? courseMo.subjectStr.substring(0, 1) : "", courseMo.subjectId);
                        } else {
                            searchCourseHolder.tvCourseTitle.setTitleText(true, courseMo.title, mSearchValue, !TextUtils.isEmpty(courseMo.subjectStr) ? courseMo.subjectStr.substring(0, 1) : "", courseMo.subjectId);
                        }
                        // A room id exactly equal to the keyword is coloured c5, any other room id
                        // b5; a null room id clears the text.
                        if (courseMo.getRoomId() != null) {
                            if (courseMo.getRoomId().equals(mSearchValue)) {
                                searchCourseHolder.tvCourseTitle.setRoomIdColor(R.color.c5);
                            } else {
                                searchCourseHolder.tvCourseTitle.setRoomIdColor(R.color.b5);
                            }
                            searchCourseHolder.tvCourseTitle.setRoomId(mContext.getString(R.string.kuo_hao, CommonUtil.formatRoomId(courseMo.getRoomId())));
                        } else {
                            searchCourseHolder.tvCourseTitle.setRoomId("");
                        }

                        // Labels are cleared first because recycled holders still carry the
                        // previous row's labels; the subject label is added before the course's
                        // own labels.
                        searchCourseHolder.labelCourse.removeAllViews();
                        searchCourseHolder.labelCourse.addLabel(new LabelMo(courseMo.subjectStr), SizeUtils.dp2px(15), 10f, SizeUtils.dp2px(4), 0, R.color.c1);
                        searchCourseHolder.labelCourse.addLabel(courseMo.labelBOList, SizeUtils.dp2px(14), 10f, SizeUtils.dp2px(4));

                        // Price is built as spans: a currency sign at size 10 followed by the
                        // converted price at size 18.
                        List<Span> spans = new ArrayList();
                        spans.add(new Span.Builder("￥").absoluteSize(10).build());
                        spans.add(new Span.Builder(CommonUtil.getRealPrice(courseMo.price)).absoluteSize(18).build());

                        CharSequence spannedText = Trestle.getFormattedText(spans);
                        searchCourseHolder.labelCourse.addLabel(courseMo.labelBOList, SizeUtils.dp2px(14), 10f, SizeUtils.dp2px(4), mSearchValue);
                        searchCourseHolder.tvCoursePrice.setText(spannedText);
                        searchCourseHolder.tvCoursePrice.setTextColor(mContext.getResources().getColor(R.color.c5));
                        searchCourseHolder.tvCourseTime.setText(courseMo.beginTime);
                        searchCourseHolder.tvCourseDate.setText(courseMo.courseDate);
                        searchCourseHolder.tvCourseNum.setText(mContext.getString(R.string.join_num, courseMo.subscribeNumber));
                        ImageLoaderUtil.loadImage(searchCourseHolder.ivCourseCover, courseMo.coverImg);
                        // The teacher block is always made visible, with a default avatar used
                        // when the image cannot be loaded, and the keyword is highlighted in c5
                        // inside the teacher name.
                        searchCourseHolder.rlCourseTeacher.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.loadImage(searchCourseHolder.ivCourseTeacher, courseMo.teacherAvatarUrl, R.drawable.ic_teacher_default_avatar);
                        searchCourseHolder.tvCourseTeacher.setText(CommonUtil.targetColorUtil(courseMo.teacherName, mSearchValue, getResources().getColor(R.color.c5)));
                        break;

                    case TYPE_SEARCH_WEIKE:
                        // WeiKe rows index mWeiKeMoList directly by position, so this branch
                        // expects the list to hold at least getItemCount() entries.
                        WeKeListResp.ContentBean contentBean = mWeiKeMoList.get(position);
                        WeiKeViewHolder weiKeViewHolder = (WeiKeViewHolder) holder;
                        ImageLoaderUtil.loadImage(weiKeViewHolder.mIvBgIcon, contentBean.coverUrl);
                        weiKeViewHolder.mTvTitle.setText(contentBean.name);
                        weiKeViewHolder.mTvAuthor.setText(contentBean.teacherName);
                        ImageLoaderUtil.loadImage(weiKeViewHolder.mCivAvatar, contentBean.teacherAvatar, R.drawable.ic_teacher_default_avatar);
                        weiKeViewHolder.mTvDate.setText(contentBean.createTime);
                        weiKeViewHolder.mLookNum.setText(getContext().getString(R.string.look_num_people, String.valueOf(contentBean.browseTimes)));
                        // type 2 is labelled as a picture WeiKe; every other type gets the other
                        // label.
                        if (contentBean.type == 2) {
                            weiKeViewHolder.mTvWeiKeType.setText(R.string.pic_wei_ke);
                        } else {
                            weiKeViewHolder.mTvWeiKeType.setText(R.string.wb_wei_ke);
                        }
                        break;
                }

            }

            @Override
            public int getItemCount() {
                // Sums both course counts and the WeiKe list size; clearData and updateSearchInfo
                // keep the unused part at zero only for the lists they reset.
                return mUseCourseCount + mUseClassCount + mWeiKeMoList.size();
            }

            @Override
            public int getItemViewType(int position) {
                return isWeiKe ? TYPE_SEARCH_WEIKE : TYPE_SEARCH_COURSE;
            }
        };

        // Vertical, non-reversed list.
        searchAllRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        searchAllRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Only switches to the placeholder; the loaded data stays in the adapter.
     */
    public void searchEmpty() {
        setEmptyShowing(true, mContext.getString(R.string.search_nothing));
    }

    /**
     * Replaces the WeiKe rows with the contents of resp, which must not be null. The empty
     * placeholder is not hidden here; only updateSearchInfo hides it.
     */
    public void setWeiKeSearchData(List<WeKeListResp.ContentBean> resp) {
        mWeiKeMoList.clear();
        mWeiKeMoList.addAll(resp);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the WeiKe, normal and shown lists and zeroes both shown counts, so getItemCount
     * returns 0. mClassList and the full-result counts keep their values until the next
     * updateSearchInfo.
     */
    public void clearData() {
        if (mWeiKeMoList != null) {
            mWeiKeMoList.clear();
        }
        if (mCourseList != null) {
            mCourseList.clear();
        }
        if (mUseCourseList != null) {
            mUseCourseList.clear();
        }
        mUseCourseCount = 0;
        mUseClassCount = 0;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the placeholder and resets all counts, then copies both groups and builds
     * mUseCourseList from the first LIMIT_COUNT of each. ownCourseResp and its data must be
     * non-null. For example, 7 normal and 2 class results give 5 normal rows plus 2 class rows, 7
     * in all.
     */
    public void updateSearchInfo(SearchOwnCourseResp ownCourseResp, String mSearchValue) {

        setEmptyShowing(false, "");

        mCourseCount = 0;
        mClassCount = 0;
        mUseCourseCount = 0;
        mUseClassCount = 0;
        this.mSearchValue = mSearchValue;

        // The lists are created on first use and cleared on every call, so objects handed earlier
        // to SearchResultActivity get their contents replaced.
        if (mCourseList == null) {
            mCourseList = new ArrayList<>();
        }
        mCourseList.clear();
        if (mClassList == null) {
            mClassList = new ArrayList<>();
        }
        mClassList.clear();
        if (mUseCourseList == null) {
            mUseCourseList = new ArrayList<>();
        }
        mUseCourseList.clear();

        // A null group counts as zero results, so that group adds no rows.
        ArrayList<CourseMo> courseData = ownCourseResp.data.courseData;
        if (courseData != null) {
            mCourseList.addAll(courseData);
            mCourseCount = ownCourseResp.data.courseData.size();
        }
        ArrayList<CourseMo> classData = ownCourseResp.data.classData;
        if (classData != null) {
            mClassList.addAll(classData);
            mClassCount = ownCourseResp.data.classData.size();
        }

        // Normal rows are appended first so positions 0 to mUseCourseCount - 1 are normal courses,
        // matching the header and "more" checks in binding.
        if (mCourseCount > LIMIT_COUNT) {
            mUseCourseCount = LIMIT_COUNT;
            for (int i = 0; i < LIMIT_COUNT; i++) {
                mUseCourseList.add(mCourseList.get(i));
            }
        } else {
            mUseCourseCount = mCourseCount;
            mUseCourseList.addAll(mCourseList);
        }

        // Class rows follow the normal rows and are sliced the same way.
        if (mClassCount > LIMIT_COUNT) {
            mUseClassCount = LIMIT_COUNT;
            for (int i = 0; i < LIMIT_COUNT; i++) {
                mUseCourseList.add(mClassList.get(i));
            }
        } else {
            mUseClassCount = mClassCount;
            mUseCourseList.addAll(mClassList);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows either the list or the placeholder, never both. The stub is inflated only while
     * emptyView is null, because a ViewStub can be inflated only once.
     */
    private void setEmptyShowing(boolean showing, String title) {
        if (showing) {
            if (emptyView == null) {
                View view = viewStubEmpty.inflate();
                emptyView = new UnusualView(getContext(), view);
            }
            searchAllRecyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            emptyView.setTitle(title);
            emptyView.setIvContent(R.drawable.no_content);
        } else {
            searchAllRecyclerView.setVisibility(VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
        }
    }

    /**
     * Holds one course row; its views are looked up once here and filled in on each bind.
     */
    public class SearchCourseHolder extends RecyclerView.ViewHolder {

        LinearLayout llCourseHeader;

        TextView tvCourseHeader;

        RelativeLayout rlCourseInfo;

        ImageView ivCourseCover;

        TextView tvCourseTime;

        ImageView ivCourseMethod;

        CustomTitleLayout tvCourseTitle;

        TextView tvRoomId;

        TextView tvCourseDate;

        TextView tvCourseNum;

        TextView tvCoursePrice;

        LinearLayout llMore;

        RelativeLayout rlCourseTeacher;

        CircleImageView ivCourseTeacher;

        TextView tvCourseTeacher;

        ShowLabelsView labelCourse;

        RelativeLayout rlTimeLineTitle;

        TextView tvTimeLineTop;

        TextView tvTime;

        LinearLayout llCourseTimeLine;

        public SearchCourseHolder(View itemView) {
            super(itemView);
            llCourseHeader = ((LinearLayout) itemView.findViewById(R.id.ll_course_header));
            tvCourseHeader = ((TextView) itemView.findViewById(R.id.tv_course_header));
            rlCourseInfo = ((RelativeLayout) itemView.findViewById(R.id.rl_course_info));
            ivCourseCover = ((ImageView) itemView.findViewById(R.id.iv_course_cover));
            tvCourseTime = ((TextView) itemView.findViewById(R.id.tv_course_time));
            ivCourseMethod = ((ImageView) itemView.findViewById(R.id.iv_course_method));
            tvCourseTitle = ((CustomTitleLayout) itemView.findViewById(R.id.tv_course_title));
            tvRoomId = ((TextView) itemView.findViewById(R.id.tv_room_id));
            tvCourseDate = ((TextView) itemView.findViewById(R.id.tv_course_date));
            tvCourseNum = ((TextView) itemView.findViewById(R.id.tv_course_num));
            tvCoursePrice = ((TextView) itemView.findViewById(R.id.tv_course_price));
            llMore = ((LinearLayout) itemView.findViewById(R.id.ll_more));
            rlCourseTeacher = ((RelativeLayout) itemView.findViewById(R.id.rl_course_teacher));
            ivCourseTeacher = ((CircleImageView) itemView.findViewById(R.id.iv_course_teacher));
            tvCourseTeacher = ((TextView) itemView.findViewById(R.id.tv_course_teacher));
            labelCourse = ((ShowLabelsView) itemView.findViewById(R.id.label_course));
            rlTimeLineTitle = ((RelativeLayout) itemView.findViewById(R.id.rl_timeline_title));
            tvTimeLineTop = ((TextView) itemView.findViewById(R.id.tv_timeline_top));
            tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
            llCourseTimeLine = ((LinearLayout) itemView.findViewById(R.id.ll_course_timeline));

            // Clicks read the course by layout position from mUseCourseList and start an implicit
            // intent whose action is this app's package name plus ".MESSAGE_COURSE_DETAIL",
            // carrying the course id as "course_id".
            rlCourseInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseMo courseMo = mUseCourseList.get(getLayoutPosition());
                    Intent intent = new Intent(getContext().getPackageName() + ".MESSAGE_COURSE_DETAIL");
                    intent.putExtra("course_id", courseMo.id);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Holds one WeiKe row and decides where a click on it leads.
     */
    private class WeiKeViewHolder extends BaseViewHolder {

        private final LinearLayout mRootView;

        private final CircleImageView mCivAvatar;

        private final ImageView mIvBgIcon;

        private final TextView mLookNum;

        private final TextView mTvAuthor;

        private final TextView mTvDate;

        private final TextView mTvTitle;

        private final TextView mTvWeiKeType;

        public WeiKeViewHolder(View itemView) {
            super(itemView);
            mRootView = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
            mIvBgIcon = (ImageView) itemView.findViewById(R.id.iv_bg_icon);
            mTvWeiKeType = (TextView) itemView.findViewById(R.id.tv_wei_ke_type);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mLookNum = (TextView) itemView.findViewById(R.id.tv_look_num);
            mCivAvatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            mTvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);

            // For type 2 the WeiKe opens in the section list only when it has a positive teacher
            // id equal to the stored user's id; every other type 2 case goes through openWeiKe.
            // Any other type opens the web preview with shareUrl as stored.
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeKeListResp.ContentBean contentMo = mWeiKeMoList.get(getLayoutPosition());
                    if (contentMo.type == 2) {
                        if (contentMo.teacherId > 0L) {
                            if (currentUserId != -1L) {
                                if (currentUserId == contentMo.teacherId) {
                                    WeiKeSectionListActivity.startWeikeSectionListActivity(mContext, contentMo.getMicroMo());
                                } else {
                                    openWeiKe(contentMo);
                                }
                            } else {
                                openWeiKe(contentMo);
                            }
                        } else {
                            openWeiKe(contentMo);
                        }
                    } else {
                        MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, contentMo.shareUrl);
                    }
                }
            });
        }

        private void openWeiKe(WeKeListResp.ContentBean contentMo) {
            if (!TextUtils.isEmpty(contentMo.shareUrl)) {
                if (!contentMo.shareUrl.startsWith("http://") && !contentMo.shareUrl.startsWith("https://")) {
                    contentMo.shareUrl = "http://" + contentMo.shareUrl;
                }
                MicroWebPreviewActivity.startSmallWeiKePreviewActivity(mContext, contentMo.shareUrl);
            }
        }
    }
}
