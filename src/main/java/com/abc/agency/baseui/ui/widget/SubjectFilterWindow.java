/*
 * Shows a drop-down popup with a three-column grid of subjects, headed by an "all" entry whose id
 * is -1. A tap on a subject is forwarded to the OnSelectComplete listener as its id and name, and
 * the popup stays open. Tapping the root area around the content dismisses the popup. Callers set
 * the list with setSubjectList and the listener with setOnSelectComplete, then call
 * showAsDropDown, which on API 24 and above stretches the popup to the bottom of the screen.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.adapter.SubjectSelectAdapter;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

public class SubjectFilterWindow extends PopupWindow {

    private FrameLayout mContentView;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private FrameLayout mRootView;
    private ArrayList<SubjectMo> mArrayList = new ArrayList<>();
    private SubjectSelectAdapter mAdapter;
    private OnSelectComplete listener;

    public static final int NO_TYPE=0;
    public static final int LIVE_COURSE=1;
    public static final int HU_DONG_COURSE=2;

    public SubjectFilterWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.pop_course_filter_layout,null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // Consuming ACTION_OUTSIDE stops touches outside the popup window from dismissing it, so
        // only a tap on the root view inside the popup closes it.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE
                   ) {
                    return true;
                }
                return false;
            }
        });
        initView(view);

    }

    private void initView(View view){
        // This id is resolved from another module's R class, not from this module's R.
        mRecyclerView = view.findViewById(com.selvevia.bsmeet.room.R.id.recycler_view);
        mRootView = view.findViewById(R.id.fl_root_view);
        mContentView = view.findViewById(R.id.fl_content_view);
        mAdapter = new SubjectSelectAdapter(mContext,true);
        // With three columns and MarginDecoration padding every cell by 5dp on each side,
        // neighbouring cells end up 10dp apart.
        GridLayoutManager manager = new GridLayoutManager(mContext,3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new SubjectFilterWindow.MarginDecoration(mContext));
        mRecyclerView.setAdapter(mAdapter);
        initListener();

    }

    private void initListener(){

        mAdapter.setOnSingleSelectCompleteListener(new SubjectSelectAdapter.OnSingleSelectCompleteListener() {
            @Override
            public void onSingleSelectComplete(long id, String name) {
                if (listener!=null){
                    listener.onSelectComplete(id,name);
                }
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        // consume clicks on the content so they don't reach the root view
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }






    /**
     * Joins ids with commas and no spaces; for example, [3, 7, 12] gives "3,7,12". A null or empty
     * list gives an empty string.
     */
    private String getFilterSubjectStr(ArrayList<Long> selectIds){
        StringBuilder builder = new StringBuilder();

        if (selectIds !=null && selectIds.size()>0){
            for (int i=0;i<selectIds.size();i++){
                if (i!=selectIds.size()-1){
                    builder.append(String.valueOf(selectIds.get(i)))
                            .append(",");
                }else {
                    builder.append(String.valueOf(selectIds.get(i)));
                }
            }
        }
        return builder.toString();
    }

    class MarginDecoration extends RecyclerView.ItemDecoration {

        /**
         * Converted once per decoration, at construction, using the device density.
         */
        private int margin = SizeUtils.dp2px(5);

        public MarginDecoration(Context context) {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

    /**
     * A null list leaves the current data untouched. Otherwise the items are copied into this
     * window's own list, so later changes to the caller's list are not shown, and an "all" entry
     * with id -1 goes to position 0.
     */
    public void setSubjectList(ArrayList<SubjectMo> mArrayList){
        if (mArrayList!=null){
            this.mArrayList.clear();
            this.mArrayList.addAll(mArrayList);
            if (this.mArrayList != null) {
                SubjectMo subjectMo = new SubjectMo();
                subjectMo.name=mContext.getString(R.string.all_str);
                subjectMo.id=-1L;
                this.mArrayList.add(0,subjectMo);
            }
            // The adapter receives this window's own list, which is cleared and refilled on the
            // next call.
            mAdapter.setData(this.mArrayList);
        }
    }

    public void setOnSelectComplete(OnSelectComplete listener){
        this.listener = listener;

    }
    public interface OnSelectComplete{
        void onSelectComplete(long id,String name);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // stretch the popup to the bottom of the screen below the anchor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Height is the screen height minus the anchor's visible bottom; for example, 1920 −
            // 300 = 1620 px. Below API 24 no height is set here.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
