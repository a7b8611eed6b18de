package com.abc.agency.baseapi.domain.api;

/**
 * String 的请求与返回原样转换，沿用 common.api 的实现。
 */
public class StringConverterFactory extends com.norletia.common.api.StringConverterFactory {
}
