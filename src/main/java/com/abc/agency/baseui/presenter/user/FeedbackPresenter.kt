/*
 * Sends feedback text to the API and reports the result to the attached view. Loading is shown
 * before the request, and the response is handled on the main thread through a BaseCallBack. The
 * finish callback always hides loading and passes its first argument on as an error when it has
 * one.
 */
package com.abc.agency.baseui.presenter.user

import android.content.Context

import com.abc.agency.baseapi.BaseApiApp
import com.abc.agency.baseapi.bean.BaseResponse
import com.abc.agency.baseapi.domain.api.ApiService
import com.abc.agency.baseapi.domain.rx.RxSchedulers
import com.abc.agency.baseui.presenter.BaseCallBack
import com.abc.agency.baseui.presenter.BasePresenter
import com.abc.agency.baseui.presenter.IBaseUIView

class FeedbackPresenter(context: Context) : BasePresenter<IBaseUIView>(context) {
    fun commitFeedBack(data: String) {
        mView!!.showLoading()
        BaseApiApp.apiService(ApiService::class.java).apiFeedbackSend(data)
                .compose(RxSchedulers.io_main<BaseResponse>())
                .subscribe(object : BaseCallBack<BaseResponse>(mView) {
                    override fun onSuccess(t: BaseResponse) {
                        mView!!.onSuccess()
                    }

                    override fun onFinish(vararg objects: Any) {
                        mView!!.hideLoading()
                        // An empty argument list means there is no error to report. When there is
                        // one, only the first argument is passed to the view.
                        if (objects.isNotEmpty()) {
                            mView!!.onError(objects[0])
                        }
                    }
                })
    }
}
