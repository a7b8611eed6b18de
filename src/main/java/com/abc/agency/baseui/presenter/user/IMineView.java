/*
 * Adds nothing to IBaseUIView; MinePresenter reports through its generic callbacks.
 */
package com.abc.agency.baseui.presenter.user;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IMineView extends IBaseUIView {

}
