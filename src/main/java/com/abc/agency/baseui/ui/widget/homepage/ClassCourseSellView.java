/*
 * Shows a pull-to-refresh vertical list of class courses and, in its place, an empty-state or
 * network-error panel held in a ViewStub. The host supplies rows through setData, or calls
 * showEmptyView or showErrorView. Each of these stops the refresh spinner, and the panel methods
 * also clear the list. A pull gesture is only forwarded to the listener given to
 * setOnRefreshListener, so reloading is up to the host. The adapter and the row click handler both
 * read mArrayList, and a tap opens a detail screen through an implicit intent carrying the class
 * id.
 */
package com.abc.agency.baseui.ui.widget.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.CustomTitleLayout;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.abc.agency.baseui.ui.widget.SwipyAppBarScrollListener;
import com.abc.agency.baseui.utils.CommonUtil;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassCourseSellView extends FrameLayout {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyAdapter mAdapter;
    private ViewStub mViewStub;
    private onRefreshListener listener;
    /**
     * Backing list shared by the adapter and the row click handler; every change to it in this
     * class is followed by notifyDataSetChanged.
     */
    private ArrayList<ClassMo> mArrayList = new ArrayList<>();
    private static final String CLASS_ID = "ClassId";
    private static final String CLASS_MO = "ClassMo";
    private TextView mVsTvContent;
    private Button mVsButton;
    private TextView mTvDes;
    private ImageView mVsImg;
    /**
     * Becomes true once the stub is inflated; a ViewStub can be inflated only once, so later empty
     * or error calls must reuse the inflated views instead of inflating again.
     */
    private boolean isInflate = false;

    public ClassCourseSellView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClassCourseSellView(@NonNull Context context) {
        this(context, null);
    }

    public ClassCourseSellView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init() {
        // Inflates the page layout into this FrameLayout itself, so the findViewById calls must
        // come after it, and initListener needs the refresh layout and stub found here.
        inflate(getContext(), R.layout.class_course_page, this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mViewStub = findViewById(R.id.view_stub);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c1, R.color.c1, R.color.c1, R.color.c1);
        mAdapter = new MyAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(getContext(), 0, SizeUtils.dp2px(10)));
        mRecyclerView.setAdapter(mAdapter);
        initListener();
    }

    public void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener registered nothing reloads, and the spinner keeps turning until
                // setData, showEmptyView or showErrorView stops it.
                if (listener != null) {
                    listener.onPullToRefresh();
                }
            }
        });
        mViewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isInflate = true;
            }
        });
    }

    /**
     * Replaces all rows with mos and hides the panel; mos must not be null, because addAll would
     * throw.
     */
    public void setData(List<ClassMo> mos) {
        if (mViewStub != null) {
            // After inflation a ViewStub passes setVisibility on to the layout it inflated, so
            // this hides the panel; before inflation it only keeps the stub gone.
            mViewStub.setVisibility(GONE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mArrayList.clear();
        mArrayList.addAll(mos);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示空缺View
     */
    public void showEmptyView() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (isInflate) {
            setEmptyViewData();
            mViewStub.setVisibility(View.VISIBLE);

        } else {
            // inflate swaps the stub for its layout, which is visible at once, so this branch
            // needs no setVisibility call; the onInflate listener sets isInflate inside this call,
            // before the lookups below.
            mViewStub.inflate();
            mVsImg = (ImageView) findViewById(R.id.iv_view);
            mVsTvContent = (TextView) findViewById(R.id.tv_content);
            mTvDes = (TextView) findViewById(R.id.tv_des);
            mVsButton = (Button) findViewById(R.id.button);
            setEmptyViewData();
        }
    }

    private void setEmptyViewData() {
        if (mAdapter != null) {
            mArrayList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The list is cleared first so old rows do not show behind the panel. The image, text and
        // button are reset on every call because the same inflated views also serve the error
        // state.
        mVsImg.setImageDrawable(getResources().getDrawable(R.drawable.no_class_banji));
        mVsTvContent.setText(R.string.none_class_course);
        mVsButton.setVisibility(View.GONE);
    }

    /**
     * 显示网络异常错误View
     */
    public void showErrorView() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (isInflate) {
            setErrorViewData();
            mViewStub.setVisibility(View.VISIBLE);

        } else {
            mViewStub.inflate();
            mVsImg = (ImageView) findViewById(R.id.iv_view);
            mVsTvContent = (TextView) findViewById(R.id.tv_content);
            mVsButton = (Button) findViewById(R.id.button);
            setErrorViewData();
        }
    }

    private void setErrorViewData() {
        if (mAdapter != null) {
            mArrayList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Same steps as the empty state, but with the no-network image and message.
        mVsImg.setImageDrawable(getResources().getDrawable(R.drawable.nowifi));
        mVsTvContent.setText(getContext().getString(R.string.wifi_not_support));
        mVsButton.setVisibility(View.GONE);
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        this.listener = listener;
    }

    public interface onRefreshListener {
        void onPullToRefresh();
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        // Attaches only when all three views exist; each call adds one more scroll listener, which
        // links list scrolling with the app bar and the refresh layout.
        if (mRecyclerView != null && mSwipeRefreshLayout != null && appBarLayout != null) {
            mRecyclerView.addOnScrollListener(new SwipyAppBarScrollListener(appBarLayout, mSwipeRefreshLayout, mRecyclerView));
        }
    }

    public class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fine_class_new, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are read straight from mArrayList at the adapter position, so the list must not
            // change without a notify call.
            final ViewHolder viewholder = ((ViewHolder) holder);
            final ClassMo mo = mArrayList.get(position);
            ImageLoaderUtil.loadImage(viewholder.mIvIcon, mo.classLogoUrl, R.drawable.class_default);
            viewholder.mCustomTitle.setTitleTextColor(R.color.b1);
            viewholder.mCustomTitle.setTitleText(mo.classTitle);
            // The section count is put into a fixed phrase, run through CommonUtil.formatRoomId
            // and then formatted into the kuo_hao string resource.
            viewholder.mCustomTitle.setRoomId(getContext().getString(R.string.kuo_hao, CommonUtil.formatRoomId("共" + mo.courseNum + "小节")));
            viewholder.mTvDate.setText(mo.classTimeStr);
            viewholder.mTvPrice.setTextColor(getContext().getResources().getColor(R.color.c5));
            viewholder.mTvPrice.setText(CommonUtil.diffSizeString(getContext().getString(R.string.rmb2), CommonUtil.getRealPrice(mo.price), 21, 21));
            viewholder.mTvPeople.setText(getContext().getResources().getString(R.string.join_num, mo.studentCount));
            viewholder.mTxAuthor.setText(mo.teacherName);
            //设置精品课程的标签
            List<LabelMo> labelBOList = mo.labelBOList;
            // Visibility is set on both branches because holders are recycled; a null or empty
            // label list hides labels left from an earlier row.
            if (labelBOList != null && labelBOList.size() > 0) {
                viewholder.showLabelView.addLabel(mo.labelBOList, SizeUtils.dp2px(15), 9, SizeUtils.dp2px(4));
                viewholder.showLabelView.setVisibility(VISIBLE);
            } else {
                viewholder.showLabelView.setVisibility(GONE);
            }
            if (mo.atClass) {
                viewholder.imStatus.setVisibility(View.VISIBLE);
            } else {
                viewholder.imStatus.setVisibility(View.GONE);
            }
            // The dates are compared with the current time in epoch milliseconds. If now is 3000
            // and a course runs from 1000 to 5000, neither test holds, so the in-progress text and
            // background are used. A begin of 4000 would give not started, and an end of 2000
            // would give finished.
            Date date = new Date();
            if (mo.beginDate > date.getTime()) {
                viewholder.mFlCourseDes.setVisibility(View.VISIBLE);
                viewholder.mTvCourseDes.setText(getContext().getResources().getString(R.string.course_un_start));
                viewholder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_nobegin);
            } else if (mo.endDate < date.getTime()) {
                viewholder.mFlCourseDes.setVisibility(View.VISIBLE);
                viewholder.mTvCourseDes.setText(getContext().getResources().getString(R.string.course_finish));
                viewholder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_classover);
            } else {
                viewholder.mFlCourseDes.setVisibility(View.VISIBLE);
                viewholder.mTvCourseDes.setText(getContext().getResources().getString(R.string.course_already_start));
                viewholder.mTvCourseDes.setBackgroundResource(R.drawable.shape_class_inclass);
            }
        }

        @Override
        public int getItemCount() {
            return mArrayList.size();
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.custom_title)
        CustomTitleLayout mCustomTitle;
        @BindView(R.id.tv_people)
        TextView mTvPeople;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_price)
        TextView mTvPrice;
        @BindView(R.id.card_view_main)
        CardView mRlMain;
        @BindView(com.selvevia.bsmeet.room.R.id.iv_icon)
        ImageView mIvIcon;
        @BindView(R.id.showLabelView)
        ShowLabelsView showLabelView;
        @BindView(R.id.tv_course_des)
        TextView mTvCourseDes;
        @BindView(R.id.fl_course_des)
        FrameLayout mFlCourseDes;
        @BindView(R.id.tx_author)
        TextView mTxAuthor;
        @BindView(R.id.im_status)
        ImageView imStatus;
        @BindView(R.id.rl_parent)
        RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding must run before the click listener is attached, because it is what fills
            // relativeLayout.
            ButterKnife.bind(this, itemView);
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is NO_POSITION while the adapter is updating, and the
                    // list may have been cleared by an empty or error state after the row was laid
                    // out, so both cases are ignored.
                    if (position == RecyclerView.NO_POSITION || position >= mArrayList.size()) {
                        return;
                    }
                    ClassMo classMo = mArrayList.get(position);
                    // The action is the app's package name plus a suffix, so the target activity
                    // must declare that action; the class id travels under the CLASS_ID key.
                    Intent intent = new Intent(getContext().getPackageName() + ".CLASS_DETAIL");
                    intent.putExtra(CLASS_ID, classMo.id);
                    getContext().startActivity(intent);
                }
            });
        }
    }


}
