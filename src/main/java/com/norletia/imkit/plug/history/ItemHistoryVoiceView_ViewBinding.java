/*
 * Binds the four view fields of ItemHistoryVoiceView to views found by id in a source view, and
 * clears them again on unbind. Utils.findRequiredViewAsType throws when an id is missing or the
 * view has another type, so a layout lacking any of these ids fails at bind time rather than
 * later.
 */
package com.norletia.imkit.plug.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class ItemHistoryVoiceView_ViewBinding implements Unbinder {
  private ItemHistoryVoiceView target;

  @UiThread
  public ItemHistoryVoiceView_ViewBinding(ItemHistoryVoiceView target) {
    // Uses the target itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public ItemHistoryVoiceView_ViewBinding(ItemHistoryVoiceView target, View source) {
    this.target = target;

    target.abcTvMsgitemMessage = Utils.findRequiredViewAsType(source, R.id.abc_tv_msgitem_message, "field 'abcTvMsgitemMessage'", TextView.class);
    target.mVoiceIv = Utils.findRequiredViewAsType(source, R.id.abc_iv_msgitem_voice_anim, "field 'mVoiceIv'", ImageView.class);
    target.abcTvVoiceLength = Utils.findRequiredViewAsType(source, R.id.abc_tv_voice_length, "field 'abcTvVoiceLength'", TextView.class);
    target.abcFlMsgitemVoiceContainer = Utils.findRequiredViewAsType(source, R.id.abc_fl_msgitem_voice_container, "field 'abcFlMsgitemVoiceContainer'", FrameLayout.class);
  }

  /**
   * Target is nulled on the first call, so a second unbind throws instead of silently clearing
   * fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    ItemHistoryVoiceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.abcTvMsgitemMessage = null;
    target.mVoiceIv = null;
    target.abcTvVoiceLength = null;
    target.abcFlMsgitemVoiceContainer = null;
  }
}
