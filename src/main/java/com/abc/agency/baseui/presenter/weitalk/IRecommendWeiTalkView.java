package com.abc.agency.baseui.presenter.weitalk;

import com.abc.agency.baseui.presenter.IBaseUIView;

/**
 * 推荐老师列表页：onSuccess(页码, WeiTalkerListResp)、showEmpty(页码)、onError(页码, 异常)。
 */
public interface IRecommendWeiTalkView extends IBaseUIView {
}
