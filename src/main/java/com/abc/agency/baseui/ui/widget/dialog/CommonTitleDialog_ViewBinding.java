/*
 * Fills CommonTitleDialog's title, close and content-frame fields by looking up their ids in a
 * source view, and sets them back to null on unbind. ButterKnife.bind on the dialog uses the
 * window's decor view as the source.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abc.agency.baseui.R;

public class CommonTitleDialog_ViewBinding implements Unbinder {
  private CommonTitleDialog target;

  @UiThread
  public CommonTitleDialog_ViewBinding(CommonTitleDialog target) {
    // The one-argument form searches the dialog window's decor view, so the dialog's layout must
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonTitleDialog_ViewBinding(CommonTitleDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // message names the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.fmContentView = Utils.findRequiredViewAsType(source, R.id.fm_content_view, "field 'fmContentView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTitleDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivClose = null;
    target.fmContentView = null;
  }
}
