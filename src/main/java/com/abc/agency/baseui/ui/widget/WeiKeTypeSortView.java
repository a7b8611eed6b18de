/*
 * Shows a fixed vertical list of three course-type options, all, teacher and student, as a
 * single-choice selector. The adapter reads the outer view's checkPosition to style rows: the
 * checked row shows its icon and uses the highlight color. Tapping a row moves checkPosition to
 * that row and rebinds the list. It then reports the position and its resolved title to the
 * registered listener.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class WeiKeTypeSortView extends LinearLayout {
    /**
     * The constants match indices into titleList: 0 is the "all" entry, 1 the teacher entry and 2
     * the student entry, so a reported position can be compared with them directly.
     */
    public static final int NO_TYPE = 0;
    //教师微课
    public static final int TEACHER_WEI_KE = 1;
    //学生微课
    public static final int STUDENT_WEI_KE = 2;
    private RecyclerView mRecyclerView;
    private Adapter mAdapter;
    /**
     * Row order and item count both come from this array; adding an entry adds a row and shifts
     * the meaning of later positions.
     */
    private static final int[] titleList = new int[]{
            R.string.all_str,
            R.string.teacher_wk_str,
            R.string.student_wk_str
    };
    /**
     * Index of the selected row; starting at 0 means the "all" row is shown as checked before any
     * tap.
     */
    private int checkPosition = 0;
    private OnSelectCompleteListener listener;

    public WeiKeTypeSortView(Context context) {
        this(context,null);
    }

    public WeiKeTypeSortView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public WeiKeTypeSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.wei_ke_filter_by_type_view,this);
        setOrientation(VERTICAL);
        mRecyclerView = findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mAdapter = new Adapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private class Adapter extends RecyclerView.Adapter{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_course_sort,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.mTvTitle.setText(getContext().getString(titleList[position]));
            // Only one row can match checkPosition, so exactly one row is highlighted after each
            // rebind.
            if (checkPosition == position){
                holder.mIvImg.setVisibility(View.VISIBLE);
                holder.mTvTitle.setTextColor(getContext().getResources().getColor(R.color.c1));
            }else{
                holder.mIvImg.setVisibility(View.GONE);
                holder.mTvTitle.setTextColor(getContext().getResources().getColor(R.color.b1));
            }
        }

        @Override
        public int getItemCount() {
            return titleList.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            private final RelativeLayout mRootView;
            private final TextView mTvTitle;
            private final ImageView mIvImg;

            public ViewHolder(View view){
                super(view);
                mRootView = view.findViewById(R.id.rl_root_view);
                mTvTitle = view.findViewById(R.id.tv_title);
                mIvImg = view.findViewById(R.id.iv_img);
                mRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the selection to the tapped row, then rebinds every row so the
                        // previous highlight is cleared.
                        getOuterAdapter().getOuterView().checkPosition = getLayoutPosition();
                        mAdapter.notifyDataSetChanged();
                        if (listener != null){
                            // The title is resolved from titleList with the same layout position,
                            // e.g. tapping the second row reports 1 together with the teacher
                            // title string.
                            listener.onSelectComplete(getLayoutPosition(),getContext().getString(titleList[getLayoutPosition()]));
                        }
                    }
                });
            }

            final Adapter getOuterAdapter(){
                return Adapter.this;
            }
        }

        final WeiKeTypeSortView getOuterView(){
            return WeiKeTypeSortView.this;
        }
    }

    public void setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.listener = listener;
    }

    public interface OnSelectCompleteListener{
        void onSelectComplete(int position, String title);
    }
}
