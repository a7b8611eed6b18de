/*
 * Shows the selectable comment labels on the comment page as a RecyclerView list, styled by each
 * label's isCheck flag. The isLans flag picks which of two row layouts is inflated. A tap on a
 * label's text reports the holder's current position and the matching LabelMo to the listener. The
 * adapter itself does not change isCheck, so selection changes must be made in the list and
 * followed by a refresh.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.LabelMo;
import com.abc.agency.baseui.R;

import java.util.ArrayList;

/**
 *
 * 评论页面的评论label的 adapter
 */

public class CommentLabelAdapter extends RecyclerView.Adapter {
    private ArrayList<LabelMo> mArrayList;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Read only in onCreateViewHolder, so it must be set before rows are created; holders created
     * earlier keep the layout they were given.
     */
    private boolean isLans;

    public CommentLabelAdapter(Context context, ArrayList<LabelMo> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
    }

    public void setIsLans(boolean isLans) {
        this.isLans = isLans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // When isLans is true the item_comment_label_view_70 layout is used, and otherwise
        // item_comment_label_view; both must contain tv_content.
        View view = isLans ? LayoutInflater.from(context).inflate(R.layout.item_comment_label_view_70, viewGroup, false) : LayoutInflater.from(context).inflate(R.layout.item_comment_label_view, viewGroup, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        LabelViewHolder mViewHolder = (LabelViewHolder) viewHolder;
        LabelMo labelMo = mArrayList.get(i);

        mViewHolder.mTvContent.setText(labelMo.content);
        // Both branches set the color and the background, so a recycled row never keeps the other
        // state's look.
        if (labelMo.isCheck) {
            mViewHolder.mTvContent.setTextColor(context.getResources().getColor(R.color.c1));
            mViewHolder.mTvContent.setBackground(context.getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
        } else {
            mViewHolder.mTvContent.setTextColor(context.getResources().getColor(R.color.b2));
            mViewHolder.mTvContent.setBackground(context.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    /**
     * Non-static so the click handler can reach the adapter's listener and list.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvContent;

        public LabelViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is ignored when no listener is set; otherwise the position is read
                    // at tap time and used to fetch the label.
                    if (listener != null)
                        listener.onItemClick(getLayoutPosition(), mArrayList.get(getLayoutPosition()));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, LabelMo labelMo);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
