/*
 * Shows a list of remind options read from a string array resource and marks one row as checked.
 * The starter in the companion passes an int setting, which initCheckPosition turns into a row
 * index. Tapping a row sends the inverse-mapped value to the presenter's updateNotifyMsg.
 * onSuccess then toasts and redraws the list so the check mark moves. mAdapter must exist before
 * initCheckPosition runs, and mUserPresenter is filled only when getPresenter is called.
 */
package com.abc.agency.baseui.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.abc.agency.baseui.R
import com.abc.agency.baseui.presenter.user.UserPresenter
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.ac_open_class_remind.*
import kotlinx.android.synthetic.main.item_open_class_remind.*

class OpenClassRemindActivity : ActionBarActivity<UserPresenter>() {
    var mAdapter: MyAdapter? = null
    var mUserPresenter: UserPresenter? = null
    private var itemList: Array<String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_open_class_remind)
        setTitle(R.string.open_class_remind)
        showBackIcon()
        itemList = resources.getStringArray(R.array.open_class_remind)
        // The adapter is built before initCheckPosition because that method writes checkPosition
        // through mAdapter!! and would throw on null.
        mAdapter = MyAdapter()
        initCheckPosition()
        recycler_view.adapter = mAdapter
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    // Maps the requested remind setting to the row that is shown as checked
    private fun initCheckPosition() {
        // Setting and row are rotated by one: setting 1 checks row 0, 2 checks row 1, 3 checks row
        // 2, and 0 checks row 3, the last row. For example, an extra of 2 checks row 1, and any
        // unknown value falls back to row 0.
        val default = intent.getIntExtra(DEFAULT_CHECK, 0)
        val index: Int
        when (default) {
            0 -> index = 3
            1 -> index = 0
            2 -> index = 1
            3 -> index = 2
            else -> index = 0
        }
        mAdapter!!.checkPosition = index
    }

    override fun getPresenter(): UserPresenter {
        // The presenter is kept in a field so that row click handlers can call it later.
        mUserPresenter = UserPresenter(this)
        return mUserPresenter!!
    }

    override fun onSuccess(vararg objects: Any) {
        super.onSuccess(*objects)
        ToastUtils.showLong(resources.getString(R.string.openclassrecommend))
        // Clicking only changes checkPosition, so the check mark moves on screen only when this
        // redraw runs after the update succeeds.
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    inner class MyViewHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        init {
            // The listener reads layoutPosition at click time, not at bind time, so the index
            // still matches the row after it is recycled.
            containerView!!.setOnClickListener { v ->
                mAdapter!!.checkPosition = layoutPosition
                var value = 0
                // This is the inverse of the mapping in initCheckPosition: row 1 sends 2, and row
                // 3 sends 0. A tap on any fifth or later row would send 0.
                when (layoutPosition) {
                    0 -> value = 1
                    1 -> value = 2
                    2 -> value = 3
                    3 -> value = 0
                }
                mUserPresenter!!.updateNotifyMsg(value)
            }
        }

        fun bindData(data: String) {
            tv_data.text = data
            val position = layoutPosition
            // checkPosition stays null until it is set, and in that case no row shows the check.
            if (mAdapter!!.checkPosition != null && position == mAdapter!!.checkPosition) {
                iv_check.visibility = View.VISIBLE
            } else {
                iv_check.visibility = View.GONE
            }

        }
    }

    inner class MyAdapter : RecyclerView.Adapter<MyViewHolder>() {
        /**
         * This holds a row index, not the setting value that is sent to the presenter.
         */
        var checkPosition: Int? = null

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            holder.bindData(itemList!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(layoutInflater.inflate(R.layout.item_open_class_remind, parent, false))
        }

        override fun getItemCount(): Int {
            return itemList!!.size
        }
    }

    companion object {
        val DEFAULT_CHECK = "DEFAULT_CHECK"

        /**
         * defaultCheck is the setting value (0 to 3), not a row index.
         */
        fun startOpenClassRemindActivity(context: Context, defaultCheck: Int) {
            context.startActivity(Intent(context, OpenClassRemindActivity::class.java).putExtra(DEFAULT_CHECK, defaultCheck))
        }
    }
}
