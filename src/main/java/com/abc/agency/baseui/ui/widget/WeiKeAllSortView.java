/*
 * Shows a single-choice list of three sort options in a RecyclerView and reports the chosen one.
 * Rows come from titleList. The checked row index lives in checkPosition, which binding reads to
 * show the tick and the highlight colour, and which a row click rewrites before all rows are
 * rebound. The listener receives the entry of sortTypeList at the same index, not the row index.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 微课排序单选列表：最新、浏览最多、点赞最多
 */
public class WeiKeAllSortView extends LinearLayout {
    private static final int[] titleList = new int[]{
            R.string.wk_sort_newest,
            R.string.wk_sort_most_viewed,
            R.string.wk_sort_most_liked
    };
    //与 titleList 一一对应的 sortType：1 最新，2 浏览最多，3 点赞最多
    private static final int[] sortTypeList = new int[]{1, 2, 3};
    /**
     * Row index into titleList and sortTypeList, not a sort type; it starts at row 0.
     */
    private int checkPosition = 0;  //默认最新，与 WeiKeFilterMo.sortType 的默认值一致
    private OnSelectCompleteListener listener;
    private Adapter mAdapter;

    public WeiKeAllSortView(Context context) {
        super(context);
        //与学员类型列表共用同一列表布局
        LayoutInflater.from(context).inflate(R.layout.wei_ke_filter_by_type_view, this);
        setOrientation(VERTICAL);
        RecyclerView recyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mAdapter = new Adapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Binds one row per entry of titleList; there is no data set beyond the two static arrays.
     */
    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_course_sort, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mTvTitle.setText(titleList[position]);
            // Only the row equal to checkPosition shows the iv_img tick and uses colour c1; every
            // other row hides the tick and uses b1.
            boolean checked = checkPosition == position;
            holder.mIvImg.setVisibility(checked ? View.VISIBLE : View.GONE);
            holder.mTvTitle.setTextColor(getResources().getColor(checked ? R.color.c1 : R.color.b1));
        }

        @Override
        public int getItemCount() {
            return titleList.length;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;
        private final ImageView mIvImg;

        ViewHolder(View view) {
            super(view);
            mTvTitle = view.findViewById(R.id.tv_title);
            mIvImg = view.findViewById(R.id.iv_img);
            // The click goes on rl_root_view, so the whole row is the touch target.
            view.findViewById(R.id.rl_root_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //单选处理
                    checkPosition = getLayoutPosition();
                    // Rebinds every row so the previously checked row loses its tick; e.g. tapping
                    // row 2 sets checkPosition to 2, and the callback gets sortType 3 with the
                    // wk_sort_most_liked string.
                    mAdapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectComplete(sortTypeList[checkPosition], getContext().getString(titleList[checkPosition]));
                    }
                }
            });
        }
    }

    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnSelectCompleteListener {
        /**
         * sortType 为服务端的排序值（1 最新，2 浏览最多，3 点赞最多），不是行下标
         */
        void onSelectComplete(int sortType, String title);
    }
}
