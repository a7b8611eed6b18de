/*
 * Shows a vertical list of search results of one of two kinds, chosen by an int mode read from the
 * launching intent: mode 0 lists CourseMo items and mode 1 lists ClassMo items. onCreate reads the
 * mode and the query, sets the title, asks the SearchPresenter to search and installs an adapter
 * that starts with no rows. When the presenter calls onSuccess with the request type and the
 * response, the list for that type is replaced and the adapter is refreshed. The adapter, the two
 * data holders and their click handlers all read the same list fields, and every list gets one
 * footer row after its last item.
 */
package com.abc.agency.baseui.ui.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.resp.search.SearchClassResp;
import com.abc.agency.baseapi.resp.search.SearchCourseResp;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.search.ISearchView;
import com.abc.agency.baseui.presenter.search.SearchPresenter;
import com.abc.agency.baseui.ui.activity.ActionBarActivity;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.etiennelawlor.trestle.library.Span;
import com.etiennelawlor.trestle.library.Trestle;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * <搜索精品课程/私教课程Activity>
 */
public class FindSearchResultActivity extends ActionBarActivity<SearchPresenter> implements ISearchView {

    private static final String TAG = FindSearchResultActivity.class.getSimpleName();
    /**
     * Intent extra keys shared by the static launcher and onCreate, so both sides must use the
     * same strings.
     */
    private static final String RESULT_MODE = "result_mode";
    private static final String SEARCH_STR = "search_str";

    /**
     * Request type tags passed to the presenter and handed back as data[0] in onSuccess, where
     * they decide which response class data[1] is cast to.
     */
    private static final int TYPE_SEARCH_COURSE = 0;
    private static final int TYPE_SEARCH_CLASS = 1;

    /**
     * The result modes; any other value leaves the title unset, sends no request and gives an
     * adapter with zero rows.
     */
    private static final int MODE_COURSE = 0;
    private static final int MODE_CLASS = 1;

    /**
     * Adapter view types: data rows come first, then a single footer row at the index equal to the
     * list size.
     */
    private static final int VIEW_TYPE_DATA = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    RecyclerView searchRecyclerView;

    private int mResultMode;
    private String mSearchStr;
    /**
     * Null until the first successful response; while the list for the current mode is null the
     * adapter counts zero rows.
     */
    private ArrayList<CourseMo> mCourseMos;
    private ArrayList<ClassMo> mClassMos;
    private RecyclerView.Adapter mAdapter;

