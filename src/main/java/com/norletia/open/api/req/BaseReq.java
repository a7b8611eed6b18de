package com.norletia.open.api.req;

/**
 * 开放接口请求参数的基类
 */
public class BaseReq {
}
