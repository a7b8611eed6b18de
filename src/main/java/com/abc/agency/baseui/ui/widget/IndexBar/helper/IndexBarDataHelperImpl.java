/*
 * Prepares list items for an alphabet index. Items marked as needing pinyin get their target text
 * turned into uppercase ASCII letters, then a one-letter tag, and the list is then sorted in
 * place. sortSourceDatas runs convert and fillInexTag itself before sorting, and
 * getSortedIndexDatas reads the tags afterwards to collect the letters that occur. Items not
 * needing pinyin keep whatever pinyin and tag they already carry.
 */
package com.abc.agency.baseui.ui.widget.IndexBar.helper;

import android.icu.text.Transliterator;

import com.abc.agency.baseapi.mo.indexBarMo.bean.BaseIndexPinyinBean;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 汉字转拼音、按首字母打索引标签并排序；不需要拼音的条目（如“常用”）排在最前。
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {
    private static final String OTHER = "#";
    /**
     * Created on first use and reused by later calls.
     */
    private Transliterator mTransliterator;

    private String toPinyin(String text) {
        try {
            if (mTransliterator == null) {
                // ICU rule chain that turns Chinese characters into Latin and then strips accents
                // to plain ASCII. Spaces between syllables are removed afterwards, so two
                // characters give one run such as "ZHANGSAN".
                mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return mTransliterator.transliterate(text).replace(" ", "").toUpperCase(Locale.US);
        } catch (Throwable e) {
            return text.toUpperCase(Locale.US);
        }
    }

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin()) {
                String target = bean.getTarget();
                bean.setBaseIndexPinyin(target == null ? "" : toPinyin(target));
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            if (bean.isNeedToPinyin()) {
                String pinyin = bean.getBaseIndexPinyin();
                String first = pinyin == null || pinyin.isEmpty() ? OTHER : pinyin.substring(0, 1);
                // Only A to Z become tags; a digit, a symbol or empty pinyin gives "#".
                bean.setBaseIndexTag(first.matches("[A-Z]") ? first : OTHER);
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        convert(datas);
        fillInexTag(datas);
        // Items not needing pinyin come first and keep their relative order, because
        // Collections.sort is stable. Lettered items follow, ordered by pinyin, and "#" items come
        // last. For example, pinyins "1ABC", "BEI" and "AN" sort to AN, BEI, 1ABC.
        Collections.sort(datas, (l, r) -> {
            if (l.isNeedToPinyin() != r.isNeedToPinyin()) {
                return l.isNeedToPinyin() ? 1 : -1;
            }
            if (!l.isNeedToPinyin()) {
                return 0;
            }
            boolean lo = OTHER.equals(l.getBaseIndexTag()), ro = OTHER.equals(r.getBaseIndexTag());
            if (lo != ro) {
                return lo ? 1 : -1;
            }
            return l.getBaseIndexPinyin().compareTo(r.getBaseIndexPinyin());
        });
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> fillDatas, List<String> mSortedIndexDatas) {
        // Clears the caller's list first. Because the data is already sorted, tags come out in A
        // to Z order with "#" at the end, each one once.
        mSortedIndexDatas.clear();
        for (BaseIndexPinyinBean bean : fillDatas) {
            String tag = bean.getBaseIndexTag();
            if (bean.isNeedToPinyin() && tag != null && !mSortedIndexDatas.contains(tag)) {
                mSortedIndexDatas.add(tag);
            }
        }
        return this;
    }
}
