/*
 * A FrameLayout that hosts a SwipeRefreshLayout around a vertical RecyclerView, whose adapter
 * mixes one placeholder row with rows supplied by a RecommendTypeListener. Callers first choose
 * the placeholder with showDefaultEmpty or setEmptyView, which records its row position and a
 * count of one. They then attach the listener with setRecommendViewHolder, which also turns on
 * pull-to-refresh. A pull calls the listener's onRefreshBegin, refreshComplete stops the spinner,
 * and refresh makes the adapter re-read the counts. None of the setters notify the adapter
 * themselves, so refresh has to follow them.
 */
package com.abc.agency.baseui.ui.widget.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration;
import com.blankj.utilcode.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 当显示内容为空时的View
 */
public class RecommendEmptyView extends FrameLayout {

    /**
     * A value of -1 means there is no placeholder row, since no adapter position can equal it.
     */
    private int mEmptyPosition = -1;
    /**
     * The placeholder used as is; while it is null the adapter inflates mEmptyViewRes instead.
     */
    private View mEmptyView;
    @LayoutRes
    private int mEmptyViewRes;
    /**
     * Either 0 or 1, the number of placeholder rows added to the listener's count in getItemCount.
     */
    private int mCount = 0;
    private RecommendTypeListener mRecommendTypeListener;
    RecyclerView recyclerView;
    private RecommendAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public RecommendEmptyView(Context context) {
        this(context, null);
    }

    public RecommendEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecommendEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        FrameLayout.inflate(getContext(), R.layout.recommend_empty_view, this);
        recyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.ptr_layout);
        mAdapter = new RecommendAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        SimplePaddingDecoration simplePaddingDecoration = new SimplePaddingDecoration(getContext(),0, SizeUtils.dp2px(5));
        recyclerView.addItemDecoration(simplePaddingDecoration);
        recyclerView.setAdapter(mAdapter);

        // Pull-to-refresh stays off until setRecommendViewHolder enables it.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.c1, R.color.c1, R.color.c2, R.color.c2);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Without a listener a pull does nothing but show the spinner, which stays until
            // refreshComplete is called.
            if (mRecommendTypeListener != null) {
                mRecommendTypeListener.onRefreshBegin();
            }
        });

    }

    public void refreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void showDefaultEmpty(@DrawableRes int res, @StringRes int strRes) {
        DefaultEmptyView defaultEmptyView = new DefaultEmptyView(getContext());
        defaultEmptyView.setEmptyDrawableRes(res);
        defaultEmptyView.setText(strRes);
        mEmptyView = defaultEmptyView;
        // The default placeholder always takes the first row, so every listener row is shifted
        // down by one.
        mEmptyPosition = 0;
        mCount = 1;
    }

    /**
     * 显示默认空布局
     *
     * @param drawable
     * @param text
     */
    public void showDefaultEmpty(Drawable drawable, String text) {
        DefaultEmptyView defaultEmptyView = new DefaultEmptyView(getContext());
        defaultEmptyView.setEmptyDrawable(drawable);
        defaultEmptyView.setText(text);
        mEmptyView = defaultEmptyView;
        mEmptyPosition = 0;
        mCount = 1;
    }

    /**
     * 添加推荐底部文案
     *
     * @param viewGroup
     */
    private void addBottomRecommend(ViewGroup viewGroup) {
        // The tag marks a view that already has the footer, so repeated calls add it only once; a
        // view that already carries any other tag gets no footer.
        if (viewGroup.getTag() == null) {
            viewGroup.setTag(true);
            // Inflating with a null parent drops the layout's own root params, so the explicit
            // full-width, wrap-height params on addView decide its size.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_recommend_bottom, null);
            viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 获取默认空布局View
     *
     * @return
     */
    public View getDefaultEmptyView() {
        return mEmptyView;
    }

    /**
     * 刷新
     */
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置空布局View
     *
     * @param position
     * @param emptyView
     */
    public void setEmptyView(int position, @NotNull View emptyView) {
        // The given view object itself becomes the placeholder row; the adapter does not inflate a
        // new one.
        mEmptyView = emptyView;
        mEmptyPosition = position;
        mCount = 1;
    }

    /**
     * 设置空布局View
     *
     * @param position
     * @param emptyViewRes
     */
    public void setEmptyView(int position, @LayoutRes int emptyViewRes) {
        // mEmptyView is cleared here, so this resource replaces an earlier view object.
        mEmptyView = null;
        mEmptyPosition = position;
        // This layout is inflated in onCreateViewHolder each time a placeholder holder is created.
        mEmptyViewRes = emptyViewRes;
        mCount = 1;
    }

    /**
     * 设置数据，空布局判断可调用{@link #setEmptyView}
     * @param recommendTypeListener
     */
    public void setRecommendViewHolder(RecommendTypeListener recommendTypeListener) {
        mRecommendTypeListener = recommendTypeListener;
        // Only a DefaultEmptyView gets the bottom recommendation footer; instanceof is already
        // false for null.
        if (mEmptyView != null && mEmptyView instanceof DefaultEmptyView) {
            addBottomRecommend(((DefaultEmptyView) mEmptyView));
        }
        mSwipeRefreshLayout.setEnabled(true);
    }


    /**
     * The adapter passes holders back as raw RecyclerView.ViewHolder, so T must match what
     * getViewHolder returns.
     */
    public interface RecommendTypeListener<T extends RecyclerView.ViewHolder> {
        /**
         * 刷新
         */
        void onRefreshBegin();

        /**
         * 获取ViewHolder
         *
         * @param viewGroup
         * @return
         */
        T getViewHolder(ViewGroup viewGroup);

        /**
         * 返回数据数量
         *
         * @return
         */
        int getCount();

        /**
         * 绑定数据
         *
         * @param position
         * @param viewHolder
         */
        void bindViewData(int position, T viewHolder);
    }

    /**
     * Adapter
     */
    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int EMPTY = 1;
        public static final int RECOMMEND = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == EMPTY) {
                // The placeholder is either the stored view or a fresh inflation of mEmptyViewRes
                // into the RecyclerView parent, wrapped in a plain HeadHolder.
                View view = mEmptyView == null ? LayoutInflater.from(getContext()).inflate(mEmptyViewRes, parent, false) :
                        mEmptyView;
                return new HeadHolder(view);
            } else if (mRecommendTypeListener != null) {
                return mRecommendTypeListener.getViewHolder(parent);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == RECOMMEND) {
                // Rows after the placeholder map back to listener indexes. With the placeholder at
                // 2, rows 0 and 1 stay 0 and 1, row 3 becomes 2 and row 4 becomes 3.
                if (mEmptyPosition >= 0 && position > mEmptyPosition) {
                    //刷出数据位置需要往上移一个
                    position--;
                }
                if (mRecommendTypeListener != null) {
                    mRecommendTypeListener.bindViewData(position, holder);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // While mEmptyPosition is -1 every row is RECOMMEND.
            if (position == mEmptyPosition) {
                return EMPTY;
            }
            return RECOMMEND;
        }

        @Override
        public int getItemCount() {
            // For example, with one placeholder and a listener count of 3 there are 4 rows. With
            // no listener only the placeholder row is counted.
            return mCount + (mRecommendTypeListener == null ? 0 : mRecommendTypeListener.getCount());
        }
    }

    /**
     * HolderView
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }
}
