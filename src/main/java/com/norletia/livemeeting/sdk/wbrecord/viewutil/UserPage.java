/*
 * Holds an ordered list of Page20 objects together with a position index and a refresh flag.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import java.util.ArrayList;

public class UserPage {

    private ArrayList<Page20> _pages = new ArrayList<Page20>();
    // 是否需要刷新
    private boolean refresh;
    // 位置
    private int index;

    /**
     * Stores the given list itself rather than a copy; a null list makes getPage return null and
     * clearAll do nothing.
     */
    public void setPages( ArrayList<Page20> pages ) {
		_pages = pages;
    }
    
    public ArrayList<Page20> getPages() {
		return _pages;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Page20 getPage(int idx) {
        // Returns null for a null list or an index at or past the end; the index must not be
        // negative.
        if (_pages == null || _pages.size() <= idx) {
            return null;
        }
        return _pages.get(idx);
    }
    public void clearAll() {
		if (_pages == null) {
			return;
		}
		for (Page20 page : _pages) {
			page.clear();
		}
	}
}
