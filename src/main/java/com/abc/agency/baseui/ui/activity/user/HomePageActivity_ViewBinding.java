/*
 * Finds fourteen views by id under a root view and stores each one in a field of a
 * HomePageActivity, then sets those fields back to null in unbind(). The constructor fills every
 * field in one pass. unbind() clears both the activity reference and the fields, so it can run
 * only once per binding.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;

public class HomePageActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is null after unbind(), which is how a second
   * unbind() call is detected.
   */
  private HomePageActivity target;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    // The window's decor view is used as the root so any view in the activity's layout can be
    // found. The activity must have set its content view before this runs, or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target, View source) {
    this.target = target;

    // Each lookup is required. findRequiredViewAsType throws if the id is not under source or the
    // view is not of the given class, and the quoted field name appears in the error message.
    target.mCirAvatar = Utils.findRequiredViewAsType(source, R.id.cir_avatar, "field 'mCirAvatar'", CircleImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvDetail = Utils.findRequiredViewAsType(source, R.id.tv_teacher_detail, "field 'mTvDetail'", TextView.class);
    target.mTvHeadRight = Utils.findRequiredViewAsType(source, R.id.tv_head_right, "field 'mTvHeadRight'", TextView.class);
    // The view id and the field name differ here: tv_head_right2 is stored in mTvHeadManageCenter.
    target.mTvHeadManageCenter = Utils.findRequiredViewAsType(source, R.id.tv_head_right2, "field 'mTvHeadManageCenter'", TextView.class);
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCllTitle = Utils.findRequiredViewAsType(source, R.id.cll_title, "field 'mCllTitle'", CollapsingToolbarLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mActivityHomePage = Utils.findRequiredViewAsType(source, R.id.activity_home_page, "field 'mActivityHomePage'", CoordinatorLayout.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.viewStubContent = Utils.findRequiredViewAsType(source, R.id.view_stub_content, "field 'viewStubContent'", ViewStub.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding holds nothing of the
    // activity from here on.
    this.target = null;

    // Nulling each view lets the activity stop holding the old view hierarchy after unbinding.
    target.mCirAvatar = null;
    target.mTvName = null;
    target.mTvDetail = null;
    target.mTvHeadRight = null;
    target.mTvHeadManageCenter = null;
    target.mRlHeader = null;
    target.mToolbar = null;
    target.mCllTitle = null;
    target.mTabLayout = null;
    target.mAppbar = null;
    target.mActivityHomePage = null;
    target.ivShare = null;
    target.viewStubContent = null;
    target.mViewpager = null;
  }
}
