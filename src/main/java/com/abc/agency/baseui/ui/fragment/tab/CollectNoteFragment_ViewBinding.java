/*
 * Connects CollectNoteFragment's two view fields to views in its inflated layout and clears them
 * again. The constructor looks up each view by id, and ButterKnife's findRequiredViewAsType throws
 * when a view is missing or of the wrong type. unbind nulls both fields and may run only once.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView;
import com.selvevia.bsmeet.room.R;

public class CollectNoteFragment_ViewBinding implements Unbinder {
  private CollectNoteFragment target;

  @UiThread
  public CollectNoteFragment_ViewBinding(CollectNoteFragment target, View source) {
    this.target = target;

    // The two ids come from two different R classes, matching the fragment's own annotations.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshLoadRecyclerView.class);
    target.hintView = Utils.findRequiredViewAsType(source, com.abc.agency.baseui.R.id.hint_view, "field 'hintView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectNoteFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.hintView = null;
  }
}
