/*
 * Adds onEmpty, which the presenters call with the request's type and page.
 */
package com.abc.agency.baseui.presenter.homepage;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface ICommentView extends IBaseUIView {
     void onEmpty(Object... msg);
}
