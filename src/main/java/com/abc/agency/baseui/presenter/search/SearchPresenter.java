/*
 * Runs the search screen's requests through ApiService and RxSchedulers.io_main(), then turns each
 * response into a view call: onSuccess(type, data) when the response has items, and otherwise
 * showEmpty for most endpoints. The five content searches share lastCall. Each one first calls
 * cancelSearch and then records its own subscription, so a pending result from an earlier search
 * is not delivered once a newer one has started. getHotLabel, collectWeiKe and thumbUp never touch
 * lastCall, so cancelSearch leaves them running. Collect and thumb-up send the toggled state and
 * report it back through the ISearchView callbacks.
 */
package com.abc.agency.baseui.presenter.search;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.api.exception.ResultException;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;
import com.abc.agency.baseapi.mo.SearchHotMo;
import com.abc.agency.baseapi.resp.WeKeListResp;
import com.abc.agency.baseapi.resp.search.HotLabelResp;
import com.abc.agency.baseapi.resp.search.SearchAllResp;
import com.abc.agency.baseapi.resp.search.SearchClassResp;
import com.abc.agency.baseapi.resp.search.SearchCourseResp;
import com.abc.agency.baseapi.resp.search.SearchOwnCourseResp;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<ISearchView> {

    /**
     * Subscription of the most recent content search. It is written in onSubscribe, read and
     * disposed by cancelSearch, and stays null until the first search subscribes.
     */
    private Disposable lastCall;

    public SearchPresenter(Context context) {
        super(context);
    }

    /**
     * Does nothing when no search has started or the last one is already disposed. Otherwise it
     * disposes that search so its pending result is dropped.
     */
    public void cancelSearch() {
        if (lastCall != null && !lastCall.isDisposed())
            lastCall.dispose();
    }

    /**
     * type is not sent to the server, because apiSearchLabelList takes no arguments. It is only
     * handed back to the view so the view can tell which request the data belongs to.
     */
    public void getHotLabel(int type) {
        BaseApiApp.apiService(ApiService.class).apiSearchLabelList()
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<HotLabelResp>(mView) {
                    @Override
                    protected void onSuccess(@NonNull HotLabelResp data) {
                        // A missing or empty label list leads to the plain showEmpty(), without
                        // the type.
                        if (data.data != null && data.data.size() > 0) {
                            mView.onSuccess(type, data);
                        } else {
                            mView.showEmpty();
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        // Only a ResultException is toasted with its msg. Any other argument just
                        // hides loading.
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) objects[0]).msg);
                        }
                    }
                });

    }

    public void searchAllCourse(int type, String content) {
        // Cancelling must come before subscribing, because lastCall is overwritten in onSubscribe.
        // Without this step the earlier request could no longer be reached, and its result might
        // arrive after this one.
        cancelSearch();
        BaseApiApp.apiService(ApiService.class).apiSearchOwnCourse(content)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SearchOwnCourseResp>(mView) {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // onSubscribe runs during subscribe(), before any response, so lastCall
                        // points at this request as soon as the method returns.
                        lastCall = d;
                    }

                    @Override
                    protected void onSuccess(@NonNull SearchOwnCourseResp data) {
                        // Either list being non-empty is enough. For example, courseData empty and
                        // classData with 2 items still reaches onSuccess with the whole response.
                        // The view is left empty only when both lists are null or empty, or when
                        // data is null.
                        if (data.data != null && data.data.courseData != null
                                && data.data.courseData.size() > 0) {
                            mView.onSuccess(type, data);
                        } else if (data.data != null && data.data.classData != null
                                && data.data.classData.size() > 0) {
                            mView.onSuccess(type, data);
                        } else {
                            mView.showEmpty();
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) objects[0]).msg);
                        }
                    }
                });

    }

    public void searchAllFind(int type, String content) {
        cancelSearch();
        BaseApiApp.apiService(ApiService.class).apiSearchFind(content)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SearchAllResp>(mView) {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        lastCall = d;
                    }

                    @Override
                    protected void onSuccess(@NonNull SearchAllResp data) {
                        // The lists are checked in the order course, class, MicroCourse, and the
                        // first non-empty one sends the full response, so the view has to inspect
                        // all three itself. showEmpty is called only when all three are null or
                        // empty.
                        if (data.data != null && data.data.courseData != null
                                && data.data.courseData.size() > 0) {
                            mView.onSuccess(type, data);
                        } else if (data.data != null && data.data.classData != null
                                && data.data.classData.size() > 0) {
                            mView.onSuccess(type, data);
                        } else if (data.data != null && data.data.MicroCourse != null
                                && data.data.MicroCourse.size() > 0) {
                            mView.onSuccess(type, data);
                        } else {
                            mView.showEmpty();
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) objects[0]).msg);
                        }
                    }
                });

    }

    public void searchCourse(int type, String content) {
        cancelSearch();
        BaseApiApp.apiService(ApiService.class).apiSearchCourse(content)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SearchCourseResp>(mView) {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        lastCall = d;
                    }

                    @Override
                    protected void onSuccess(@NonNull SearchCourseResp data) {
                        // With no items, neither onSuccess nor showEmpty is called, so the view
                        // keeps what it showed before. Only a ResultException in onFinish produces
                        // feedback, as a toast.
                        if (data.data != null && data.data.size() > 0) {
                            mView.onSuccess(type, data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) objects[0]).msg);
                        }
                    }
                });

    }

    public void searchClass(int type, String content) {
        cancelSearch();
        BaseApiApp.apiService(ApiService.class).apiSearchClass(content)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<SearchClassResp>(mView) {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        lastCall = d;
                    }

                    @Override
                    protected void onSuccess(@NonNull SearchClassResp data) {
                        // Same rule as searchCourse: an empty or missing class list produces no
                        // view call.
                        if (data.data != null && data.data.size() > 0) {
                            mView.onSuccess(type, data);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) objects[0]).msg);
                        }
                    }
                });
    }

    public void searchWeiKe(int type, String content) {
        cancelSearch();
        BaseApiApp.apiService(ApiService.class).apiSearchWeiKe(content)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<WeKeListResp>(mView) {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        lastCall = d;
                    }

                    @Override
                    protected void onSuccess(@NonNull WeKeListResp data) {
                        // Unlike the other searches, the empty case calls showEmpty(type), so the
                        // view learns which request type came back empty.
                        if (data.data != null && data.data.content != null && data.data.content.size() > 0) {
                            mView.onSuccess(type, data);
                        } else {
                            mView.showEmpty(type);
                        }
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                        if (objects.length > 0 && objects[0] instanceof ResultException) {
                            ToastUtils.showShort(((ResultException) objects[0]).msg);
                        }
                    }
                });

    }

    /**
     * Toggles collection of one item. Status 1 counts as collected and sends false; any other
     * value sends true. For example, microCourseCollectStatus 0 leads to collect(id, true) and
     * then onCollectResult(id, true). The item is not modified here, so the status the next call
     * reads depends on what the view writes back.
     */
    public void collectWeiKe(WeKeListResp.ContentBean item) {
        showLoading();
        final boolean collect = item.microCourseCollectStatus == 1;
        BaseApiApp.apiService(ApiService.class).collect(item.id, !collect)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse data) {
                        // Loading is hidden here and again in onFinish. The null check guards
                        // against mView being null when the response arrives.
                        hideLoading();
                        if (mView != null)
                            mView.onCollectResult(item.id, !collect);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }

    /**
     * Same toggle as collectWeiKe, driven by thumpUpStatus: a value of 1 sends false, any other
     * value sends true, and the new state goes to onThumbUpResult(id, !isThumbUp).
     */
    public void thumbUp(final WeKeListResp.ContentBean mo) {
        boolean isThumbUp = mo.thumpUpStatus == 1;//1点赞
        showLoading();
        BaseApiApp.apiService(ApiService.class).thumbUp(mo.id, !isThumbUp)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(BaseResponse data) {
                        hideLoading();
                        if (mView != null)
                            mView.onThumbUpResult(mo.id, !isThumbUp);
                    }

                    @Override
                    protected void onFinish(Object... objects) {
                        hideLoading();
                    }
                });
    }
}
