/*
 * Shows collected notes as cards in a list, using the CommonAdapter base for data storage and
 * notifications. A card shows a title, creation time and image. Callers can replace or remove one
 * note by its id, and the adapter finds its position with a linear scan before notifying the list
 * of the single change. Taps on a card and on its edit icon are sent to the OnNotesListener passed
 * to the constructor, with the holder's current layout position.
 */
package com.abc.agency.baseui.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseapi.mo.CollectNotesMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;
import com.abc.agency.baseui.ui.view.ScaleImageView;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

import org.norletia.common.util.util.ConvertUtils;

/**
 * 收藏笔记adapter
 */
public class CollectNoteAdapter extends BaseAdapter<CollectNotesMo, BaseViewHolder> {

    private boolean isCreate = true;
    public final static int NOTE_DATA = 2;
    /**
     * Given to each holder at creation; holders call it without a null check, so the constructor
     * should receive a non-null listener.
     */
    private OnNotesListener mOnNotesListener;
    private static final String TAG = "CollectNoteAdapter";


    public CollectNoteAdapter(OnNotesListener onNotesListener) {
        mOnNotesListener = onNotesListener;
    }

    /**
     * Does nothing when no note has this id; otherwise it replaces the item and refreshes only
     * that row.
     */
    public void updateNote(CollectNotesMo mo) {
        int index = getItemForId(mo.id);
        if (index != -1) {
            getData().set(index, mo);
            notifyItemChanged(index);
        }
    }

    /**
     * Removing by position shifts the following items up, and notifyItemRemoved lets the list
     * animate the change.
     */
    public void delNoteById(long id) {
        int index = getItemForId(id);
        if (index != -1) {
            getData().remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Scans from the start and returns the first match, so with duplicate ids only the earliest is
     * updated or removed. It returns -1 when nothing matches or the list is empty.
     */
    public int getItemForId(long id) {
        for (int i = 0; i < getData().size(); i++) {
            if (id == getData().get(i).id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_note_data, parent, false);
        return new NoteCollectViewHolder(v, mOnNotesListener);
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder holder, CollectNotesMo mo, int position) {
        // The cast holds because createCustomViewHolder only creates NoteCollectViewHolder.
        NoteCollectViewHolder viewHolder = (NoteCollectViewHolder) holder;
        viewHolder.bindData(mo);
    }


    static class NoteCollectViewHolder extends BaseViewHolder {
        @BindView(R.id.qm_frame_layout)
        QMUIFrameLayout qmuiFrameLayout;
        @BindView(R.id.scale_image_view)
        ScaleImageView scaleImageView;
        @BindView(R.id.iv_note_edit)
        ImageView ivNoteEdit;
        @BindView(R.id.tv_note_title)
        TextView tvNoteTitle;
        @BindView(R.id.ll_tag)
        FlexboxLayout llTag;
        @BindView(R.id.tv_note_time)
        TextView tvNoteTime;

        public NoteCollectViewHolder(View itemView, OnNotesListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // 设置 阴影 大小
            qmuiFrameLayout.setRadiusAndShadow(ConvertUtils.dp2px(4),
                    ConvertUtils.dp2px(4), 0.6f);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the position reflects any
                    // inserts or removals since the card was bound.
                    listener.onNoteItemClick(getLayoutPosition());
                }
            });

            ivNoteEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEditNote(v, getLayoutPosition());
                }
            });
        }

        public void bindData(CollectNotesMo mo) {
            // A null note leaves the card showing whatever it held before.
            if (mo == null) {
                return;
            }
            // Empty or null strings are shown as an empty string, so a recycled card's old text is
            // cleared.
            tvNoteTitle.setText(!TextUtils.isEmpty(mo.name) ? mo.name : "");
            tvNoteTime.setText(!TextUtils.isEmpty(mo.createTime) ? mo.createTime : "");
            ImageLoaderUtil.loadImage(scaleImageView, mo.imgUrls, R.color.b6, R.color.b6);
        }
    }


    public interface OnNotesListener {
        void onNoteItemClick(int position);

        void onEditNote(View view, int position);
    }
}
