/*
 * Keeps a list of NotesMo and shows it with two row types: getItemViewType picks CREATE_NOTE or
 * NOTE_DATA when the base class returns no type of its own, and createCustomViewHolder builds the
 * matching holder. updateNote and delNoteById find a note with getItemForId and notify only that
 * index. Both holders forward clicks to the OnNotesListener given at construction.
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

import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder;

/**
 * Notes grid adapter in which position 0 is the create-note tile when isCreate is set and every
 * other position shows a note.
 */
public class NotesAdapter extends BaseAdapter<NotesMo, BaseViewHolder> {

    /**
     * Both constants are nonzero because getItemViewType returns any nonzero type from the base
     * class unchanged and only assigns these when the base returns 0.
     */
    public static final int CREATE_NOTE = 1;

    public static final int NOTE_DATA = 2;
    /**
     * Defaults to true, so the one-argument constructor always shows the create tile at position
     * 0.
     */
    private boolean isCreate = true;
    private OnNotesListener mOnNotesListener;

    private static final String TAG = "NotesAdapter";

    public NotesAdapter(OnNotesListener onNotesListener) {
        this.mOnNotesListener = onNotesListener;
    }

    public NotesAdapter(OnNotesListener onNotesListener, boolean isCreate) {
        this.mOnNotesListener = onNotesListener;
        this.isCreate = isCreate;
    }

    public void updateNote(NotesMo notesMo) {
        // -1 means no note has that id, and the update is then dropped. The same index is used for
        // the data list and for notifyItemChanged.
        int index = getItemForId(notesMo.id);
        if (-1 != index) {
            getData().set(index, notesMo);
            notifyItemChanged(index);
        }
    }

    public void delNoteById(long id) {
        int index = getItemForId(id);
        if (-1 != index) {
            getData().remove(index);
            notifyItemRemoved(index);
        }
    }

    public int getItemForId(long id) {
        int index = -1;
        // A linear scan that stops at the first match, so with duplicate ids only the earliest
        // entry is found.
        for (int i = 0; i < getData().size(); i++) {
            if (id == getData().get(i).id) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public BaseViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Any viewType other than CREATE_NOTE gets a NoteViewHolder.
        if (viewType == CREATE_NOTE) {
            viewHolder = new CreateNoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_note, parent, false), mOnNotesListener);
        } else {
            viewHolder = new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_data, parent, false), mOnNotesListener);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void bindCustomViewHolder(BaseViewHolder viewHolder, NotesMo bean, int position) {
        // Only note rows are filled; the create tile has fixed content, and the bean for its
        // position is ignored.
        int type = getItemViewType(position);
        if (type == NOTE_DATA) {
            NoteViewHolder noteViewHolder = (NoteViewHolder) viewHolder;
            noteViewHolder.bindData(bean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Example: when the base returns 0 and isCreate is true, position 0 gives CREATE_NOTE (1)
        // and position 3 gives NOTE_DATA (2). With isCreate false, position 0 also gives
        // NOTE_DATA.
        if (type != 0) {
            return type;
        }
        // The first position is the create-note entry when isCreate is set
        if (isCreate && position == 0) {
            type = CREATE_NOTE;
        } else {
            type = NOTE_DATA;
        }
        return type;
    }


    /**
     * Static, so the listener is passed in and captured at creation rather than read from the
     * adapter.
     */
    static class NoteViewHolder extends BaseViewHolder {

        @BindView(R.id.scale_image_view)
        ImageView scaleImageView;
        @BindView(R.id.iv_note_edit)
        ImageView ivNoteEdit;
        @BindView(R.id.tv_note_title)
        TextView tvNoteTitle;
        @BindView(R.id.ll_tag)
        FlexboxLayout llTag;
        @BindView(R.id.tv_note_time)
        TextView tvNoteTime;

        public NoteViewHolder(View itemView, OnNotesListener noteListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the layout position is reported; the listener has to resolve the note
                    // itself.
                    noteListener.onNoteItemClick(getLayoutPosition());
                }
            });

            ivNoteEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noteListener.onEditNote(view, getLayoutPosition());
                }
            });
        }

        public void bindData(NotesMo bean) {
            // A null bean returns early and leaves whatever an earlier item left in a reused
            // holder.
            if (null == bean) {
                return;
            }
            // Null or empty title and time are set to "" so that text from a reused holder is
            // overwritten.
            tvNoteTitle.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
            tvNoteTime.setText(TextUtils.isEmpty(bean.createTime) ? "" : bean.createTime);
            // Tags are cleared first so that a reused holder does not pile up tags from earlier
            // items.
            llTag.removeAllViews();
            // lableStr takes precedence over labelList. For example "a,b" is split into two tag
            // views, "a" and "b".
            if (!TextUtils.isEmpty(bean.lableStr)) {
                String[] labelList = bean.lableStr.split(",");
                for (String str : labelList) {
                    // Inflated against llTag without attaching, then added explicitly, so the tag
                    // gets llTag's layout params.
                    View view = LayoutInflater.from(llTag.getContext()).inflate(R.layout.view_note_tag, llTag, false);
                    ((TextView) view).setText(str);
                    llTag.addView(view);
                }
            } else if (null != bean.labelList) {
                for (String str : bean.labelList) {
                    View view = LayoutInflater.from(llTag.getContext()).inflate(R.layout.view_note_tag, llTag, false);
                    ((TextView) view).setText(str);
                    llTag.addView(view);
                }
            }

            ImageLoaderUtil.loadImage(scaleImageView, bean.coverUrl, R.color.b6, R.color.b6);
        }
    }


    /**
     * Holder for the create tile: a tap anywhere on the item calls createNote, and it has no data
     * to bind.
     */
    static class CreateNoteViewHolder extends BaseViewHolder {
        public CreateNoteViewHolder(View itemView, OnNotesListener listener) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.createNote();
                }
            });
        }
    }


    /**
     * The positions passed to these callbacks are layout positions taken at click time.
     */
    public interface OnNotesListener {

        void createNote();

        void onNoteItemClick(int position);

        void onEditNote(View view, int position);
    }
}
