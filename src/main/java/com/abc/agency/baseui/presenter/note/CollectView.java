/*
 * Callbacks CollectPresenter drives: a loaded page, whose list may be null, a successful cancel,
 * and a finished cancel.
 */
package com.abc.agency.baseui.presenter.note;

import com.abc.agency.baseapi.mo.CollectNotesMo;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.List;

/**
 * 收藏页面
 */
public interface CollectView extends IBaseUIView {
    void setCollectNoteListData(int pageNo, List<CollectNotesMo> lessList);
    void onDisCollectNote(CollectNotesMo mo);
    void cancelCollect();
}
