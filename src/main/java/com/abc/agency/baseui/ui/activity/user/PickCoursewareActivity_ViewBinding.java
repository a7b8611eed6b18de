/*
 * Finds the activity's three bound views by id in a source view and assigns them to its fields;
 * unbind sets those fields back to null. ButterKnife.bind in the activity uses this class, and any
 * id missing from the layout makes findRequiredViewAsType fail at bind time, naming the field in
 * its message.
 */
package com.abc.agency.baseui.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class PickCoursewareActivity_ViewBinding implements Unbinder {
    private PickCoursewareActivity target;

    @UiThread
    public PickCoursewareActivity_ViewBinding(PickCoursewareActivity target) {
        // Uses the window's decor view as the root, so the search covers the whole content set by
        // setContentView, which must therefore run first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PickCoursewareActivity_ViewBinding(PickCoursewareActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewpager'", ViewPager.class);
        target.mWbCheck = Utils.findRequiredViewAsType(source, R.id.wb_check, "field 'mWbCheck'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PickCoursewareActivity target = this.target;
        // A second unbind throws instead of passing silently, because target is cleared on the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewpager = null;
        target.mWbCheck = null;
    }
}
