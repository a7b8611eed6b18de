/*
 * Draws group titles for a RecyclerView whose items implement ISuspensionInterface. getItemOffsets
 * reserves a 30dp gap above each item whose tag differs from the previous item's tag, and onDraw
 * paints the title into that gap. onDrawOver paints the current group's title pinned at the top
 * and slides it up as the next group's first item arrives. Adapter positions become list indexes
 * by subtracting the header count.
 */
package com.abc.agency.baseapi.mo.indexBarMo.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * 列表分组标题：每组第一项上方画标题，顶部悬停当前组标题，下一组到来时顶上去。
 * 数据列表与适配器共用同一实例；头部 View 数由 setHeaderViewCount 给出。
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR_BG = 0xFFEEEEEE;
    private static final int COLOR_TEXT = 0xFF999999;

    private final List<? extends ISuspensionInterface> mDatas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private final int mPaddingLeft;
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);
        mPaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    }

    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    private ISuspensionInterface item(int adapterPos) {
        // Header positions and positions past the list map to null. Example: with 1 header,
        // adapter position 0 gives index -1 and returns null; position 1 gives index 0.
        int pos = adapterPos - mHeaderViewCount;
        return pos >= 0 && pos < mDatas.size() ? mDatas.get(pos) : null;
    }

    // 组内第一项才有标题
    private String titleOf(int adapterPos) {
        ISuspensionInterface cur = item(adapterPos);
        if (cur == null || !cur.isShowSuspension() || cur.getSuspensionTag() == null) return null;
        ISuspensionInterface prev = item(adapterPos - 1);
        // Example with tags A, A, B: index 0 has no previous item and gets A, index 1 matches its
        // previous item and gets null, index 2 differs and gets B.
        return prev == null || !cur.getSuspensionTag().equals(prev.getSuspensionTag()) ? cur.getSuspensionTag() : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Only a group's first item gets the extra top space; the rest get none.
        outRect.set(0, titleOf(pos) != null ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            String title = titleOf(params.getViewLayoutPosition());
            if (title != null) {
                // The title sits in the gap reserved by getItemOffsets, just above the child and
                // its top margin.
                drawTitle(c, parent, child.getTop() - params.topMargin - mTitleHeight, title);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        // This may be NO_POSITION (-1); item() then returns null and nothing is pinned.
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        ISuspensionInterface cur = item(pos);
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(pos);
        if (cur == null || !cur.isShowSuspension() || cur.getSuspensionTag() == null || holder == null) return;
        String tag = cur.getSuspensionTag();
        int top = parent.getPaddingTop();
        ISuspensionInterface next = item(pos + 1);
        View child = holder.itemView;
        // The pinned title is pushed only when the next item opens a new group and the first
        // visible item's bottom has risen into the title band.
        boolean pushUp = next != null && !tag.equals(next.getSuspensionTag()) && child.getBottom() < top + mTitleHeight;
        if (pushUp) {
            c.save();
            // Shifts the title up by the overlap. Example: padding top 0, title height 90px and
            // child bottom 60px give a translation of -30, so the old title slides off as the new
            // group approaches.
            c.translate(0, child.getBottom() - top - mTitleHeight);
        }
        drawTitle(c, parent, top, tag);
        if (pushUp) {
            c.restore();
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        mPaint.setColor(COLOR_BG);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mPaint);
        mPaint.setColor(COLOR_TEXT);
        mPaint.getTextBounds(title, 0, title.length(), mBounds);
        // The baseline centres the text bounds vertically: with a height of 90px and a text height
        // of 30px, the baseline is 60px below top.
        c.drawText(title, parent.getPaddingLeft() + mPaddingLeft, top + (mTitleHeight + mBounds.height()) / 2f, mPaint);
    }
}
