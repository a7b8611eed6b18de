/*
 * Base RecyclerView holder typed by the item it shows; subclasses fill their views from that item
 * in onBind.
 */
package com.norletia.imkit.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ABCViewHolder<DATA> extends RecyclerView.ViewHolder {

    public ABCViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * position is the adapter position the caller passes with the item.
     */
    public abstract void onBind(DATA data, int position);
}
