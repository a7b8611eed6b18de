/*
 * Shows subjects as selectable chips in either single-select or multi-select mode, fixed at
 * construction. In single mode the chosen row is tracked by its position in checkPosition, and
 * each tap is reported to OnSingleSelectCompleteListener with the subject's id and name. In multi
 * mode taps toggle subject ids in checkPositions, which callers read through getCheckPositions.
 * Every tap and every setData call redraws all rows with notifyDataSetChanged, so onBindViewHolder
 * just paints each chip from the current selection.
 */
package com.abc.agency.baseui.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseui.R;

import java.util.ArrayList;

public class SubjectSelectAdapter extends RecyclerView.Adapter {

    private ArrayList<SubjectMo> mSubjectMos = new ArrayList<SubjectMo>();
    /**
     * Holds the selected subject ids, not positions, despite its name; setData empties it.
     */
    private ArrayList<Long> checkPositions = new ArrayList<Long>();
    private boolean isSingleSelect = false;
    private OnSingleSelectCompleteListener listener;
    private Context mContext;
    /**
     * The single-select choice is stored by position and starts at 0, so the first item shows as
     * selected before any tap. setData keeps it on the same subject id, or resets it to 0.
     */
    private int checkPosition = 0;

    public SubjectSelectAdapter(Context mContext, boolean isSingleSelect) {
        this.mContext = mContext;
        this.isSingleSelect = isSingleSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_comment_label_view, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTvContent.setText(mSubjectMos.get(position).name);
        // Selected chips get c1 text on a filled background and the others get b2 text on an
        // outline background, in both modes.
        if (isSingleSelect) {
            if (position == checkPosition) {
                //选中
                viewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.c1));
                viewHolder.mTvContent.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
            } else {
                //未选中
                viewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.b2));
                viewHolder.mTvContent.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
            }
        } else {
            //多选
            if (checkPositions.contains(mSubjectMos.get(position).id)) {
                viewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.c1));
                viewHolder.mTvContent.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_c1_2dp_solid));
            } else {
                //未选中
                viewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.b2));
                viewHolder.mTvContent.setBackground(mContext.getResources().getDrawable(R.drawable.common_radius_b6_2dp_no_solid));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mSubjectMos.size();
    }

    /**
     * 获取选中的科目id集合
     */
    public ArrayList<Long> getCheckPositions() {
        // Returns the live list, so later taps and setData calls change what the caller holds.
        return checkPositions;
    }

    /**
     * Replacing the data clears the multi-select ids and moves checkPosition to the same subject id
     * in the new list, or to 0 when it is gone. If subjectMos is null, addAll throws after both
     * lists have already been cleared.
     */
    public void setData(ArrayList<SubjectMo> subjectMos) {
        // An out-of-range checkPosition, as with an empty old list, gives -1, which matches only a
        // subject whose id is -1.
        long checkId = checkPosition < mSubjectMos.size() ? mSubjectMos.get(checkPosition).id : -1;
        this.mSubjectMos.clear();
        checkPositions.clear();
        checkPosition = 0;
        this.mSubjectMos.addAll(subjectMos);
        // The loop does not stop at the first match, so with duplicate ids the last matching index
        // wins.
        for (int i = 0; i < mSubjectMos.size(); i++) {
            if (mSubjectMos.get(i).id == checkId) {
                checkPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvContent;

        public ViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSingleSelect) {
                        // The tap moves the selection and reports it, even when the same row is
                        // tapped again.
                        checkPosition = getLayoutPosition();
                        if (listener != null) {
                            listener.onSingleSelectComplete(mSubjectMos.get(getLayoutPosition()).id,
                                    mSubjectMos.get(getLayoutPosition()).name);
                        }
                    } else {
                        if (checkPositions.contains(mSubjectMos.get(getLayoutPosition()).id)) {
                            // Removes by value: Long.valueOf selects remove(Object), so the id is
                            // removed rather than an index.
                            checkPositions.remove(Long.valueOf(mSubjectMos.get(getLayoutPosition()).id));
                        } else {
                            checkPositions.add(Long.valueOf(mSubjectMos.get(getLayoutPosition()).id));
                        }
                    }
                    // Redraws every chip so that in single mode the previously selected one is
                    // repainted as unselected.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fired only in single-select mode, once per tap.
     */
    public interface OnSingleSelectCompleteListener {
        public void onSingleSelectComplete(long id, String name);
    }

    public void setOnSingleSelectCompleteListener(OnSingleSelectCompleteListener listener) {
        this.listener = listener;
    }
}
