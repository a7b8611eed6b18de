/*
 * Holds a user's ordered pages and a current index. getPage returns null when the list is null or
 * the index is not below its size. clearAll empties each page's content but keeps the pages in the
 * list.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import java.util.ArrayList;

/**
 * 记录用户页信息
 */
public class UserPage {
	public void setPages(ArrayList<ABCRecordPage20>  pages) {
		_pages = pages;
	}

	public ArrayList<ABCRecordPage20> getPages() {
		return _pages;
	}
	private boolean refresh;

	private ArrayList<ABCRecordPage20> _pages = new ArrayList<ABCRecordPage20>();

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private int index;


	public ABCRecordPage20 getPage(int index){
		if(this._pages != null &&  this._pages.size()>index){
			return this._pages.get(index);
		}
		return null;
	}
	/**
	 * 清空所有数据
	 */
	public void clearAll(){
		if(_pages == null){
			return;
		}
		for(ABCRecordPage20 page : _pages){
			page.clear();
		}
	}
}
