/*
 * Declares chainable steps for preparing index-bar data: each method takes a list of pinyin beans
 * and returns the helper, so the calls can be strung together.
 */
package com.abc.agency.baseui.ui.widget.IndexBar.helper;

import com.abc.agency.baseapi.mo.indexBarMo.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 索引栏数据处理接口
 */
public interface IIndexBarDataHelper {

    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> fillDatas, List<String> mSortedIndexDatas);
}
