/*
 * Three push quality levels, in order from standard to super.
 */
package com.calsazo.livemeeting.sdk.biz.core;

/**
 * 推流清晰度：标清、高清、超清
 */
public enum ResolutionType {
    STANDARD, HEIGHT, SUPER
}
