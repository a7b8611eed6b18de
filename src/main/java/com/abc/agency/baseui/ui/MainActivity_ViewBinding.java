/*
 * Binds MainActivity's view fields to views looked up by id and clears them again later. The
 * one-argument constructor searches the activity's window decor view, while the two-argument one
 * searches any given root. Each lookup goes through butterknife's Utils, which fails with the
 * quoted field name when a view is missing or has the wrong type. unbind() must follow a
 * constructor and can succeed only once.
 */
package com.abc.agency.baseui.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as the search root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rbTabClassSchedule = Utils.findRequiredViewAsType(source, R.id.rb_tab_class_schedule, "field 'rbTabClassSchedule'", RadioButton.class);
    target.rbTabFind = Utils.findRequiredViewAsType(source, R.id.rb_tab_find, "field 'rbTabFind'", RadioButton.class);
    target.rbTabMine = Utils.findRequiredViewAsType(source, R.id.rb_tab_mine, "field 'rbTabMine'", RadioButton.class);
    target.rlBottomView = Utils.findRequiredViewAsType(source, R.id.rl_bottom_view, "field 'rlBottomView'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NoScrollViewPager.class);
    // viewDiver is found as a plain View, so its type is not checked.
    target.viewDiver = Utils.findRequiredView(source, R.id.view_diver, "field 'viewDiver'");
    target.activityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'activityMain'", RelativeLayout.class);
    target.rgGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'rgGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Because target is nulled right after this check, a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the activity no longer refers to these views after unbinding.
    target.rbTabClassSchedule = null;
    target.rbTabFind = null;
    target.rbTabMine = null;
    target.rlBottomView = null;
    target.viewPager = null;
    target.viewDiver = null;
    target.activityMain = null;
    target.rgGroup = null;
  }
}
