/*
 * Adds the price-list callbacks and an onEmpty that HomePagePresenter calls with type alone, or
 * with type and page for comments.
 */
package com.abc.agency.baseui.presenter.homepage;

import com.abc.agency.baseapi.resp.weiTalk.HirePriceMo;
import com.abc.agency.baseui.presenter.IBaseUIView;

import java.util.List;

public interface IHomePageView extends IBaseUIView {
    void setMicroTalkTeacherPrices(List<HirePriceMo> priceMoList);
    void onGetMicroTalkTeacherPricesError(Object... msg);
    void onEmpty(Object... msg);
}
