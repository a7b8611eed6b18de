/*
 * Fills and clears the two child-view fields of a LiveWindowView by resource id.
 */
package com.abc.agency.baseui.window;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;

public class LiveWindowView_ViewBinding implements Unbinder {
  private LiveWindowView target;

  @UiThread
  public LiveWindowView_ViewBinding(LiveWindowView target) {
    // Searches the target's own view tree for the children.
    this(target, target);
  }

  @UiThread
  public LiveWindowView_ViewBinding(LiveWindowView target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.ivAnim = Utils.findRequiredViewAsType(source, R.id.iv_anim, "field 'ivAnim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveWindowView target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.ivAnim = null;
  }
}
