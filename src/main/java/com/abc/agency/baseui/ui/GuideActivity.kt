/*
 * Runs a full-screen onboarding pager of four images. When the user moves past the last page or
 * taps it, the guide is marked as seen and the login screen opens. initData builds one ImageView
 * per drawable and installs the adapter, then initListener watches page changes; the adapter and
 * the listener share imgList, and the listener keeps its state in currentPosition and isLast.
 */
package com.abc.agency.baseui.ui

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.abc.agency.baseapi.util.SharePreferencesUtil
import com.abc.agency.baseui.R
import com.abc.agency.baseui.ui.activity.LoginActivity
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : AppCompatActivity() {
    var drawableArray = arrayOf(R.drawable.student_1, R.drawable.student_2, R.drawable.student_3, R.drawable.student_4)
    var imgList: MutableList<View> = mutableListOf<View>()
    // Index of the selected page. It is written only in onPageSelected, so it stays -1 until the
    // user changes page.
    var currentPosition = -1
    // Stays true unless a settling state has occurred since the last drag, which means the pager
    // actually moved to another page.
    var isLast = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_guide)
        CrashReport.setUserSceneTag(this, 62976)
        initData()
        initListener()
    }

    private fun initData() {
        for (value in drawableArray) {
            val imageView = ImageView(this)
            imageView.setImageResource(value)
            imgList.add(imageView)
        }
        mViewPager.adapter = MyAdapter()
    }

    private fun initListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // States 1, 2 and 0 are dragging, settling and idle. On the last page (index 3 of
                // 4), a drag sets isLast to true, no settle follows because there is no next page,
                // and the idle state ends the guide. A swipe between pages settles first, so the
                // idle state sees isLast as false and only resets it.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isLast = false
                } else if (state == ViewPager.SCROLL_STATE_IDLE && isLast) {
                    if (currentPosition == imgList.size - 1) {
                        SharePreferencesUtil.getInstance(this@GuideActivity).setIsShowGuideActivity(true)
                        LoginActivity.startLoginActivity(this@GuideActivity)
                        finish()
                    }
                } else {
                    isLast = true
                }
            }
        })
    }

    inner class MyAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`;
        }

        override fun getCount(): Int {
            return imgList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(imgList[position])
            // Tapping the last image ends the guide the same way as trying to swipe past it.
            if (position == (imgList.size - 1)) {
                imgList[position].setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        SharePreferencesUtil.getInstance(this@GuideActivity).setIsShowGuideActivity(true)
                        LoginActivity.startLoginActivity(this@GuideActivity)
                        finish()
                    }
                })
            }
            return imgList[position]
        }

        override fun destroyItem(container: View, position: Int, `object`: Any) {
            // the page is added again in instantiateItem, so it has to leave the pager here
            (`object` as? View)?.let { (container as? ViewGroup)?.removeView(it) }
        }
    }
}
