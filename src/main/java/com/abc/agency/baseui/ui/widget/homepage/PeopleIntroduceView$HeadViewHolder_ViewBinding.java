/*
 * Connects the header row's five TextView fields to views found by id in the inflated row, and
 * releases them again. The constructor fills the holder's fields, and unbind clears them.
 */
package com.abc.agency.baseui.ui.widget.homepage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class PeopleIntroduceView$HeadViewHolder_ViewBinding implements Unbinder {
  private PeopleIntroduceView.HeadViewHolder target;

  @UiThread
  public PeopleIntroduceView$HeadViewHolder_ViewBinding(PeopleIntroduceView.HeadViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view is not a TextView,
    // so the row layout must contain all five ids.
    target.tvApplyWeiTalk = Utils.findRequiredViewAsType(source, R.id.tv_apply_wei_talk, "field 'tvApplyWeiTalk'", TextView.class);
    target.tvWjsTitleHint = Utils.findRequiredViewAsType(source, R.id.tv_wjs_title_hint, "field 'tvWjsTitleHint'", TextView.class);
    target.tvWjTitle = Utils.findRequiredViewAsType(source, R.id.tv_wj_title, "field 'tvWjTitle'", TextView.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'tvSelectAll'", TextView.class);
    target.tvWjTitleHint = Utils.findRequiredViewAsType(source, R.id.tv_wj_title_hint, "field 'tvWjTitleHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleIntroduceView.HeadViewHolder target = this.target;
    // A second unbind throws because the first one nulled target; target is cleared before the
    // fields so this check stays exact.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvApplyWeiTalk = null;
    target.tvWjsTitleHint = null;
    target.tvWjTitle = null;
    target.tvSelectAll = null;
    target.tvWjTitleHint = null;
  }
}
