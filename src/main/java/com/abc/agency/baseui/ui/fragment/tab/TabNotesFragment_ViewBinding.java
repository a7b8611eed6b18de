/*
 * Sets TabNotesFragment's recyclerView and hintView from views found by id in the inflated layout,
 * and sets them back to null on unbind.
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

public class TabNotesFragment_ViewBinding implements Unbinder {
  private TabNotesFragment target;

  @UiThread
  public TabNotesFragment_ViewBinding(TabNotesFragment target, View source) {
    this.target = target;

    // Fails with the field name in the message if the id is missing or the view has another type;
    // the two ids come from different R classes.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshLoadRecyclerView.class);
    target.hintView = Utils.findRequiredViewAsType(source, com.abc.agency.baseui.R.id.hint_view, "field 'hintView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabNotesFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.hintView = null;
  }
}
