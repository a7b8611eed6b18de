/*
 * Fills PersonInfoView's two package-visible view fields by looking up tx_left and tx_right under
 * a source view. The lookup fails at once if either id is missing or has the wrong type. unbind
 * clears both fields and may be called only once per binding.
 */
package com.abc.agency.baseui.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class PersonInfoView_ViewBinding implements Unbinder {
    private PersonInfoView target;

    @UiThread
    public PersonInfoView_ViewBinding(PersonInfoView target) {
        // With a single argument, the view itself is the root that both ids are searched under.
        this(target, target);
    }

    @UiThread
    public PersonInfoView_ViewBinding(PersonInfoView target, View source) {
        this.target = target;
        target.txLeft = Utils.findRequiredViewAsType(source, R.id.tx_left, "field 'txLeft'", TextView.class);
        target.txRight = Utils.findRequiredViewAsType(source, R.id.tx_right, "field 'txRight'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonInfoView target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txLeft = null;
        target.txRight = null;
    }
}
