/*
 * Base for index-bar list items. Subclasses supply getTarget(), and the setters hold its pinyin
 * and its initial tag. The tag doubles as the suspension title, so SuspensionDecoration groups
 * items by it.
 */
package com.abc.agency.baseapi.mo.indexBarMo.bean;

import com.abc.agency.baseapi.mo.indexBarMo.suspension.ISuspensionInterface;

/**
 * 索引栏数据基类：按 getTarget() 的拼音排序，首字母作悬停标题。
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {
    private String baseIndexTag;//所属分类（拼音首字母）
    private String baseIndexPinyin;//getTarget() 的拼音

    /**
     * 需要转拼音的字段
     */
    public abstract String getTarget();

    /**
     * 是否参与拼音排序；置顶项返回 false
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    @Override
    public String getSuspensionTag() {
        // Null until setBaseIndexTag is called; SuspensionDecoration draws no title for a null
        // tag.
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
