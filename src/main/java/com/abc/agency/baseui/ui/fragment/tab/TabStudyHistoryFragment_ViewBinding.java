/*
 * Binds the views of TabStudyHistoryFragment by id, following the ButterKnife @BindView pattern,
 * and clears them again on unbind. The constructor looks up each id under source and fails if a
 * view is missing or has the wrong type. unbind nulls the stored target first and then every bound
 * field, so a second call finds no target and throws.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;

public class TabStudyHistoryFragment_ViewBinding implements Unbinder {
  private TabStudyHistoryFragment target;

  @UiThread
  public TabStudyHistoryFragment_ViewBinding(TabStudyHistoryFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is absent, so it should
    // follow the field's name.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.chat_search_view, "field 'mSearchView'", ChatSearchView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.ivPen = Utils.findRequiredViewAsType(source, R.id.iv_pen, "field 'ivPen'", ImageView.class);
    target.icSchedule = Utils.findRequiredViewAsType(source, R.id.ic_schedule, "field 'icSchedule'", ImageView.class);
    target.activityMyCourse = Utils.findRequiredViewAsType(source, R.id.activity_my_course, "field 'activityMyCourse'", LinearLayout.class);
    target.myConcernTeacher = Utils.findRequiredViewAsType(source, R.id.ll_my_connern, "field 'myConcernTeacher'", RelativeLayout.class);
    target.myNote = Utils.findRequiredViewAsType(source, R.id.ll_my_note, "field 'myNote'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabStudyHistoryFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.ivPen = null;
    target.icSchedule = null;
    target.activityMyCourse = null;
    target.myConcernTeacher = null;
    target.myNote = null;
  }
}
