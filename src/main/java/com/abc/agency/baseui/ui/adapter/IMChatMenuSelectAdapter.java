/*
 * Shows a list of one item kind chosen at construction: cloud-disk files, micro-lesson entries,
 * lesson sections or notes. createCustomViewHolder inflates the layout and holder for that kind.
 * bindCustomViewHolder dispatches on getItemViewType and casts the row data to the matching model
 * class. A row shows as selected when its id is a key in the map from setCheckData. The adapter
 * never changes that map itself, so what a row shows is only as current as the last setCheckData
 * and rebind. Taps are reported through OnItemClickListener as (item, position).
 */
package com.abc.agency.baseui.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.mo.SectionMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.activity.im.IMWeiKeSectionSelectActivity;
import com.abc.agency.baseui.ui.widget.ShowLabelsView;
import com.norletia.open.api.model.YunPanFileMo;
import com.blankj.utilcode.util.SizeUtils;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import java.util.HashMap;

public class IMChatMenuSelectAdapter extends BaseAdapter {

    /**
     * Item kinds for the whole adapter. CHAT_WEI_TALK and CHAT_NOTE_SECTION share one layout and
     * CommonViewHolder, and differ only in how they bind.
     */
    public final static int CHAT_COURSE_WARE = 2001;
    public final static int CHAT_WEI_TALK = 2002;
    public final static int CHAT_WEI_KE_SECTION = 2004;
    public final static int CHAT_NOTE_SECTION = 2005;

    private OnItemClickListener listener;
    private int viewType = CHAT_COURSE_WARE;
    private Context mContext;
    /**
     * Selection set keyed by item id. Only containsKey is read, so the values are ignored. It
     * starts empty, so no row is marked until setCheckData is called.
     */
    private HashMap<Object, Object> mCheckList;

