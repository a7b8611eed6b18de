/*
 * Bus event handing the interactive session's app id and token to subscribers; action stays 0.
 */
package com.norletia.core.event.bus.event;

/**
 * 互动(声网)的 appId 与 token
 */
public class ABCInterCoreEvent extends ABCBaseEvent {
    public String appid;
    public String token;

    public ABCInterCoreEvent(String appid, String token) {
        this.appid = appid;
        this.token = token;
    }
}
