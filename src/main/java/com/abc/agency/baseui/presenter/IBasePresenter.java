/*
 * Contract for presenters bound to a view: attach stores the view and detach releases it.
 */
package com.abc.agency.baseui.presenter;

public interface IBasePresenter<V extends IBaseUIView>{
    void attach(V view);

    void detach();
}
