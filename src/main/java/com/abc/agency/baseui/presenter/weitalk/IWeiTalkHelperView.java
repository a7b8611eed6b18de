/*
 * Callbacks the presenter uses to report single-item results. Each names the item by microId and
 * microType. Note that the first two methods take microType before microId, and the rest take them
 * the other way round.
 */
package com.abc.agency.baseui.presenter.weitalk;

/**
 * 单条微讲操作（收藏、点赞、置顶、免费、删除）的结果。
 */
public interface IWeiTalkHelperView {

    void setCollectResult(int microType, long microId, boolean collected);

    void setThumbUpResult(int microType, long microId, boolean thumbUp);

    void updateMicroIsTopSuccess(long microId, int microType, boolean isTop);

    void updateMicroIsFreeSuccess(long microId, int microType, boolean isFree);

    void delMicroSuccess(long microId, int microType);

    void delMicroError(long microId, int microType);
}
