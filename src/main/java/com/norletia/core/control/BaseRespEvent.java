/*
 * Gives socket response handlers a shared base that holds the current user's id, set once by the
 * constructor.
 */
package com.norletia.core.control;

import com.norletia.core.listener.OnResponseEvent;

/**
 * socket 响应处理的基类，记住当前用户
 */
public abstract class BaseRespEvent implements OnResponseEvent {
    protected String uid;

    public BaseRespEvent(String uid) {
        this.uid = uid;
    }
}
