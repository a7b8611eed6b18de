/*
 * View contract for a micro-item list page: a page of items with the total count, the end-of-list
 * and empty states, and recommendation data for a given page.
 */
package com.abc.agency.baseui.presenter.weitalk;

import com.abc.agency.baseapi.mo.MicroMo;
import com.abc.agency.baseapi.resp.weiTalk.RecommendWeiTalkResponse;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.List;

/**
 * 微讲列表页面。
 */
public interface IWeiTalkView extends IBaseUIView {

    void setUserMicroList(int page, int total, List<MicroMo> list);

    void noMoreMicroList();

    void showMicroListEmpty();

    void setRecommendData(int page, RecommendWeiTalkResponse.DataBean data);
}
