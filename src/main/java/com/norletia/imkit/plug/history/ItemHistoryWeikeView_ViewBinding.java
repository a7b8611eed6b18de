/*
 * Assigns the icon, title and label-row fields of ItemHistoryWeikeView from views found by id, and
 * nulls them on unbind. A missing id or a view of another type makes the lookup throw while
 * binding.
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
import com.abc.agency.baseui.ui.widget.ShowLabelsView;

public class ItemHistoryWeikeView_ViewBinding implements Unbinder {
  private ItemHistoryWeikeView target;

  @UiThread
  public ItemHistoryWeikeView_ViewBinding(ItemHistoryWeikeView target) {
    // Searches the target's own view tree.
    this(target, target);
  }

  @UiThread
  public ItemHistoryWeikeView_ViewBinding(ItemHistoryWeikeView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", ShowLabelsView.class);
  }

  /**
   * Clearing the fields drops the view references the target was holding.
   */
  @Override
  @CallSuper
  public void unbind() {
    ItemHistoryWeikeView target = this.target;
    // The first call clears target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvTitle = null;
    target.labelView = null;
  }
}
