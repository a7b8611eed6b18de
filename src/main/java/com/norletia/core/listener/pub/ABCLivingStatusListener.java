/*
 * Room-level state callbacks. onError takes a code plus varargs, so each error can carry its own
 * extra values.
 */
package com.norletia.core.listener.pub;

import com.norletia.open.api.model.ABCUserMo;

/**
 * 房间状态：3001 课程结束；错误 10401 进房失败 10403 异地登录
 */
public interface ABCLivingStatusListener {
    void onStatusChange(int status);

    void onHostStatusChange(ABCUserMo host, int status);

    void onRoomClose();

    void onError(int code, Object... args);
}
