/*
 * Shows a course's sections under one header row, supporting per-row expandable menus and a sort
 * mode where rows are dragged by their arrow icon. Adapter position 0 is the header, and position
 * p shows mArrayList[p - 1]. Each section's atPosition holds its 1-based display number and is
 * rewritten whenever the list changes or sorting finishes. Which rows are expanded is kept
 * separately in clickPositionList, by adapter position. Edit, delete, share, add, drag and
 * sort-mode changes are all passed to the OnClickListener.
 */
package com.abc.agency.baseui.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.weke.RecordPreviewActivity;
import com.abc.agency.baseui.ui.activity.weke.SectionPreviewActivity;
import com.blankj.utilcode.util.LogUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class WeiKeSectionListAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType: only position 0 is the header.
     */
    public static final int HEADER_VIEW = 2001;
    public static final int NORMAL_ITEM = 2002;
    public String subjectStr;
    /**
     * Switches every row between drag mode and expand mode; it is toggled by the header's sort
     * button and cleared by setHeaderData.
     */
    private boolean isSorting = false;
    /**
     * Adapter positions (not list indices) of rows whose menu is open. It is cleared by setData
     * and shifted by remove.
     */
    private ArrayList<Integer> clickPositionList = new ArrayList<>();
    private ArrayList<SectionMo> mArrayList;

    private Context context;

    public WeiKeSectionListAdapter(Context context) {
        this.context = context;
        mArrayList = new ArrayList<>();
    }


    /**
     * Leaves sort mode but does not notify, so the header text and rows change only on their next
     * bind.
     */
    public void setHeaderData(String subjectStr) {
        this.subjectStr = subjectStr;
        isSorting = false;
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, and
     * closes all menus. Sections are numbered 1..n in the given order.
     */
    public void setData(ArrayList<SectionMo> data) {
        mArrayList.clear();
        clickPositionList.clear();
        mArrayList.addAll(data);

        for (int i = 0; i < mArrayList.size(); i++) {
            mArrayList.get(i).atPosition = i + 1;
        }
        notifyDataSetChanged();
    }

    public ArrayList<SectionMo> getData() {
        return mArrayList;
    }

    /**
     * pos is an adapter position: the section removed is pos - 1, and the row notified is pos.
     * Sections below are renumbered. The expanded-state entry for pos is dropped; entries for rows
     * after it are shifted up by one.
     */
    public void remove(int pos) {
        if (mArrayList != null && mArrayList.size() > 0) {
            mArrayList.remove(pos - 1);
            notifyItemRemoved(pos);

            for (int i = 0; i < mArrayList.size(); i++) {
                mArrayList.get(i).atPosition = i + 1;
            }


            if (clickPositionList.contains(pos)) {
                clickPositionList.remove((Integer) pos);
            }
            // Example: with sections at positions 1, 2 and 3, and rows 1 and 3 open, remove(2)
            // leaves entry 1 and turns 3 into 2, so the open menu stays on the same section.
            for (int i = 0; i < clickPositionList.size(); i++) {
                if (clickPositionList.get(i) > pos) {
                    clickPositionList.set(i, clickPositionList.get(i) - 1);
                }
            }
            // Rebinds every row from pos onward, so the new numbers show and the click handlers,
            // which capture the position at bind time, get their new positions.
            notifyItemRangeChanged(pos, mArrayList.size() + 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.section_list_header_view, parent, false);
            return new HeaderViewHolder(headerView);
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.item_section_list_normal, parent, false);

        return new NormalViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header shows "sort" while idle and "complete" while sorting.
        if (getItemViewType(position) == HEADER_VIEW) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (!isSorting) {
                headerViewHolder.mTvSort.setText(R.string.sort_str);
            } else {
                headerViewHolder.mTvSort.setText(R.string.complete);
            }
        } else {

            // Offset by one for the header row.
            SectionMo sectionMo = mArrayList.get(position - 1);
            NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            normalViewHolder.mTvName.setText(context.getString(R.string.section_title_num, String.valueOf(sectionMo.atPosition), sectionMo.title));
            // Each bind installs the handler for the current mode and clears the other one. This
            // matters because a reused holder may still carry a listener from the previous mode.
            if (isSorting) {
                normalViewHolder.mIvArrowDown.setImageResource(R.drawable.move);
                setTouchEvent(normalViewHolder);
            } else {
                normalViewHolder.mIvArrowDown.setImageResource(R.drawable.ic_unfurled);
                arrowDownClick(normalViewHolder, mArrayList.get(position - 1), position);
            }


            LogUtils.i("pq", "position" + position);
            // Expanded state comes from clickPositionList rather than the section's isOpen field.
            // The arrow is set straight to 180 or 0 degrees, so recycled rows do not keep a stale
            // rotation.
            normalViewHolder.mIvArrowDown.clearAnimation();
            if (clickPositionList.contains(position)) {
                normalViewHolder.mIvArrowDown.setRotation(180f);
                normalViewHolder.mFlMenu.clearAnimation();
                normalViewHolder.mFlMenu.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.mIvArrowDown.setRotation(0f);
                normalViewHolder.mFlMenu.clearAnimation();
                normalViewHolder.mFlMenu.setVisibility(View.GONE);
            }

            // Picks the row icon from the section type (1 to 7); any other type leaves whatever
            // icon the view already had.
            if (sectionMo.type == 1) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.font_list));
            } else if (sectionMo.type == 4) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.picfont_list));
            } else if (sectionMo.type == 5) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fontvoice_list));
            } else if (sectionMo.type == 2) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_list));
            } else if (sectionMo.type == 6) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.picvoice_list));
            } else if (sectionMo.type == 3) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_list));
            } else if (sectionMo.type == 7) {
                normalViewHolder.mIvIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fontpicvoice_list));
            }
        }

    }


    /**
     * In sort mode, a finger-down on the arrow asks the host to start dragging this holder.
     */
    private void setTouchEvent(NormalViewHolder normalViewHolder) {
        normalViewHolder.mIvArrowDown.setOnClickListener(null);
        normalViewHolder.mIvArrowDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onStartDrag(normalViewHolder);
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's normal handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * Rotates the view from 0 to -180 degrees over the given milliseconds; closeAnimation runs the
     * same path back.
     */
    private void openAnimation(View view, int duration) {//打开所关闭动画
        view.clearAnimation();
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(view, "Rotation", 0, -180);
        arrowAnimator.setDuration(duration);
        arrowAnimator.start();
    }

    private void closeAnimation(View view, int duration) {//关闭所打开动画
        view.clearAnimation();
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(view, "Rotation", -180, 0);
        arrowAnimator.setDuration(duration);
        arrowAnimator.start();
    }


    /**
     * Toggles this row's menu. The section's isOpen flag and clickPositionList are updated
     * together, then only this row is redrawn. pos is fixed at bind time, which is why remove
     * rebinds the rows that follow.
     */
    private void arrowDownClick(NormalViewHolder holder, SectionMo section, int pos) {
        holder.mIvArrowDown.setOnTouchListener(null);
        holder.mIvArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickPositionList.contains(pos)) {
                    section.isOpen = false;
                    clickPositionList.remove((Integer) pos);
                    notifyItemChanged(pos);
                } else {
                    section.isOpen = true;
                    clickPositionList.add(pos);
                    notifyItemChanged(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so the header is hidden too; otherwise there is
        // one extra row for the header.
        return mArrayList == null || mArrayList.size() == 0 ? 0 : mArrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER_VIEW;
        return NORMAL_ITEM;
    }

    private class HeaderViewHolder extends BaseViewHolder {
        private final TextView mTvSort;
        private final TextView mAddCourseSection;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mTvSort = itemView.findViewById(R.id.tv_sort);
            mAddCourseSection = itemView.findViewById(R.id.add_course_section);

            // Toggles sort mode and tells the host which way it went, then rebinds every row so
            // the arrows swap between the move icon and the expand icon.
            mTvSort.setOnClickListener(v->{
                if (isSorting) {
                    isSorting = false;

                    // On finishing, sections are renumbered 1..n in whatever order mArrayList
                    // holds after dragging.
                    for (int i = 0; i < mArrayList.size(); i++) {
                        mArrayList.get(i).atPosition = i + 1;
                    }
                    if (listener != null) {
                        listener.onCompleteSort();
                    }
                } else {
                    isSorting = true;
                    if (listener != null) {
                        listener.onStartSort();
                    }
                }

                notifyDataSetChanged();
            });

            mAddCourseSection.setOnClickListener(v->{
                listener.onAddSectionClick();
            });
        }
    }

    private class NormalViewHolder extends BaseViewHolder {

        private final ImageView mIvIcon;
        private final TextView mTvName;
        private final ImageView mIvArrowDown;
        private final LinearLayout mFlMenu;
        private final TextView mTvEdit;
        private final TextView mTvDelete;
        private final TextView mTvShare;
        private RelativeLayout rlSectionItem;


        public NormalViewHolder(View itemView) {
            super(itemView);

            rlSectionItem = itemView.findViewById(R.id.rl_section_item);
            mIvIcon = itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvArrowDown = itemView.findViewById(R.id.iv_arrow_down);
            mFlMenu = itemView.findViewById(R.id.fl_menu);
            mTvEdit = itemView.findViewById(R.id.tv_edit);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            mTvShare = itemView.findViewById(R.id.tv_share);


            // The three menu actions pass the section at the row's current position together with
            // that adapter position, which is the value remove expects.
            mTvEdit.setOnClickListener(v->{
                if (listener != null) {
                    listener.onItemEditClick(mArrayList.get(getLayoutPosition() - 1), getLayoutPosition());
                }
            });

            mTvDelete.setOnClickListener(v->{
                if (listener != null) {
                    listener.onItemDeleteClick(mArrayList.get(getLayoutPosition() - 1), getLayoutPosition());
                }
            });

            mTvShare.setOnClickListener(v->{
                if (listener != null) {
                    listener.onItemShareClick(mArrayList.get(getLayoutPosition() - 1), getLayoutPosition());
                }
            });

            // Tapping the row body previews the section: type 3 opens the record preview with a
            // second argument of 0, and other types open the general section preview.
            rlSectionItem.setOnClickListener(v->{
                SectionMo section = mArrayList.get(getLayoutPosition() - 1);
                if (section.type == 3) {
                    RecordPreviewActivity.startRecordPreviewActivity(context, section.id, 0);
                } else {
                    SectionPreviewActivity.startSectionPreviewActivity(context, section.id);
                }
            });
        }


    }

    /**
     * Null until set; every caller except the add-section button checks for null first.
     */
    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onStartDrag(RecyclerView.ViewHolder holder);

        void onItemShareClick(SectionMo section, int pos);

        void onItemDeleteClick(SectionMo sectionMo, int layoutPosition);

        void onItemEditClick(SectionMo sectionMo, int layoutPosition);

        void onAddSectionClick();

        void onStartSort();

        void onCompleteSort();
    }
}
