/*
 * Declares no methods; implementers get only the IBaseUIView callbacks.
 */
package com.abc.agency.baseui.presenter.user;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IRigsterView extends IBaseUIView {

}
