/*
 * Delivery states that a bubble reads to show sending progress or a resend button.
 */
package com.norletia.imkit.model;

/**
 * 消息气泡显示的收发状态
 */
public enum MessageStatus {
    SEND_GOING, SEND_SUCCEED, SEND_FAILED, RECEIVE_SUCCEED, RECEIVE_FAILED
}
