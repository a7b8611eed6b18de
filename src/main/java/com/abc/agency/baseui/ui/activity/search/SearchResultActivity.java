/*
 * Shows a list of courses handed over by the caller in a vertical RecyclerView, titled by mode,
 * with a fixed footer row at the end. The static starter packs the course list, mode and search
 * keyword into the Intent. onCreate reads them back before initView and initData run, so the
 * adapter built in initData can index the list directly. Each data row highlights what matches the
 * keyword: the room id changes color on an exact match, the teacher name goes through a coloring
 * helper, and the labels view receives the keyword. Tapping a row's info area opens course detail
 * through an implicit Intent that carries the course id.
 */
package com.abc.agency.baseui.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.search.ISearchView;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends ActionBarActivity implements ISearchView {

    private static final String TAG = SearchResultActivity.class.getSimpleName();

    /**
     * Extra keys shared by the static starter and onCreate. If only one side is changed, onCreate
     * reads null, or -1 for the mode.
     */
    private static final String COURSE_MOS = "course_list";
    private static final String COURSE_MODE = "course_mode";
    private static final String SECRCH_STR = "search_str";

    /**
     * Values for the mode extra. initView compares the mode against the literals 0 and 1, which
     * equal these.
     */
    public static final int MODE_COURSE = 0;
    public static final int MODE_CLASS = 1;

    private static final int TYPE_SEARCH_COURSE = 0;
    private static final int TYPE_SEARCH_CLASS = 1;

    RecyclerView searchRecyclerView;
    private RecyclerView.Adapter mAdapter;

    /**
     * Courses received through the Intent. The adapter reads row positions straight from this
     * list, and its size marks where the footer row sits.
     */
    private ArrayList<CourseMo> mCourseMos;

    private int mCourseMode;

    /**
     * 搜索的关键词
     */
    private String mSearchValue;

    /**
     * RecyclerView的两种布局
     */
    private static final int VIEW_TYPE_DATA = 0;
    /**
     * The footer type applies to exactly one row, position mCourseMos.size(). Every lower position
     * is a data row.
     */
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * The list is put as a Parcelable list extra, which onCreate reads back with
     * getParcelableArrayListExtra.
     */
    public static void startSearchResultActivity(Activity activity, int mode, ArrayList<CourseMo> mCourseMos,
                                                 String searchValue) {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra(COURSE_MOS, mCourseMos);
        intent.putExtra(COURSE_MODE, mode);
        intent.putExtra(SECRCH_STR, searchValue);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_result_view);
        // These fields must be filled before initView and initData, because the title choice and
        // the adapter read them.
        mCourseMos = getIntent().getParcelableArrayListExtra(COURSE_MOS);
        // -1 is the default when no mode was passed. Neither title branch in initView matches it,
        // so no title is set.
        mCourseMode = getIntent().getIntExtra(COURSE_MODE, -1);
        mSearchValue = getIntent().getStringExtra(SECRCH_STR);
        initView();
        initData();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        searchRecyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        if (mCourseMode == 0) {
            setTitle(getString(R.string.normal_course));
        } else if (mCourseMode == 1) {
            setTitle(getString(R.string.class_course));
        }
        showBackIcon();
    }

    /**
     * Builds an anonymous adapter over the mCourseMos field and attaches it with a vertical,
     * non-reversed LinearLayoutManager. The adapter reads the field at each call rather than
     * keeping its own list.
     */
    private void initData() {
        mAdapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Footer rows get their own layout and a holder with no bound views. Every other
                // view type gets the course item layout.
                if (viewType == VIEW_TYPE_FOOTER) {
                    View view = getLayoutInflater().inflate(R.layout.footer_search_result_view, parent, false);
                    return new NoMoreHolder(view);
                }

                View view = getLayoutInflater().inflate(R.layout.item_info_course, parent, false);
                return new SearchCourseHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // The footer has nothing to bind, so binding stops here. This keeps the cast to
                // SearchCourseHolder below limited to data rows.
                if (getItemViewType(position) != VIEW_TYPE_DATA) {
                    return;
                }

                CourseMo mCourseMo = mCourseMos.get(position);
                final SearchCourseHolder courseHolder = (SearchCourseHolder) holder;
                // A liveTypeId of 1 picks the live-class icon; any other value, 0 included, gets
                // the interactive-class icon.
                if (mCourseMo.liveTypeId == 1) {
                    //直播课
                    ((SearchCourseHolder) holder).ivCourseMethod.setBackgroundResource(R.drawable.live_class_small);
                } else {
                    //互动课
                    ((SearchCourseHolder) holder).ivCourseMethod.setBackgroundResource(R.drawable.interactive_class_small);
                }

                // Only exact equality with the keyword switches the room id to color c5; a keyword
                // that is just part of the id leaves it b5. The id is formatted by
                // CommonUtil.formatRoomId and wrapped in the kuo_hao string.
                if (mCourseMo.getRoomId() != null) {
                    if (mCourseMo.getRoomId().equals(mSearchValue)) {
                        ((SearchCourseHolder) holder).tvCourseTitle.setRoomIdColor(R.color.c5);
                    } else {
                        ((SearchCourseHolder) holder).tvCourseTitle.setRoomIdColor(R.color.b5);
                    }
                    ((SearchCourseHolder) holder).tvCourseTitle.setRoomId(getString(R.string.kuo_hao,
                            CommonUtil.formatRoomId(mCourseMo.getRoomId())));
                } else {
                    ((SearchCourseHolder) holder).tvCourseTitle.setRoomIdColor(R.color.b5);
                    ((SearchCourseHolder) holder).tvCourseTitle.setRoomId("");
                }
                ((SearchCourseHolder) holder).tvCourseTitle.setTitleText(mCourseMo.title);

                //给欲鉴定的TextView先设置一个高亮的变色
                courseHolder.labelCourse.addLabel(mCourseMo.labelBOList, SizeUtils.dp2px(14), 10f, SizeUtils.dp2px(4), mSearchValue);


                // The price is built from two spans: a ￥ sign at absolute size 10 and the value
                // from CommonUtil.getRealPrice at size 18. Trestle joins them into one
                // CharSequence so both sizes show in the same TextView.
                List<Span> spans = new ArrayList<>();
                Span span = new Span.Builder("￥").absoluteSize(10).build();
                spans.add(span);
                spans.add(new Span.Builder(CommonUtil.getRealPrice((mCourseMo.price))).absoluteSize(18).build());
                CharSequence formattedText = Trestle.getFormattedText(spans);
                ((SearchCourseHolder) holder).tvCoursePrice.setText(formattedText);
                ((SearchCourseHolder) holder).tvCoursePrice.setTextColor(getResources().getColor(R.color.c5));
                ((SearchCourseHolder) holder).tvCourseTime.setText(mCourseMo.beginTime);
                ((SearchCourseHolder) holder).tvCourseDate.setText(mCourseMo.courseDate);
                ((SearchCourseHolder) holder).tvCourseNum.setText(getString(R.string.join_num,
                        mCourseMo.subscribeNumber));
                //加载图片
                ImageLoaderUtil.loadImage(((SearchCourseHolder) holder).ivCourseCover, mCourseMo.coverImg);
                ((SearchCourseHolder) holder).rlCourseTeacher.setVisibility(View.VISIBLE);
                // The teacher row is made visible on every bind, so it shows for each data row
                // whatever a reused holder showed before. The teacher name is passed with the
                // keyword and color c5 to CommonUtil.targetColorUtil for highlighting.
                ImageLoaderUtil.loadImage(((SearchCourseHolder) holder).ivCourseTeacher, mCourseMo.teacherAvatarUrl);
                ((SearchCourseHolder) holder).tvCourseTeacher.setText(CommonUtil.targetColorUtil(mCourseMo.teacherName, mSearchValue, getResources().getColor(R.color.c5)));
            }

            @Override
            public int getItemCount() {
                // One extra item is counted for the footer: 5 courses give 6 items, with the
                // footer at position 5. An empty list gives 1, the footer alone, and a null list
                // gives 0, so nothing is shown.
                if (mCourseMos != null) {
                    return mCourseMos.size() + 1;
                }
                return 0;
            }

            // A position equal to the list size is the last counted item, the footer. For example,
            // with 3 courses, positions 0 to 2 are data rows and 3 is the footer.
            @Override
            public int getItemViewType(int position) {
                // The footer view needs a viewtype
                if (position == mCourseMos.size()) {
                    return VIEW_TYPE_FOOTER;
                } else
                    return VIEW_TYPE_DATA;
            }
        };
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onThumbUpResult(int pos, boolean result) {

    }

    @Override
    public void onCollectResult(int pos, boolean result) {

    }

    /**
     * Holder for the footer row. It keeps no view references because nothing is bound to it.
     */
    public class NoMoreHolder extends RecyclerView.ViewHolder {
        public NoMoreHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one course item, looked up once at creation so that binding does not
     * repeat findViewById calls.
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
            llCourseHeader = (LinearLayout) itemView.findViewById(R.id.ll_course_header);
            tvCourseHeader = (TextView) itemView.findViewById(R.id.tv_course_header);
            rlCourseInfo = (RelativeLayout) itemView.findViewById(R.id.rl_course_info);
            ivCourseCover = (ImageView) itemView.findViewById(R.id.iv_course_cover);
            tvCourseTime = (TextView) itemView.findViewById(R.id.tv_course_time);
            ivCourseMethod = (ImageView) itemView.findViewById(R.id.iv_course_method);
            tvCourseTitle = (CustomTitleLayout) itemView.findViewById(R.id.tv_course_title);
            tvRoomId = (TextView) itemView.findViewById(R.id.tv_room_id);
            tvCourseDate = (TextView) itemView.findViewById(R.id.tv_course_date);
            tvCourseNum = (TextView) itemView.findViewById(R.id.tv_course_num);
            tvCoursePrice = (TextView) itemView.findViewById(R.id.tv_course_price);
            llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
            rlCourseTeacher = (RelativeLayout) itemView.findViewById(R.id.rl_course_teacher);
            ivCourseTeacher = (CircleImageView) itemView.findViewById(R.id.iv_course_teacher);
            tvCourseTeacher = (TextView) itemView.findViewById(R.id.tv_course_teacher);
            labelCourse = (ShowLabelsView) itemView.findViewById(R.id.label_course);
            rlTimeLineTitle = (RelativeLayout) itemView.findViewById(R.id.rl_timeline_title);
            tvTimeLineTop = (TextView) itemView.findViewById(R.id.tv_timeline_top);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            llCourseTimeLine = (LinearLayout) itemView.findViewById(R.id.ll_course_timeline);

            // The listener is set once per holder and looks up the course at click time through
            // getLayoutPosition. A recycled holder therefore opens the course it currently shows.
            rlCourseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseMo temCourseMo = mCourseMos.get(getLayoutPosition());
                    // The action is the app's package name followed by .MESSAGE_COURSE_DETAIL, so
                    // it resolves to an activity that declares this action. The course id travels
                    // as the course_id extra.
                    Intent intent = new Intent(getPackageName() + ".MESSAGE_COURSE_DETAIL");
                    intent.putExtra("course_id",
                            temCourseMo.id);
                    startActivity(intent);
                }
            });

        }
    }

}
