package com.calsazo.livemeeting.sdk.domain;

/**
 * 白板数据的发送结果
 */
public interface IWBSendResult<T> {
}
