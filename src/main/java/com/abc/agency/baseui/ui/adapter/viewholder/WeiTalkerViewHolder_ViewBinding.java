/*
 * Binds the outer teacher-row holder's list and more-link views by id, and releases them on
 * unbind, which may be called only once.
 */
package com.abc.agency.baseui.ui.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.bsmeet.room.R;

public class WeiTalkerViewHolder_ViewBinding implements Unbinder {
  private WeiTalkerViewHolder target;

  @UiThread
  public WeiTalkerViewHolder_ViewBinding(WeiTalkerViewHolder target, View source) {
    this.target = target;

    // Both views are required. A missing id or a view of another class makes the constructor
    // throw, so recyclerView is never left null after binding succeeds.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", CustomRecyclerView.class);
    target.txMore = Utils.findRequiredViewAsType(source, com.abc.agency.baseui.R.id.tx_more, "field 'txMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiTalkerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txMore = null;
  }
}
