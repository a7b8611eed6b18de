/*
 * Loads wallet income data for a month and pages of income detail, and tells the view whether each
 * result is empty or has content. Each method uses the ApiService, io_main and BaseCallBack chain
 * and checks the nested lists in the response to choose between showEmpty and onSuccess. onFinish
 * hides the loading indicator and passes its first argument, if there is one, to the view's
 * onError.
 */
package com.abc.agency.baseui.presenter.wallet;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.wallet.BuyerListResp;
import com.abc.agency.baseapi.resp.wallet.MonthIncomeResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;

/**
 * @Description 钱包
 */
public class WalletPresenter extends BasePresenter<IBaseUIView> {

    public WalletPresenter(Context context) {
        super(context);
    }

    /**
     * Only types 256 and 257 reach the view on success; any other type value gets no success or
     * empty callback at all. For example, take a response whose single detail entry has an empty
     * teacherIncome list. With type 257 it goes to onSuccess, but with type 256 it goes to
     * showEmpty.
     */
    public void getMonthIncome(final int type, String date) {
        BaseApiApp.apiService(ApiService.class)
                .apiGetMonthIncome(date)
                .compose(RxSchedulers.<MonthIncomeResp>io_main())
                .subscribe(new BaseCallBack<MonthIncomeResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull MonthIncomeResp response) {
                        // 257: only the detail list must be non-empty
                        if (type == 257) {
                            if (response.data == null || response.data.teacherIncomeDetail == null
                                    || response.data.teacherIncomeDetail.size() <= 0) {
                                mView.showEmpty(type, response);
                            } else {
                                mView.onSuccess(type, response);
                            }
                        // 256: the first entry's income list must be non-empty as well
                        } else if (type == 256) {
                            if (response.data == null || response.data.teacherIncomeDetail == null
                                    || response.data.teacherIncomeDetail.size() <= 0 ||
                                    response.data.teacherIncomeDetail.get(0).teacherIncome == null ||
                                    response.data.teacherIncomeDetail.get(0).teacherIncome.size() <= 0) {
                                mView.showEmpty(type, response);
                            } else {
                                mView.onSuccess(type, response);
                            }
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }

    /**
     * type and status only shape the request. page is echoed to both showEmpty and onSuccess so
     * the view knows which page came back empty or filled.
     */
    public void getBuyerList(int type, int status, final int page) {
        BaseApiApp.apiService(ApiService.class)
                .apiGetIncomeDetail(type, status, page)
                .compose(RxSchedulers.<BuyerListResp>io_main())
                .subscribe(new BaseCallBack<BuyerListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull BuyerListResp response) {
                        // An empty page is shown when data, its content list, or every content
                        // entry is missing. For example, a page whose content has zero items calls
                        // showEmpty(page).
                        if (response.data == null || response.data.content == null
                                || response.data.content.size() <= 0) {
                            mView.showEmpty(page);
                        } else {
                            mView.onSuccess(response, page);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0) {
                            mView.onError(objects[0]);
                        }
                    }
                });
    }
}
