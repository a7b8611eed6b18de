package com.abc.agency.baseui.presenter.setting

import com.abc.agency.baseui.presenter.IBaseUIView

/**
 * 功能: 我的页面 view 回调接口
 */

interface ISettingPresenterView : IBaseUIView {
    /**
     * 结果数据为空
     *
     * @param objects 标志及其他参数
     */
    fun onEmpty(vararg objects: Any)
}
