/*
 * Loads three kinds of paged micro-course list: the user's own, a filtered search and collected
 * items. It also loads the subject list and toggles collect and thumb-up state, reporting each
 * result to the IWeiKeListView held in the inherited mView field. Every method builds a request
 * from BaseApiApp's ApiService, composes RxSchedulers.io_main and subscribes a BaseCallBack built
 * with mView. The list loaders share one rule: a null or empty content list goes to showEmpty with
 * the page, and anything else goes to onSuccess with the page and response. The toggles invert the
 * item's current status and report that inverted value back.
 */
package com.abc.agency.baseui.presenter.weike;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.WeiKeFilterMo;
import com.abc.agency.baseapi.resp.SubjectListResp;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;

import io.reactivex.annotations.NonNull;

public class TabWeiKePresenter extends BasePresenter<IWeiKeListView> {

    public TabWeiKePresenter(Context context) {
        super(context);
    }

    /**
     * The page is captured by both callbacks, so empty, success and error reports all carry the
     * page that was requested.
     */
    public void getWeiKeData(int page, String microCourseType) {
        BaseApiApp.apiService(ApiService.class)
                .apiMicrocourseListMyself(page, microCourseType)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WeKeListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull WeKeListResp resp) {
                        // A null response, data or content, or an empty content list, all count as
                        // empty. For example, page 3 returning zero items calls showEmpty(3), not
                        // onSuccess.
                        if (resp == null || resp.data == null
                                || resp.data.content == null
                                || resp.data.content.size() <= 0) {
                            mView.showEmpty(page);
                            return;
                        }
                        mView.onSuccess(page, resp);

                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        // The first argument is reported as an error for this page only when
                        // onFinish receives at least one argument. A call with none reports
                        // nothing.
                        if (obj.length > 0) {
                            mView.onError(page, obj[0]);
                        }
                    }

                });
    }

    /**
     * Every WeiKeFilterMo field goes out as a separate request argument. mo must be non-null,
     * because its fields are read before the request is built.
     */
    public void getFindWeiKeData(int pageNo, WeiKeFilterMo mo) {
        BaseApiApp.apiService(ApiService.class)
                .apiFindWeiKeList(pageNo, mo.userType, mo.sortType,
                        mo.subjectIdStr, mo.microCourseType,
                        mo.startTime, mo.endTime)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WeKeListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull WeKeListResp resp) {
                        if (resp == null || resp.data == null
                                || resp.data.content == null
                                || resp.data.content.size() <= 0) {
                            mView.showEmpty(pageNo);
                            return;
                        }
                        mView.onSuccess(pageNo, resp);
                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        if (obj.length > 0) {
                            mView.onError(pageNo, obj[0]);
                        }
                    }
                });
    }


    public void getSubjectList() {
        BaseApiApp.apiService(ApiService.class)
                .apiGetSubjectList()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SubjectListResp>(mView) {
                    @Override
                    protected void onSuccess(@android.support.annotation.NonNull SubjectListResp resp) {
                        // Only a non-empty subject list reaches the view, so an empty one leaves
                        // the view as it was.
                        if (resp.data != null && resp.data.size() > 0) {
                            mView.getSubjectList(resp);

                        }
                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        // Loading is hidden before any error is passed on, and unlike the list
                        // loaders this error call carries no page.
                        hideLoading();
                        if (obj.length > 0) {
                            mView.onError(obj[0]);
                        }
                    }

                });
    }

    /**
     * Follows the same empty-list and page rules as getWeiKeData, but queries collected items.
     */
    public void getMyCollectWeiData(int page) {
        BaseApiApp.apiService(ApiService.class)
                .apiMicrocourseQueryMyselfCollect(page)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WeKeListResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull WeKeListResp resp) {
                        if (resp == null || resp.data == null
                                || resp.data.content == null
                                || resp.data.content.size() <= 0) {
                            mView.showEmpty(page);
                            return;
                        }
                        mView.onSuccess(page, resp);
                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        if (obj.length > 0) {
                            mView.onError(page, obj[0]);
                        }
                    }

                });
    }

    public void collectWeiKe(WeKeListResp.ContentBean item) {
        showLoading();
        // Status 1 means the item is currently collected, and the request asks for the opposite.
        // Status 1 sends false, while 0 or any other value sends true.
        boolean collect = item.microCourseCollectStatus == 1;
        BaseApiApp.apiService(ApiService.class)
                .collect(item.id, !collect)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(BaseResponse o) {
                        hideLoading();
                        // Reports the requested, inverted state rather than reading it from the
                        // response.
                        if (mView != null) {
                            mView.onCollectResult(item.id, !collect);
                        }
                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        // Hides loading again, and the view gets no collect result from this path.
                        hideLoading();
                    }
                });
    }

    public void thumbUp(WeKeListResp.ContentBean mo) {
        // A thumpUpStatus of 1 means already thumbed up, and the call requests the opposite. So 1
        // sends false and anything else sends true.
        boolean isThumbUp = mo.thumpUpStatus == 1;
        showLoading();
        BaseApiApp.apiService(ApiService.class)
                .thumbUp(mo.id, !isThumbUp)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {

                    @Override
                    protected void onSuccess(BaseResponse o) {
                        hideLoading();
                        if (mView != null) {
                            // Passes the id and the inverted value, and mo itself is left
                            // unchanged.
                            mView.onThumbUpResult(mo.id, !isThumbUp);

                        }

                    }

                    @Override
                    protected void onFinish(Object... obj) {
                        hideLoading();
                    }
                });

    }
}
