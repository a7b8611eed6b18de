/*
 * Receives the subject list, and collect or thumb-up results given as an item id plus its new
 * state.
 */
package com.abc.agency.baseui.presenter.weike;

import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseui.presenter.IBaseUIView;

public interface IWeiKeListView extends IBaseUIView {

    void getSubjectList(SubjectListResp resp);

    void onCollectResult(int id, boolean collect);

    void onThumbUpResult(int id, boolean thumbUp);
}
