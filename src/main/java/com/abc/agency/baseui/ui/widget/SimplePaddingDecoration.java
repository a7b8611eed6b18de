/*
 * Spaces RecyclerView items by reserving dividerHeight pixels under every item. It also paints a
 * filled bar of that height below each attached child except the last in the parent's child order.
 * The colour and height come either from the caller or from the b6 colour and f6 dimension
 * resources.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.abc.agency.baseui.R;

public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint();
    private int dividerHeight;
    private ItemDecorationListener mItemDecorationListener;

    /**
     * color is a colour value, not a resource id, and dividerHeight is in pixels.
     */
    public SimplePaddingDecoration(Context context , int color ,int dividerHeight){
        dividerPaint.setColor(color);
        this.dividerHeight = dividerHeight;
    }

    public SimplePaddingDecoration(Context context){
        dividerPaint.setColor(context.getResources().getColor(R.color.b6));
        this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.f6);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets this bottom offset, including the last, so the list ends with an
        // unpainted gap of dividerHeight below the last item.
        outRect.bottom=dividerHeight;

    }

    @Override
    public void onDrawOver(Canvas c, final RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        // Bars span the width inside the RecyclerView's horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i=0;i<childCount;i++){
            // Skips the last attached child, which is the last laid-out view rather than
            // necessarily the last adapter item.
            if (i==childCount-1){
                continue;
            }
            View child = parent.getChildAt(i);
            // The bar starts at the child's bottom edge, so it fills the gap reserved by
            // getItemOffsets.
            int top = child.getBottom();
            int bottom = top + dividerHeight;
            c.drawRect(left,top,right,bottom,dividerPaint);
        }
    }

    public void setDividerHeight(int dividerHeight) {
        // The new height takes effect on the next layout and draw, since nothing is invalidated
        // here.
        this.dividerHeight = dividerHeight;
    }

    public void setItemDecorationListener(ItemDecorationListener listener){
        this.mItemDecorationListener = listener;
    }

    public interface ItemDecorationListener{
        int getItemStatus(int position);
    }
}
