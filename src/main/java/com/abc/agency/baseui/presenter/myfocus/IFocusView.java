/*
 * View contract for the focus list, adding a callback for an empty result.
 */
package com.abc.agency.baseui.presenter.myfocus;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IFocusView extends IBaseUIView {
    /**
     * 数据为空
     * @param data
     */
    void onEmpty(Object... data);
}
