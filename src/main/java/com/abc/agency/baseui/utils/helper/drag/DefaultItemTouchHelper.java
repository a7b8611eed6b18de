/*
 * An ItemTouchHelper whose behaviour lives in a private DragCallback. The helper keeps a reference
 * to that callback, so its setters can change long-press dragging and the move listener after the
 * helper is attached. Swiping is off, drag directions follow the RecyclerView's layout manager,
 * and moves and dismissals go to an OnItemMoveListener.
 */
package com.abc.agency.baseui.utils.helper.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 列表拖动排序：可关闭长按拖动，由页面调用 startDrag 开始；换位交给 OnItemMoveListener
 */
public class DefaultItemTouchHelper extends ItemTouchHelper {

    private final DragCallback callback;

    public DefaultItemTouchHelper() {
        this(new DragCallback());
    }

    /**
     * The same callback instance is registered with ItemTouchHelper and kept here, so the setters
     * change the callback that is actually in use.
     */
    private DefaultItemTouchHelper(DragCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        callback.longPressDragEnabled = enabled;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        callback.listener = listener;
    }

    private static class DragCallback extends ItemTouchHelper.Callback {
        /**
         * ItemTouchHelper reads this on each long press, so a change applies from the next press.
         */
        boolean longPressDragEnabled = true;
        OnItemMoveListener listener;

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int drag;
            // GridLayoutManager must be tested first because it extends LinearLayoutManager. Grids
            // drag in all four directions and horizontal lists drag sideways; vertical lists,
            // other layout managers and a missing one drag up and down.
            if (lm instanceof GridLayoutManager) {
                drag = UP | DOWN | LEFT | RIGHT;
            } else if (lm instanceof LinearLayoutManager && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                drag = LEFT | RIGHT;
            } else {
                drag = UP | DOWN;
            }
            // Swipe flags are 0, in line with isItemViewSwipeEnabled returning false.
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
            // With no listener every move is refused. Returning true tells ItemTouchHelper the
            // item has moved to the target's position, so the listener must update the adapter
            // itself.
            return listener != null && listener.onItemMove(src, target);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (listener != null) listener.onItemDismiss(viewHolder);
        }
    }
}
