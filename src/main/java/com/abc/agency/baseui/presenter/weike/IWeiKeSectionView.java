/*
 * View that adds an empty-state callback taking any number of arguments.
 */
package com.abc.agency.baseui.presenter.weike;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IWeiKeSectionView extends IBaseUIView {

    void onEmpty(Object... obj);

}
