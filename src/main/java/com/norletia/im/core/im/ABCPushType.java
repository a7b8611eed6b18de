/*
 * Enum with two push type constants, in declaration order.
 */
package com.norletia.im.core.im;

public enum ABCPushType {
    XIAOMI, HUWEI
}
