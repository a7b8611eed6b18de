/*
 * Shows the comment page's header labels as a RecyclerView list, one TextView per LabelMo. Each
 * row reads "content count"; for example, content "Nice" with count 3 is shown as "Nice 3". The
 * list is held by reference and a null list yields no rows. There is no click handling.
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
 * 评论页面的头部评论label的adapter
 */

public class CommentHeaderViewAdapter extends RecyclerView.Adapter {
    private ArrayList<LabelMo> mList;
    private Context context;

    public CommentHeaderViewAdapter(Context context,ArrayList<LabelMo> mList) {
        this.mList = mList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_homepage_comment_label_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder mViewHolder = (ViewHolder) viewHolder;
        final LabelMo labelMo = mList.get(i);
        // The content and count are joined with one space.
        mViewHolder.mTvContent.setText(labelMo.content + " " + labelMo.count);

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView mTvContent;

        public ViewHolder(View view) {
            super(view);

            // The view is looked up once per holder and reused on every bind.
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
        }


    }
}
