/*
 * Loads pages of messages and updates a single message's status through ApiService, and reports
 * the results to an IBaseUIView. Each method builds a request from BaseApiApp.apiService, applies
 * RxSchedulers.io_main and subscribes a callback. In getMessages and updateMessageStatus, that
 * callback is a BaseCallBack: onSuccess handles the parsed response, and onFinish treats a
 * non-empty err array as failure. getMessages captures its type and page arguments in the callback
 * and echoes them back to the view, so the view can tell which list and page a result belongs to.
 */
package com.abc.agency.baseui.presenter.message;

import android.content.Context;
import android.support.annotation.NonNull;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.mo.MessageMo;
import com.abc.agency.baseapi.resp.MessageResponse;
import com.abc.agency.baseui.cache.CacheName;
import com.abc.agency.baseui.cache.CacheNameConstans;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.presenter.BasePresenter;
import com.abc.agency.baseui.presenter.IBaseUIView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MessagePresenter extends BasePresenter<IBaseUIView> {


    public MessagePresenter(Context mContext) {
        super(mContext);
    }


    /**
     * 获取消息列表数据
     */

    public void getMessages(final int page, final int type) {
        // An empty or missing content list is reported through showEmpty instead of onSuccess, so
        // a page past the last one reaches the view as an empty result for that type and page.
        BaseApiApp.apiService(ApiService.class)
                .apiGetMessageByUserId(page, type)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<MessageResponse>(mView) {

                    @Override
                    protected void onSuccess(@NonNull MessageResponse response) {
                        MessageResponse.DataBean data = response.data;
                        if (data != null) {
                            ArrayList<MessageMo> content = data.content;
                            if (content != null && content.size() > 0) {
                                mView.onSuccess(type, response, page);
                                return;
                            }
                        }
                        mView.showEmpty(type, page);
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        // hideLoading runs on every onFinish call, whether or not there was an
                        // error. Only the first error value is forwarded, together with type and
                        // page.
                        hideLoading();
                        if (err.length > 0) {
                            mView.onError(type,page,err[0]);
                        }
                    }

                    @Override
                    public String addCacheParams() {
                        return CacheNameConstans.addParams();
                    }

                    @Override
                    public boolean isCancelCache() {
                        // Returns false only for page 1, so only the first page is left eligible
                        // for the cache. Page 2 and later return true.
                        return page == 1 ? false : true;
                    }

                    @Override
                    @CacheName("message")
                    public void onCacheData(MessageResponse response) {
                    }

                });
    }

    /**
     * 更新消息状态
     * @param messageId
     */
    public void updateMessageStatus(final int messageId){
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateMessageStatus(messageId)
                .compose(RxSchedulers.io_main())
                .subscribe(new BaseCallBack<BaseResponse>(mView) {
                    @Override
                    protected void onSuccess(@io.reactivex.annotations.NonNull BaseResponse obj) {
                        // A null response, or one whose success flag is false, triggers no view
                        // callback at all. The view then hears only of a confirmed success, or of
                        // an error from onFinish.
                        if (obj != null && obj.success){
                            mView.onSuccess();
                        }
                    }

                    @Override
                    protected void onFinish(Object... err) {
                        if (err.length>0){
                            mView.onError(err);
                        }
                    }

                });
    }

    /**
     * 更新消息状态
     * @param messageId
     */
    public void updateMessageStatus2(final int messageId){
        BaseApiApp.apiService(ApiService.class)
                .apiUpdateMessageStatus(messageId)
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
