package com.abc.agency.baseapi.bean;

/**
 * 分页列表 data 的基类，列表内容由子类的 content 给出。
 */
public class BaseListData {
}