    /**
     * The mode constants are private, so callers must pass the literal 0 for courses or 1 for
     * classes.
     */
    public static void startFindSearchResultActivity(Activity activity, int resultMode, String searchStr) {
        Intent intent = new Intent(activity, FindSearchResultActivity.class);
        intent.putExtra(RESULT_MODE, resultMode);
        intent.putExtra(SEARCH_STR, searchStr);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_result_view);
        // -1 is the fallback when no mode was supplied, and it matches neither mode.
        mResultMode = getIntent().getIntExtra(RESULT_MODE, -1);
        mSearchStr = getIntent().getStringExtra(SEARCH_STR);
        // initView must run before initData, because initData attaches the adapter to the
        // RecyclerView looked up there.
        initView();
        initData();
        CrashReport.setUserSceneTag(this, 62977);
    }

    private void initView() {
        searchRecyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        if (mResultMode == MODE_COURSE) {
            //普通课程
            setTitle(getString(R.string.normal_course));
        } else if (mResultMode == MODE_CLASS) {
            //精品课程
            setTitle(getString(R.string.class_course));
        }
        showBackIcon();
    }

    /**
     * The request is sent before the adapter is built; onSuccess notifies mAdapter, so the adapter
     * must be assigned by the time any response is delivered.
     */
    private void initData() {
        if (mResultMode == MODE_COURSE) {
            mPresenter.searchCourse(TYPE_SEARCH_COURSE, mSearchStr);
        } else if (mResultMode == MODE_CLASS) {
            mPresenter.searchClass(TYPE_SEARCH_CLASS, mSearchStr);
        }

        mAdapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The footer only shows the no-more-results layout and holds no data.
                if (viewType == VIEW_TYPE_FOOTER) {
                    View view = getLayoutInflater().inflate(R.layout.footer_search_result_view, parent, false);
                    return new NoMoreHolder(view);
                } else {
                    if (mResultMode == MODE_COURSE) {
                        //普通课程
                        View view = getLayoutInflater().inflate(R.layout.item_course_discover, parent, false);
                        return new TeacherClassHolder(view);
                    } else if (mResultMode == MODE_CLASS) {
                        //精品课程
                        View view = getLayoutInflater().inflate(R.layout.item_fine_class_new, parent, false);
                        return new FineClassHolder(view);
                    } else {
                        // Not reached in practice, because getItemCount returns 0 for any other
                        // mode, so no view is ever requested.
                        return null;
                    }
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Footer rows need no binding; data positions map straight to list indexes because
                // the footer is always last.
                if (getItemViewType(position) == VIEW_TYPE_DATA) {
                    if (mResultMode == MODE_COURSE) {
                        ((TeacherClassHolder) holder).bind(position);
                    } else if (mResultMode == MODE_CLASS) {
                        ClassMo classMo = mClassMos.get(position);
                        FineClassHolder fineClassHolder = (FineClassHolder) holder;
                        ImageLoaderUtil.loadImage(fineClassHolder.mIvIcon, classMo.classLogoUrl, R.drawable.class_default);
                        fineClassHolder.mTvTitle.setText(classMo.classTitle);
                        fineClassHolder.mTvDate.setText(classMo.classTimeStr);
                        // A price of exactly 0 shows the free label in the free colour; any other
                        // value is formatted by CommonUtil.diffSizeString from the currency string
                        // and the price. The colour is set in both branches so a recycled holder
                        // never keeps the other branch's colour.
                        if (classMo.price == 0) {
                            fineClassHolder.mTvPrice.setTextColor(getResources().getColor(R.color.free_color));
                            fineClassHolder.mTvPrice.setText(R.string.free);
                        } else {
                            fineClassHolder.mTvPrice.setTextColor(getResources().getColor(R.color.c5));
                            fineClassHolder.mTvPrice.setText(CommonUtil.diffSizeString(getString(R.string.rmb2), String.valueOf(classMo.price), 10, 21));
                        }
                        fineClassHolder.mTvPeople.setText(getResources().getString(R.string.join_num, classMo.studentCount));
                    }
                }
            }

            @Override
            public int getItemCount() {
                if (mResultMode == MODE_COURSE) {
                    // One extra row for the footer: a 3-item result gives 4 rows, and an empty but
                    // non-null result gives 1 row showing only the footer.
                    return mCourseMos == null ? 0 : mCourseMos.size() + 1;
                } else if (mResultMode == MODE_CLASS) {
                    return mClassMos == null ? 0 : mClassMos.size() + 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Only called for positions below getItemCount, so the list is non-null here; the
                // position equal to its size is the footer, e.g. position 3 of a 3-item list.
                if (mResultMode == MODE_COURSE) {
                    if (position == mCourseMos.size()) {
                        return VIEW_TYPE_FOOTER;
                    }
                } else if (mResultMode == MODE_CLASS) {
                    if (position == mClassMos.size()) {
                        return VIEW_TYPE_FOOTER;
                    }
                }
                return VIEW_TYPE_DATA;
            }
        };

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
        searchRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onSuccess(Object... data) {
        super.onSuccess(data);
        // data[0] is the request type echoed back by the presenter and data[1] is the response for
        // it.
        int type = (int) data[0];
        if (type == TYPE_SEARCH_COURSE) {
            SearchCourseResp resp = (SearchCourseResp) data[1];
            if (mCourseMos == null) {
                mCourseMos = new ArrayList<>();
            }
            // The previous list is emptied and the field then points at resp.data, so the adapter
            // reads the new list directly; a null resp.data gives zero rows.
            mCourseMos.clear();
            mCourseMos = resp.data;
            mAdapter.notifyDataSetChanged();
        } else if (type == TYPE_SEARCH_CLASS) {
            SearchClassResp resp = (SearchClassResp) data[1];
            if (mClassMos == null) {
                mClassMos = new ArrayList<>();
            }
            mClassMos.clear();
            mClassMos = resp.data;
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Creates the presenter on the first call and returns the same instance on later calls.
     */
    @Override
    protected SearchPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new SearchPresenter(this);
        }
        return mPresenter;
    }


    /**
     * Holder for the footer row; it has no fields to bind.
     */
    public class NoMoreHolder extends RecyclerView.ViewHolder {

        NoMoreHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for a class row in MODE_CLASS; its views are filled in onBindViewHolder rather than
     * by a bind method.
     */
    public class FineClassHolder extends BaseViewHolder {
        TextView mTvTitle;
        TextView mTvPeople;
        TextView mTvDate;
        TextView mTvPrice;
        CardView mRlMain;
        ImageView mIvIcon;

        FineClassHolder(View view) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvPeople = (TextView) view.findViewById(R.id.tv_people);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mRlMain = (CardView) view.findViewById(R.id.card_view_main);
            mIvIcon = (ImageView) view.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            mRlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition indexes mClassMos directly, which holds because data rows
                    // come before the footer and only data rows have this listener. The detail
                    // screen is opened by an implicit action built from the package name, carrying
                    // the whole ClassMo.
                    ClassMo classMo = mClassMos.get(getLayoutPosition());
                    Intent intent = new Intent(getPackageName() + ".CLASS_DETAIL");
                    intent.putExtra("ClassMo", classMo);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Holder for a course row in MODE_COURSE, filled by bind from mCourseMos.
     */
    public class TeacherClassHolder extends BaseViewHolder {
        ImageView mIvPicture;
        CustomTitleLayout mTvTitle;
        TextView mTvPrice;
        CircleImageView mCivAvatar;
        TextView mTvAuthor;
        LinearLayout mLlMain;
        TextView mTvBeginTime;
        FrameLayout mFlCourseDes;
        TextView mTvCourseDes;
        TextView mTvSignUpNum;
        TextView mTvRoomId;
        //直播or互动
        ImageView mIvCourseMethod;
        //时间
        TextView mTvDate;

        TeacherClassHolder(View view) {
            super(view);
            mIvPicture = (ImageView) view.findViewById(R.id.iv_picture);
            mTvTitle = (CustomTitleLayout) view.findViewById(R.id.custom_title);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mCivAvatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
            mTvAuthor = (TextView) view.findViewById(R.id.tv_author);
            mLlMain = (LinearLayout) view.findViewById(R.id.ll_main);
            mTvBeginTime = (TextView) view.findViewById(R.id.tv_begintime);
            mFlCourseDes = (FrameLayout) view.findViewById(R.id.fl_course_des);
            mTvCourseDes = (TextView) view.findViewById(R.id.tv_course_des);
            mTvSignUpNum = (TextView) view.findViewById(R.id.tv_sign_up_num);
            mTvRoomId = (TextView) view.findViewById(R.id.tv_room_id);
            mIvCourseMethod = (ImageView) view.findViewById(R.id.iv_course_method);
            mTvDate = (TextView) view.findViewById(R.id.tv_date);

            mLlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the course detail screen through an implicit action built from the
                    // package name, passing only the course id.
                    CourseMo courseMo = mCourseMos.get(getLayoutPosition());
                    Intent intent = new Intent(getPackageName() + ".MESSAGE_COURSE_DETAIL");
                    intent.putExtra("course_id", courseMo.id);
                    startActivity(intent);
                }
            });
        }

        /**
         * Sets every view on each call, so a recycled holder shows nothing left over from an
         * earlier row.
         */
        public void bind(int position) {
            CourseMo classMo = mCourseMos.get(position);
            // Only the row at position 0 sets a tag on its main layout, the string view0.
            if (position == 0) {
                mLlMain.setTag("view" + position);
            }
            // typeId 1 passes false as the first argument to setTitleText and any other value
            // passes true; the subject label is the first character of subjectStr, or empty when
            // it is null or empty.
            if (classMo.typeId == 1) {
                mTvTitle.setTitleText(false, classMo.title, classMo.subjectStr != null && classMo.subjectStr.length() > 0 ? classMo.subjectStr.substring(0, 1) : "", classMo.subjectId);
            } else {
                mTvTitle.setTitleText(true, classMo.title, classMo.subjectStr != null && classMo.subjectStr.length() > 0 ? classMo.subjectStr.substring(0, 1) : "", classMo.subjectId);
            }
            // The room id is shown only when present, formatted by CommonUtil.formatRoomId and
            // wrapped in the kuo_hao string.
            if (classMo.getRoomId() != null) {
                mTvTitle.setRoomId(getString(R.string.kuo_hao, CommonUtil.formatRoomId(classMo.getRoomId())));
            } else {
                mTvTitle.setRoomId("");
            }
            mTvAuthor.setText(classMo.teacherName);
            ImageLoaderUtil.loadImage(mCivAvatar, classMo.teacherAvatarUrl, R.drawable.ic_teacher_default_avatar);
            // The price text is two spans, a yen sign at absolute size 10 and the value from
            // CommonUtil.getRealPrice at size 18, joined by Trestle.
            List<Span> spans = new ArrayList<>();
            spans.add(new Span.Builder("￥").absoluteSize(10).build());
            spans.add(new Span.Builder(CommonUtil.getRealPrice(classMo.price)).absoluteSize(18).build());
            CharSequence charSequence = Trestle.getFormattedText(spans);
            mTvPrice.setText(charSequence);
            mTvPrice.setTextColor(getResources().getColor(R.color.c5));
            // liveTypeId 1 shows the live icon; any other value shows the interactive icon.
            if (classMo.liveTypeId == 1) {
                mIvCourseMethod.setImageResource(R.drawable.live_class_small);
            } else {
                mIvCourseMethod.setImageResource(R.drawable.interactive_class_small);
            }
            mTvSignUpNum.setText(getString(R.string.join_num, classMo.subscribeNumber));
            mTvBeginTime.setText(classMo.beginTime);
            mTvCourseDes.setText(classMo.statusDesc);
            // courseStatus 3 shows the status banner with the on-air icon at its minimum size, 2
            // shows the banner with no icon, and anything else hides it. setBounds is needed
            // because setCompoundDrawables draws nothing without bounds, and the other branches
            // clear the icon so recycled rows drop it.
            if (classMo.courseStatus == 3) {
                mFlCourseDes.setVisibility(View.VISIBLE);
                Drawable drawable = getResources().getDrawable(R.drawable.onair);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvCourseDes.setCompoundDrawables(drawable, null, null, null);
            } else if (classMo.courseStatus == 2) {
                mFlCourseDes.setVisibility(View.VISIBLE);
                mTvCourseDes.setCompoundDrawables(null, null, null, null);
            } else {
                mFlCourseDes.setVisibility(View.GONE);
                mTvCourseDes.setCompoundDrawables(null, null, null, null);

            }
            ImageLoaderUtil.loadImage(mIvPicture, classMo.coverImg, R.color.c1);
        }

    }

    /**
     * Required by ISearchView; this screen ignores collect and thumb-up results.
     */
    @Override
    public void onCollectResult(int type, boolean isSuccess) {
    }

    @Override
    public void onThumbUpResult(int type, boolean isSuccess) {

    }
}
