package com.abc.agency.baseapi.bean;

/**
 * 数据模型的基类（笔记、小节、群成员）。
 */
public class BaseMo {
}
