/*
 * Adds onEmpty, plus noMoreData for an empty page after the first.
 */
package com.abc.agency.baseui.presenter.im;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IChatMenuView extends IBaseUIView {
    void onEmpty(Object... msg);

    void noMoreData();
}
