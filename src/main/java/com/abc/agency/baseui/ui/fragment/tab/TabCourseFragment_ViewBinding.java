/*
 * Connects TabCourseFragment's eight view fields (scan and message icons, message count, search
 * view, a plain view, tab layout, pager and a view stub) to views in its inflated layout. Each
 * lookup is required, so a missing view or one of the wrong type throws while the fragment binds.
 * unbind nulls the fields so the fragment stops holding the views, and a second unbind throws.
 */
package com.abc.agency.baseui.ui.fragment.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.search.ChatSearchView;
import com.abc.live.widget.common.NoScrollViewPager;

public class TabCourseFragment_ViewBinding implements Unbinder {
  private TabCourseFragment target;

  @UiThread
  public TabCourseFragment_ViewBinding(TabCourseFragment target, View source) {
    this.target = target;

    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.chat_search_view, "field 'mSearchView'", ChatSearchView.class);
    target.mIvMessage = Utils.findRequiredViewAsType(source, R.id.iv_message, "field 'mIvMessage'", ImageView.class);
    target.mTvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_message_num, "field 'mTvMessageNum'", TextView.class);
    // This field is bound as a plain View with no type check, so any view with this id fits.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoScrollViewPager.class);
    // The stub is bound as a ViewStub, so this lookup has to happen before the stub is inflated
    // and replaced in the layout.
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'viewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabCourseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.mIvScan = null;
    target.mSearchView = null;
    target.mIvMessage = null;
    target.mTvMessageNum = null;
    target.view = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.viewStub = null;
  }
}
