package com.abc.agency.baseapi.mo;

/**
 * 数据模型的基类。
 */
public class BaseMo {
}
