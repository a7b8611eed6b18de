/*
 * Reports connection state changes, and failures through onFail with codes such as the two
 * constants below.
 */
package com.norletia.im.core.listener;

import com.norletia.im.mo.ABCConnectState;

public interface ABCConnectionStatusListener {
    int LOGIN_OTHER_DEVICE = 1;//账号被踢
    int TOKEN_EXPIRED = 2;//token 过期

    void onConnectStatusChange(ABCConnectState status); //状态监听

    void onFail(int errorCode);  //异常监听
}
