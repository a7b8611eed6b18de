package com.abc.agency.baseui.presenter.search;

import com.abc.agency.baseui.presenter.IBaseUIView;

/**
 * View callbacks for search results plus the outcome of thumb-up and collect toggles, each
 * reported with the content id and its new state.
 */
public interface ISearchView extends IBaseUIView {

    /**
     * 点赞的回调
     *
     * @param contentId
     * @param isThumbUp
     */
    void onThumbUpResult(int contentId, boolean isThumbUp);

    /**
     * 收藏的回调
     *
     * @param contentId
     * @param isCollect
     */
    void onCollectResult(int contentId, boolean isCollect);
}
