/*
 * Binds the view fields of a MyFocusAdapter.MyFocusHolder to views looked up by id under a source
 * view, and clears them again in unbind. The constructor must run before the holder's fields are
 * used. unbind works once: it nulls the stored target first, so a second call throws
 * IllegalStateException.
 */
package com.abc.agency.baseui.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;

public class MyFocusAdapter$MyFocusHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  private MyFocusAdapter.MyFocusHolder target;

  @UiThread
  public MyFocusAdapter$MyFocusHolder_ViewBinding(MyFocusAdapter.MyFocusHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception whose message names the field if the id is missing under
    // source or the view has the wrong type, so a layout without one of these ids cannot be bound.
    target.mCirAvatar = Utils.findRequiredViewAsType(source, R.id.cir_avatar, "field 'mCirAvatar'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'mTvSubject'", TextView.class);
    target.mTvLv = Utils.findRequiredViewAsType(source, R.id.tv_lv, "field 'mTvLv'", TextView.class);
    target.mBtFocus = Utils.findRequiredViewAsType(source, R.id.bt_focus, "field 'mBtFocus'", Button.class);
    target.mRlItem = Utils.findRequiredViewAsType(source, R.id.rl_item, "field 'mRlItem'", RelativeLayout.class);
    // Bound as a plain View with no type check; only its visibility is used by the adapter.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFocusAdapter.MyFocusHolder target = this.target;
    // The local copy is taken before the field is cleared so the field nulling below still has the
    // holder to work on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCirAvatar = null;
    target.mTvName = null;
    target.mTvSubject = null;
    target.mTvLv = null;
    target.mBtFocus = null;
    target.mRlItem = null;
    target.view = null;
  }
}
