package com.abc.agency.baseui.presenter.user;

import com.abc.agency.baseui.presenter.IBaseUIView;

/**
 * View for login, register and verification-code flows.
 */
public interface ILoginView extends IBaseUIView {

    /**
     * 发送验证码的状态
     *
     * @param success true 发送成功，false 发送失败
     */
    void sendVerify(boolean success);

}
