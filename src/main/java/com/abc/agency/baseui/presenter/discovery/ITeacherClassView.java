/*
 * Adds two view callbacks to the base view: one for cached data and one for an empty result page.
 */
package com.abc.agency.baseui.presenter.discovery;

import com.abc.agency.baseui.presenter.IBaseUIView;

public interface ITeacherClassView extends IBaseUIView {

    void onCacheData(Object... data);

    void onEmpty(int type, int currentPage);
}
