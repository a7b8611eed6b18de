/*
 * Shows the current user's class list in a pull-to-refresh list backed by MySettingPresenter.
 * onCreate builds the screen and wires the list. Every resume, pull-to-refresh or error-view tap
 * then asks the presenter for classes with the STUDENT_LIST flag. The presenter answers through
 * onSuccess, onEmpty or onError, passing that flag back as the first argument, and only
 * STUDENT_LIST results change this screen.
 */
package com.abc.agency.baseui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.abc.agency.baseapi.mo.ClassMo
import com.abc.agency.baseui.R
import com.abc.agency.baseui.domain.resp.setting.ClassListResp
import com.abc.agency.baseui.presenter.setting.ISettingPresenterView
import com.abc.agency.baseui.presenter.setting.MySettingPresenter
import com.abc.agency.baseui.ui.adapter.SettingAdapter
import com.abc.agency.baseui.ui.widget.RefreshLoadRecyclerView
import com.abc.agency.baseui.ui.widget.SimplePaddingDecoration
import com.blankj.utilcode.util.SizeUtils
import com.tencent.bugly.crashreport.CrashReport

class MyClassActivity :ActionBarActivity<MySettingPresenter>(), ISettingPresenterView{

    /**
     * Request flags are passed to the presenter and come back as objects[0]; STUDENT_LIST is also
     * given to the adapter.
     */
    val STUDENT_DETAIL:Int = 0
    val STUDENT_LIST:Int = 1

    var mTvTitle:TextView?= null
    var mData:ArrayList<ClassMo>?= null
    var recyclerView: RefreshLoadRecyclerView?= null

    /**
     * Built during construction, before onCreate, so initData can attach it at once.
     */
    var mAdapter: SettingAdapter = SettingAdapter(this, STUDENT_LIST)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_my_class)
        // Tags Bugly crash reports raised on this screen with a fixed scene id.
        CrashReport.setUserSceneTag(this, 62976)
        showContentLoading()
        setTitle(R.string.my_class_title)
        showBackIcon()
        // initView must run before initData, because initData and initListener act on recyclerView
        // and skip their calls while it is null.
        initView()
        initData()
    }

    companion object {
        fun startMyClassActivity(context: Context){
            context.startActivity(Intent(context, MyClassActivity::class.java))
        }
    }

    private fun initView() {
        recyclerView = findViewById(R.id.recyclerview)
    }

    override fun onResume() {
        super.onResume()
        // Also fires on the first resume after onCreate, so this is where the first load happens.
        mPresenter?.getClassOfStudent(STUDENT_LIST)
    }

    private fun initData() {
        initListener()
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        if(recyclerView != null){
            recyclerView?.recyclerView?.addItemDecoration(SimplePaddingDecoration(this, 0, SizeUtils.dp2px(10F)))
            recyclerView?.setAdapter(mAdapter, manager)
        }
    }

    private fun initListener() {
        recyclerView?.setOnRefreshLoadRecyclerViewListener(object :RefreshLoadRecyclerView.OnRefreshLoadRecyclerViewListener{
            override fun onLoadListener() {
            }
            override fun onRefreshListener() {
                mPresenter?.getClassOfStudent(STUDENT_LIST)
            }
        })
    }

    /**
     * 成功回调
     * @param objects Object
     */
    override fun onSuccess(vararg objects: Any) {
        hideContentLoading()
        // Every callback expects objects[0] to be an Int flag; any other type throws
        // ClassCastException.
        val flag = objects[0] as Int
        when(flag){
            STUDENT_LIST -> {
                // The second argument must be a ClassListResp, otherwise nothing is updated.
                if (objects[1] is ClassListResp){
                    val classListResp = objects[1] as ClassListResp?
                    mData = classListResp?.data as ArrayList<ClassMo>?
                    upDateUi()
                }
            }
        }
    }

    /**
     * 无数据回调
     * @param objects Object
     */
    override fun onEmpty(vararg objects: Any) {
        hideContentLoading()
        val flag = objects[0] as Int
        when(flag){
            STUDENT_LIST -> {
                showEmptyView()
                hideTitleView(resources.getString(R.string.my_class_title))
            }
        }
    }

    private fun showEmptyView() {
        mAdapter.clear()
        recyclerView?.refreshComplete()
        recyclerView?.setEmptyShowing(true, getString(R.string.none_class_course), false)
        recyclerView?.setEmptyImage(R.drawable.no_class_banji)
        mAdapter.notifyDataSetChanged()
    }

    override fun onError(vararg objects: Any) {
        // The base handling runs first, then the flag decides which view to show.
        super.onError(*objects)
        val flag = objects[0] as Int
        when(flag){
            STUDENT_LIST -> {
                showErrorView()
            }
        }
    }

    /**
     * 异常回调
     */
    fun showErrorView() {
        // Clears old rows so they do not show behind the error view; tapping that view sends the
        // STUDENT_LIST request again.
        mAdapter.clear()
        recyclerView?.refreshComplete()
        recyclerView?.setEmptyShowing(true, getString(R.string.wifi_not_support), true, View.OnClickListener { mPresenter?.getClassOfStudent(STUDENT_LIST) })
        recyclerView?.setEmptyImage(R.drawable.nowifi)
        mAdapter.notifyDataSetChanged()
    }
    private fun upDateUi(){
        if(mAdapter != null) {
            recyclerView?.refreshComplete()
            // A null mData keeps the adapter's previous rows; noMore(true) follows because the
            // whole list arrives in one request with no paging.
            if (mData != null) mAdapter?.update(mData!!)
            mAdapter.notifyDataSetChanged()
            recyclerView?.hideFootView()
            recyclerView?.noMore(true)
        }
    }
    /**
     * 获取Presenter
     * @return MySettingPresenter
     */
    override fun getPresenter() = MySettingPresenter(this)

}
