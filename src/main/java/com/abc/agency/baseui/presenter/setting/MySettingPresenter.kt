/*
 * Loads class, student and order data for the settings page and reports each result to the
 * attached view. Each method builds a StudentApiService call, applies RxSchedulers.io_main() and
 * subscribes with a BaseCallBack bound to mView. In most methods onSuccess sends a non-empty
 * payload to the view's onSuccess and an empty one to onEmpty. In each method onFinish hides
 * loading and, when it receives arguments, reports an error. The caller's type flag goes back
 * unchanged in every callback so the view can tell which request answered.
 */
package com.abc.agency.baseui.presenter.setting

import android.content.Context

import com.abc.agency.baseapi.BaseApiApp
import com.abc.agency.baseapi.domain.rx.RxSchedulers
import com.abc.agency.baseapi.resp.ClassInfoResp
import com.abc.agency.baseapi.resp.MyOrderResp
import com.abc.agency.baseui.domain.api.StudentApiService
import com.abc.agency.baseui.domain.resp.setting.ClassListResp
import com.abc.agency.baseui.domain.resp.setting.ClassStudentResp
import com.abc.agency.baseui.presenter.BaseCallBack
import com.abc.agency.baseui.presenter.BasePresenter

/**
 * 功能: 我的页面 获取信息 Presenter 实现
 */

class MySettingPresenter(context: Context) : BasePresenter<ISettingPresenterView>(context) {

    /**
     * 获取学生班级信息
     *
     * @param type 标志
     */
    fun getClassOfStudent(type: Int) {
        BaseApiApp.apiService(StudentApiService::class.java)
                .apiClassOfStudent()
                .compose(RxSchedulers.io_main())
                .subscribe(object : BaseCallBack<ClassListResp>(mView) {
                    override fun onSuccess(resp: ClassListResp) {
                        val list = resp.data
                        // A list of size 0 counts as empty just like a null list, so the view gets
                        // onEmpty(type) without the response.
                        if (list != null && list.size > 0) {
                            mView?.onSuccess(type, resp)
                        } else {
                            mView?.onEmpty(type)
                        }
                    }

                    override fun onFinish(vararg objects: Any) {
                        mView?.hideLoading()
                        // A non-empty objects array is treated as an error. Only objects[0] is
                        // forwarded, placed after type.
                        if (objects.isNotEmpty()) {
                            mView?.onError(type, objects[0])
                        }
                    }
                })
    }

    /**
     * 班级的学生信息
     *
     * @param type    标志
     * @param page    页码
     * @param classId 班级Id
     */
    fun getStudentInforByClass(type: Int, page: Int, classId: Int) {
        BaseApiApp.apiService(StudentApiService::class.java)
                .apiGetStudentInforByClass(page, classId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : BaseCallBack<ClassStudentResp>(mView) {
                    override fun onSuccess(resp: ClassStudentResp) {
                        // Safe calls turn null data or null content into size 0, so both cases go
                        // to onEmpty(type, page).
                        val size = resp.data?.content?.size ?: 0
                        if (size > 0) {
                            // page is passed back in onSuccess, onEmpty and onError so the view
                            // can match the result to the page it asked for.
                            mView?.onSuccess(type, page, resp)
                        } else {
                            mView?.onEmpty(type, page)
                        }
                    }

                    override fun onFinish(vararg objects: Any) {
                        mView?.hideLoading()
                        if (objects.isNotEmpty()) {
                            // The error object comes before page, which is the same order used by
                            // the order-list methods below.
                            mView?.onError(type, objects[0], page)
                        }
                    }
                })
    }

    /**
     * 获取学生历史订单
     *
     * @param type       获取类型
     * @param sourceType 订单来源类型
     * @param page       第几页
     */
    fun getStudentOrderList(type: Int, sourceType: Int, page: Int) {
        BaseApiApp.apiService(StudentApiService::class.java)
                .getOrderList(sourceType, page)
                .compose(RxSchedulers.io_main())
                .subscribe(object : BaseCallBack<MyOrderResp>(mView) {
                    override fun onSuccess(resp: MyOrderResp) {
                        val data = resp.data
                        // content must be non-null and non-empty. The !! is reached only after the
                        // null check on content has passed.
                        if (data != null && data.content != null && data.content!!.size > 0) {
                            // The response comes before page here, while getStudentInforByClass
                            // puts page before resp. View code must read the arguments by position
                            // for each request.
                            mView.onSuccess(type, resp, page)
                        } else {
                            mView.onEmpty(type, page)
                        }
                    }

                    override fun onFinish(vararg objects: Any) {
                        mView.hideLoading()
                        if (objects.isNotEmpty()) {
                            mView?.onError(type, objects[0], page)
                        }
                    }
                })
    }

    /**
     * 根据班级Id获取班级信息
     *
     * @param type    获取类型
     * @param classId 班级Id
     */
    fun getClassInfoById(type: Int, classId: Int) {
        BaseApiApp.apiService(StudentApiService::class.java)
                .getClassInfoById(classId)
                .compose(RxSchedulers.io_main())
                .subscribe(object : BaseCallBack<ClassInfoResp>(mView) {
                    override fun onSuccess(resp: ClassInfoResp) {
                        // When data is null, onSuccess makes no view call at all, because this
                        // request has no onEmpty path.
                        if (resp.data != null) {
                            mView.onSuccess(type, resp)
                        }
                    }

                    override fun onFinish(vararg objects: Any) {
                        mView.hideLoading()
                        if (objects.isNotEmpty()) {
                            // Unlike the other methods, this one spreads every finish argument
                            // after type instead of only the first.
                            mView?.onError(type, *objects)
                        }
                    }
                })
    }

    /**
     * 查看学生订阅列表
     *
     * @param type 获取类型
     * @param page 第几页
     */
    fun getSubscribeOrderList(type: Int, page: Int) {
        BaseApiApp.apiService(StudentApiService::class.java)
                .getOrderList(9, page)
                .compose(RxSchedulers.io_main())
                .subscribe(object : BaseCallBack<MyOrderResp>(mView) {
                    override fun onSuccess(resp: MyOrderResp) {
                        val data = resp.data
                        // data?.content checks for null data and null content in one step before
                        // the size test.
                        if (data?.content != null && data.content!!.size > 0) {
                            mView.onSuccess(type, resp, page)
                        } else {
                            mView.onEmpty(type, page)
                        }
                    }

                    override fun onFinish(vararg objects: Any) {
                        mView.hideLoading()
                        if (objects.isNotEmpty()) {
                            mView?.onError(type, objects[0], page)
                        }
                    }
                })
    }
}
