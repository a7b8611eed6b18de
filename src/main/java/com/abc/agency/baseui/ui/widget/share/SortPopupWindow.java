/*
 * Popup that lists sort options in a RecyclerView, using one of two option sets chosen at
 * construction by isClassCourse. Each option pairs a string resource with a numeric id at the same
 * index in a parallel array. Tapping a row stores its index in checkPosition, refreshes the list
 * to move the checkmark and highlight colour, and reports the id and label to the
 * OnSelectCompleteListener without dismissing. Taps on the root area dismiss the popup, while the
 * content area swallows its own taps. On API 24 and above, showAsDropDown first sizes the popup to
 * the screen height left below the anchor.
 */
package com.abc.agency.baseui.ui.widget.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 排序的自定义PopWindow
 */

public class SortPopupWindow extends PopupWindow {

    private Context mContext;
    private FrameLayout mRootView;
    private LinearLayout mContentView;
    private RecyclerView mListView;
    /**
     * Kept as a field so each row's click handler can refresh the whole list.
     */
    private Adapter mAdapter;
    private OnSelectCompleteListener listener;

    /**
     * 课程排序
     */
    private static final int[] courseTitleList = {
            R.string.all_sort_str,
            R.string.popularity_priority_str,
            R.string.rating_priority_str,
            R.string.time_from_near_to_far,
            R.string.price_from_high_to_low,
            R.string.price_from_low_to_high,
    };
    /**
     * Parallel to courseTitleList: the id at index i is reported when row i is picked, e.g. row 3
     * (time_from_near_to_far) reports 2, so both arrays must keep the same length and order.
     */
    public static final int[] courseTitleIdList = {
            7,
            6,
            5,
            2,
            4,
            3,
    };
    /**
     * 推荐班级排序
     */
    private static final int[] classTitleList = {
            R.string.all_sort_str,
            R.string.popularity_priority_str,
            R.string.time_from_near_to_far,
            R.string.price_from_high_to_low,
            R.string.price_from_low_to_high
    };
    /**
     * Parallel to classTitleList in the same way, e.g. row 2 (time_from_near_to_far) reports 3.
     */
    public static final int[] classTitleListIdList = {
            7,
            6,
            3,
            4,
            5
    };

    /**
     * Starts at 0, so the first option shows as selected before any tap.
     */
    private int checkPosition = 0;  //选中的下标
    private boolean isClassCourse = false; //是否是对班级搜索排序


    /**
     *
     * @param isClassCourse 是否是班级排序
     */
    public SortPopupWindow(Context context, boolean isClassCourse) {
        super(context);
        mContext = context;
        this.isClassCourse = isClassCourse;
        init();
    }

    private void init() {
        // Inflating with a null parent means the layout params on the layout file's root are not
        // applied.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_sort_layout,null);

        //设置视图
        setContentView(rootView);

        // 设置弹出窗体可点击
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        // Returning true for ACTION_OUTSIDE consumes that event before the popup's default
        // handling; every other event returns false and is dispatched normally.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        initView(rootView);
    }

    private void initView(View rootView) {
        mListView = rootView.findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mRootView = rootView.findViewById(R.id.fl_root_view);
        mContentView = rootView.findViewById(R.id.ll_content_view);

        //关闭弹框
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空实现是防止点击内容区域关闭弹框
            }
        });

        //设置适配器
        mAdapter = new Adapter();
        mListView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mListView.setAdapter(mAdapter);
    }

    /**
     * Holds no data of its own; it reads isClassCourse and checkPosition from the enclosing window
     * on each bind.
     */
    private class Adapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_sort, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder)holder;
            // setText receives a string resource id taken from the active title array.
            viewHolder.mTvTitle.setText(isClassCourse ? classTitleList[position] : courseTitleList[position]);
            // Both branches set visibility and colour because holders are recycled, and a reused
            // row would otherwise keep an old highlight.
            if(checkPosition == position){
                viewHolder.mIvImg.setVisibility(View.VISIBLE);
                viewHolder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.c1));
            }else{
                viewHolder.mIvImg.setVisibility(View.GONE);
                viewHolder.mTvTitle.setTextColor(mContext.getResources().getColor(R.color.b1));
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the same array that bind indexes into, so each bound position
            // is in range.
            return isClassCourse ? classTitleList.length : courseTitleList.length;
        }

        public  class ViewHolder extends RecyclerView.ViewHolder{

            private final RelativeLayout mRootView;
            private final TextView mTvTitle;
            private final ImageView mIvImg;

            public ViewHolder(View itemView) {
                super(itemView);
                mRootView = itemView.findViewById(R.id.rl_root_view);
                mTvTitle = itemView.findViewById(R.id.tv_title);
                mIvImg = itemView.findViewById(R.id.iv_img);

                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //单选处理
                        checkPosition = getLayoutPosition();
                        // A full refresh redraws both the previously checked row and the new one,
                        // leaving exactly one highlighted.
                        mAdapter.notifyDataSetChanged();
                        // The popup stays open after a selection; any dismissal is left to the
                        // listener.
                        if(listener != null){
                            if(isClassCourse){
                                //班集排序的选择
                                int selectId = classTitleListIdList[getLayoutPosition()];
                                // Reports the parallel id plus the resolved label, e.g. tapping
                                // class row 1 gives 6 and the popularity_priority_str text.
                                listener.onSortSelectComplete(selectId,mContext.getString(classTitleList[getLayoutPosition()]));

                            }else{
                                //课集排序的选择
                                int selectId = courseTitleIdList[getLayoutPosition()];
                                // For example, tapping course row 0 gives 7 and the all_sort_str
                                // text.
                                listener.onSortSelectComplete(selectId,mContext.getString(courseTitleList[getLayoutPosition()]));
                            }

                        }

                    }
                });

            }
        }
    }

    /**
     * 选择完成后的监听事件处理
     * @param listener
     */
    public void setOnSelectCompleteListener(OnSelectCompleteListener listener){

        this.listener = listener;

    }

    /**
     * 选择完成后的监听事件处理
     */
    public interface OnSelectCompleteListener{
        /**
         * sortPosition receives the value from the id arrays, not the row index.
         */
        void onSortSelectComplete(int sortPosition, String sortName);
    }

    /**
     * 在 android 7.0 及以上按锚点下方的剩余屏幕高度设置弹框高度
     * @param anchor
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 适配 android 7.0
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int heightPixels = anchor.getResources().getDisplayMetrics().heightPixels;
            // For example, with a 1920-pixel screen and the anchor's visible bottom at 300, the
            // popup height becomes 1620.
            int height = heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        // Below API 24 the height is left unchanged before showing.
        super.showAsDropDown(anchor);
    }
}