    /**
     * The kind is fixed here and has no setter, so one adapter instance serves exactly one list
     * kind.
     */
    public IMChatMenuSelectAdapter(Context context, int viewType) {
        mCheckList = new HashMap<>();
        this.mContext = context;
        this.viewType = viewType;
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // the holder kind follows the adapter's configured type, not the passed one
        if (this.viewType == CHAT_COURSE_WARE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_course_ware_seclect, parent, false);
            return new CourseWareViewHolder(view);
        } else if (this.viewType == CHAT_WEI_TALK) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_mini_wei_ke_seclect, parent, false);
            return new CommonViewHolder(view);
        } else if (this.viewType == CHAT_WEI_KE_SECTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_wei_ke_section_seclect, parent, false);
            return new WeiKeSectionViewHolder(view);
        } else if (this.viewType == CHAT_NOTE_SECTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_mini_wei_ke_seclect, parent, false);
            return new CommonViewHolder(view);
        } else {
            // An unrecognised configured kind yields no holder.
            return null;
        }
    }

    /**
     * Keeps the caller's map by reference. Later changes the caller makes to it show up on the
     * next bind, but nothing is refreshed here. A null map makes the next bind throw
     * NullPointerException from containsKey.
     */
    public void setCheckData(HashMap list) {
        this.mCheckList = list;
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder viewHolder, Object data, int position) {

        // The casts tie each kind to its model class: YunPanFileMo for course ware, SectionMo for
        // sections and NotesMo for notes. Data of another class throws ClassCastException. A type
        // matching none of the four binds nothing.
        if (getItemViewType(position) == CHAT_COURSE_WARE) {
            bindChatCourse((CourseWareViewHolder) viewHolder, (YunPanFileMo) data);
        } else if (getItemViewType(position) == CHAT_WEI_TALK) {
            bindWeTalk((CommonViewHolder) viewHolder, position);
        } else if (getItemViewType(position) == CHAT_WEI_KE_SECTION) {
            bindWekeSection((WeiKeSectionViewHolder) viewHolder, (SectionMo) data, position);
        } else if (getItemViewType(position) == CHAT_NOTE_SECTION) {
            bindNoteSection((CommonViewHolder) viewHolder, (NotesMo) data, position);
        }
    }

    /**
     * Reads the item through getItem rather than the passed data. microType 3 binds as a talk, 2
     * as a small lesson and 1 as a big lesson. Any other value binds nothing, so a recycled row
     * keeps whatever it showed before.
     */
    private void bindWeTalk(CommonViewHolder holder, int position) {
        MicroMo microMo = (MicroMo) getItem(position);
        switch (microMo.microType) {
            case 3:
                holder.bindWeiTalk(microMo);
                break;
            case 2:
                holder.bindMineWeike(microMo);
                break;
            case 1:
                holder.bindBigWeike(microMo);
                break;

        }
    }

    private void bindNoteSection(CommonViewHolder holder, NotesMo data, int position) {
        holder.mTvTitle.setText(data.title);
        //标签
        if (data.labelList != null && data.labelList.size() > 0) {
            holder.mShowLabelView.addLabel(data.labelList, SizeUtils.dp2px(15), 10, SizeUtils.dp2px(4));
            holder.mShowLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.mShowLabelView.setVisibility(View.GONE);
        }
        holder.mIvIcon.setImageResource(R.drawable.ic_select_note);
        holder.mTvDate.setText(data.createTime);


        // A note counts as chosen only when its id is present as a key, so the id's type must
        // match the keys the caller stored.
        if (mCheckList.containsKey(data.id)) {
            holder.mIvSelect.setImageResource(R.drawable.select_true);
        } else {
            holder.mIvSelect.setImageResource(R.drawable.select_dafult);
        }
    }

    private void bindWekeSection(WeiKeSectionViewHolder holder, SectionMo data, int position) {
        // The shown index is one-based. Position 0 with title "Intro" formats title_sort with 1
        // and "Intro".
        holder.mTvTitle.setText(mContext.getString(R.string.title_sort, position + 1, data.title));
        if (mCheckList.containsKey(data.id)) {
            holder.mIvSelect.setImageResource(R.drawable.select_true);
        } else {
            holder.mIvSelect.setImageResource(R.drawable.select_dafult);
        }
    }

    private void bindChatCourse(CourseWareViewHolder holder, YunPanFileMo data) {
        holder.mTvTitle.setText(data.fileName);

        if (mCheckList.containsKey(data.id)) {
            holder.mIvSelect.setImageResource(R.drawable.select_true);
        } else {
            holder.mIvSelect.setImageResource(R.drawable.select_dafult);
        }
        // A null or empty size is shown as an empty string, so a recycled row does not keep an
        // earlier file's size.
        holder.mTvSize.setText(!TextUtils.isEmpty(data.size) ? data.size : "");
        holder.mTvDate.setText(data.lastModifyTime);
        // The pdf test runs before the suffix arrays and is case-sensitive, so "a.PDF" falls
        // through to the arrays. fileName must be non-null, or endsWith throws.
        if (data.fileName.endsWith(".pdf")) {
            holder.mIvIcon.setImageResource(R.drawable.ic_ls_pdf_default);
        } else {
            // The first match wins, checked in word, excel, ppt order. When nothing matches, the
            // icon is cleared.
            String[] wordList = mContext.getResources().getStringArray(R.array.rc_word_file_suffix);
            String[] excelList = mContext.getResources().getStringArray(R.array.rc_excel_file_suffix);
            String[] pptList = mContext.getResources().getStringArray(R.array.rc_ppt_file_suffix);
            for (String w : wordList) {
                if (data.fileName.endsWith(w)) {
                    holder.mIvIcon.setImageResource(R.drawable.ic_ls_word_default);
                    // Returning early skips nothing, because title, selection, size and date are
                    // all set before the icon step.
                    return;
                }
            }
            for (String e : excelList) {
                if (data.fileName.endsWith(e)) {
                    holder.mIvIcon.setImageResource(R.drawable.ic_ls_excel_default);
                    return;
                }
            }
            for (String p : pptList) {
                if (data.fileName.endsWith(p)) {
                    holder.mIvIcon.setImageResource(R.drawable.ic_ls_ppt_default);
                    return;
                }
            }
            // Clears the icon so a recycled row does not keep the previous file's icon.
            holder.mIvIcon.setImageDrawable(null);
        }
    }


    /**
     * A tap anywhere on the row reports the item at the holder's current layout position, looked
     * up in getData().
     */
    class WeiKeSectionViewHolder extends BaseViewHolder {
        private final ImageView mIvIcon;
        private final TextView mTvTitle;
        private final ImageView mIvSelect;
        private final RelativeLayout mRootView;

        public WeiKeSectionViewHolder(View itemView) {
            super(itemView);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.rl_root_view);

            mIvIcon = (ImageView) itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);

            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);


            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);

            // listener is read at tap time, so setOnItemClickListener can be called after holders
            // already exist.
            mRootView.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(getData().get(getLayoutPosition()), getLayoutPosition());
                }
            });
        }
    }

    /**
     * Holder for talk and note rows. Here selection is reported only when the select icon is
     * tapped. A row tap instead opens lesson sections, and only for a small-lesson talk row.
     */
    class CommonViewHolder extends BaseViewHolder {
        private final RelativeLayout mRootView;
        private final ImageView mIvIcon;
        private final TextView mTvTitle;
        private final ShowLabelsView mShowLabelView;
        private final TextView mTvDate;
        private final ImageView mIvSelect;

        public CommonViewHolder(View itemView) {
            super(itemView);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.rl_root_view);
            mIvIcon = (ImageView) itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mShowLabelView = (ShowLabelsView) itemView.findViewById(R.id.showLabelView);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mRootView.setOnClickListener((v) -> {
                // Note rows share this holder, so their row taps do nothing.
                if (getItemViewType() == IMChatMenuSelectAdapter.CHAT_WEI_TALK) {
                    MicroMo data = (MicroMo) getItem(getLayoutPosition());
                    if (data.microType == 2) {
                        // Opens section selection for this lesson id with 1. This requires the
                        // adapter's context to be an Activity, or the cast throws
                        // ClassCastException.
                        IMWeiKeSectionSelectActivity.startIMWeiKeSectionSelectActivity((Activity) mContext, data.id, 1);
                    }
                }
            });
            mIvSelect.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemClick(getItem(getLayoutPosition()), getLayoutPosition());
                }
            });
        }

        public void bindBigWeike(MicroMo microMo) {
            mIvIcon.setImageResource(R.drawable.daweike_icon);
            // has_kuo_hao_title is formatted with the title and the duration as a string. The talk
            // binding uses the same format.
            mTvTitle.setText(mContext.getResources().getString(R.string.has_kuo_hao_title, microMo.title, String.valueOf(microMo.duration)));
            //标签
            if (microMo.labelBOList != null && microMo.labelBOList.size() > 0) {
                mShowLabelView.addLabel(microMo.labelBOList, SizeUtils.dp2px(15), 10, SizeUtils.dp2px(4));
                mShowLabelView.setVisibility(View.VISIBLE);
            } else {
                mShowLabelView.setVisibility(View.GONE);
            }
            mTvDate.setText(microMo.createTime);
            if (mCheckList.containsKey(microMo.id)) {
                mIvSelect.setImageResource(R.drawable.select_true);
            } else {
                mIvSelect.setImageResource(R.drawable.select_dafult);
            }
        }

        public void bindMineWeike(MicroMo microMo) {
            mIvIcon.setImageResource(R.drawable.xiao_wei_ke);
            // The title combines the lesson title with its section count.
            mTvTitle.setText(mContext.getResources().getString(R.string.total_count_about_wei_ke, microMo.title, String.valueOf(microMo.sectionNum)));
            //标签
            if (microMo.labelBOList != null && microMo.labelBOList.size() > 0) {
                // Removes label views left by an earlier binding of this recycled holder, so only
                // this item's labels are added.
                mShowLabelView.removeAllViews();
                mShowLabelView.addLabel(microMo.labelBOList, SizeUtils.dp2px(15), 10, SizeUtils.dp2px(4));
                mShowLabelView.setVisibility(View.VISIBLE);
            } else {
                mShowLabelView.setVisibility(View.GONE);
            }
            mTvDate.setText(microMo.createTime);
            if (mCheckList.containsKey(microMo.id)) {
                mIvSelect.setImageResource(R.drawable.select_true);
            } else {
                mIvSelect.setImageResource(R.drawable.select_dafult);
            }

        }

        /**
         * Labels are not shown here, so mShowLabelView is hidden.
         */
        public void bindWeiTalk(MicroMo microMo) {
            mIvIcon.setImageResource(R.drawable.ic_wei_talk_list);
            mShowLabelView.setVisibility(View.GONE);
            mTvTitle.setText(mContext.getResources().getString(R.string.has_kuo_hao_title, microMo.title, String.valueOf(microMo.duration)));
            mTvDate.setText(microMo.createTime);
            if (mCheckList.containsKey(microMo.id)) {
                mIvSelect.setImageResource(R.drawable.select_true);
            } else {
                mIvSelect.setImageResource(R.drawable.select_dafult);
            }
        }
    }

    class CourseWareViewHolder extends BaseViewHolder {
        private final RelativeLayout mRootView;
        private final ImageView mIvIcon;
        private final TextView mTvTitle;
        private final TextView mTvDate;
        private final TextView mTvSize;
        private final ImageView mIvSelect;

        public CourseWareViewHolder(View itemView) {
            super(itemView);
            mRootView = (RelativeLayout) itemView.findViewById(R.id.rl_root_view);
            mIvIcon = (ImageView) itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mTvSize = (TextView) itemView.findViewById(R.id.tv_size);
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getData().get(getLayoutPosition()), getLayoutPosition());
                    }
                }
            });
        }

    }

    /**
     * A nonzero value from the base class passes through unchanged. Otherwise every position
     * reports the configured kind. For example, an adapter built with CHAT_NOTE_SECTION returns
     * 2005 wherever the base returns 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (super.getItemViewType(position) != 0)
            return super.getItemViewType(position);

        return viewType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every call in this adapter passes two values: the item object and its layout position, boxed
     * as an Integer.
     */
    public interface OnItemClickListener {

        void onItemClick(Object... items);

    }


}
