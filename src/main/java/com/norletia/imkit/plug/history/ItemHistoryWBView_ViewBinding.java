/*
 * Assigns the thumbnail, play icon and duration fields of ItemHistoryWBView from views found by
 * id, and nulls them on unbind. Each lookup throws if its id is absent or the view has the wrong
 * type, so a mismatched layout fails while binding.
 */
package com.norletia.imkit.plug.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.qmui.widget.QMUIRadiusImageView;

public class ItemHistoryWBView_ViewBinding implements Unbinder {
  private ItemHistoryWBView target;

  @UiThread
  public ItemHistoryWBView_ViewBinding(ItemHistoryWBView target) {
    // Searches the target's own view tree.
    this(target, target);
  }

  @UiThread
  public ItemHistoryWBView_ViewBinding(ItemHistoryWBView target, View source) {
    this.target = target;

    target.ivData = Utils.findRequiredViewAsType(source, R.id.iv_data, "field 'ivData'", QMUIRadiusImageView.class);
    target.abcIvMsgitemPlay = Utils.findRequiredViewAsType(source, R.id.abc_iv_msgitem_play, "field 'abcIvMsgitemPlay'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
  }

  /**
   * Clearing the fields drops the view references the target was holding.
   */
  @Override
  @CallSuper
  public void unbind() {
    ItemHistoryWBView target = this.target;
    // The first call clears target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivData = null;
    target.abcIvMsgitemPlay = null;
    target.tvDuration = null;
  }
}
