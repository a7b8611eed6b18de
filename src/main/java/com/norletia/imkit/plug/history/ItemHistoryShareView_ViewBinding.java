/*
 * ButterKnife binding for ItemHistoryShareView. The constructor looks up the image, title and
 * label views in a source view and assigns them to the target's fields, and unbind clears those
 * fields. The one-argument constructor uses the target itself as the source, while
 * ItemHistoryShareView binds against its inflated content view instead.
 */
package com.norletia.imkit.plug.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class ItemHistoryShareView_ViewBinding implements Unbinder {
    private ItemHistoryShareView target;

    @UiThread
    public ItemHistoryShareView_ViewBinding(ItemHistoryShareView target) {
        this(target, target);
    }

    @UiThread
    public ItemHistoryShareView_ViewBinding(ItemHistoryShareView target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemHistoryShareView target = this.target;
        // The target reference is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.tvTitle = null;
        target.labelView = null;
    }
}
