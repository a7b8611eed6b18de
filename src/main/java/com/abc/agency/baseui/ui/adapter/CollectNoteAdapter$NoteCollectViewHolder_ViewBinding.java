/*
 * Connects the views of one collected-note card to the fields of
 * CollectNoteAdapter.NoteCollectViewHolder and clears them again. The constructor looks up six
 * views under the given source by resource id and expected type, and unbind nulls those same
 * fields. unbind may be called only once per binding.
 */
package com.abc.agency.baseui.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.layout.QMUIFrameLayout;
import com.abc.agency.baseui.ui.view.ScaleImageView;
import com.google.android.flexbox.FlexboxLayout;

public class CollectNoteAdapter$NoteCollectViewHolder_ViewBinding implements Unbinder {
    private CollectNoteAdapter.NoteCollectViewHolder target;

    @UiThread
    public CollectNoteAdapter$NoteCollectViewHolder_ViewBinding(CollectNoteAdapter.NoteCollectViewHolder target,
            View source) {
        this.target = target;

        // A missing id or a view of the wrong type throws an IllegalStateException naming the
        // quoted field.
        target.qmuiFrameLayout = Utils.findRequiredViewAsType(source, R.id.qm_frame_layout, "field 'qmuiFrameLayout'", QMUIFrameLayout.class);
        target.scaleImageView = Utils.findRequiredViewAsType(source, R.id.scale_image_view, "field 'scaleImageView'", ScaleImageView.class);
        target.ivNoteEdit = Utils.findRequiredViewAsType(source, R.id.iv_note_edit, "field 'ivNoteEdit'", ImageView.class);
        target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_note_title, "field 'tvNoteTitle'", TextView.class);
        target.llTag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'llTag'", FlexboxLayout.class);
        target.tvNoteTime = Utils.findRequiredViewAsType(source, R.id.tv_note_time, "field 'tvNoteTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectNoteAdapter.NoteCollectViewHolder target = this.target;
        // A repeated unbind fails loudly because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qmuiFrameLayout = null;
        target.scaleImageView = null;
        target.ivNoteEdit = null;
        target.tvNoteTitle = null;
        target.llTag = null;
        target.tvNoteTime = null;
    }
}
