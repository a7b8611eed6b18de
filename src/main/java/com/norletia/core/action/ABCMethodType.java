package com.norletia.core.action;

/**
 * 消息方向：REQ 只发，RESP 只收，ALL 收发都有
 */
public enum ABCMethodType {
    REQ, RESP, ALL
}
