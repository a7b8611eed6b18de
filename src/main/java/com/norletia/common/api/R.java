package com.norletia.common.api;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
}
