/*
 * Callbacks that AssistantPresenter uses to report list paging, empty and error states, and the
 * outcome of adding, removing and appointing assistants. Add and remove callbacks carry the
 * affected uid so the view can update that user.
 */
package com.abc.agency.baseui.presenter.assistant;

import com.abc.agency.baseapi.mo.AssistantUserModel;
import com.abc.agency.baseapi.resp.ListCourseAssistantResp;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.List;

// 助教管理
public interface IAssistantView extends IBaseUIView {

    // 加载缺省页
    void showErrorPage();

    void noMore();

    // 设置助教列表
    void setUserAssistantList(int pageNo, List<AssistantUserModel> userList,
                              ListCourseAssistantResp.GroupHasAssistantData groupHasAssistantData);

    // 设置班级助教成功
    void setGroupAssistantSuccess();

    // 添加用户为助教
    void addMemberSuccess(long uid);

    void addMemberError(long uid);

    // 移除用户助教
    void removeUserAssistantSuccess(long uid);

    void removeMemberError(long uid);
}
