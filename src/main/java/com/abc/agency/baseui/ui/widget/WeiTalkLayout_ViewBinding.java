/*
 * Links WeiTalkLayout's recyclerView field to the view with id recycler_view, and clears it again
 * on unbind. The one-argument constructor looks for the view inside the layout itself.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvevia.bsmeet.room.R;

public class WeiTalkLayout_ViewBinding implements Unbinder {
    private WeiTalkLayout target;

    @UiThread
    public WeiTalkLayout_ViewBinding(WeiTalkLayout target) {
        this(target, target);
    }

    @UiThread
    public WeiTalkLayout_ViewBinding(WeiTalkLayout target, View source) {
        this.target = target;

        // ButterKnife throws here if the view is missing or has another type, so the layout must
        // contain a RefreshLoadRecyclerView with this id.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshLoadRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WeiTalkLayout target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
