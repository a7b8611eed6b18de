/*
 * Fetches the comment label list and hands it to the one listener given at construction. Each
 * getCommentLabel call builds a request from BaseApiApp's ApiService, composes
 * RxSchedulers.io_main and subscribes an anonymous Observer. Of that Observer's callbacks, only
 * onNext does anything.
 */
package com.abc.agency.baseui.presenter.wb;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.GetCommentLabelResp;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class GetCommentLabelPresenter {

    /**
     * May be null, so every delivery checks it first.
     */
    private IGetCommentLabel listener;

    public GetCommentLabelPresenter(IGetCommentLabel listener) {
        this.listener = listener;
    }

    public void getCommentLabel() {
        BaseApiApp.apiService(ApiService.class)
                .apiListEstimateLabel()
                .compose(RxSchedulers.io_main())
                .subscribe(new Observer<GetCommentLabelResp>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull GetCommentLabelResp resp) {
                        // Forwards only when listener, resp and resp.data are all non-null. Any
                        // other response is dropped, and errors and completion produce no callback
                        // at all.
                        if (listener != null && resp != null && resp.data != null) {
                            listener.setCommentLabel(resp);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
