/*
 * Shows a full-screen tutorial of three swipeable images with a close button. onCreate inflates
 * the layout, then initViews finds the pager and makes the close image finish the activity. After
 * that, initData fills mList with one ImageView per drawable and attaches MyAdapter. The adapter
 * adds and removes these prebuilt views by page position, so mList must be filled before the
 * adapter is set.
 */
package com.abc.agency.baseui.ui.penhelp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.abc.agency.baseui.R

class EquilPenHelpActivity : Activity() {

    var viewpager: ViewPager ?=null
    var list: MutableList<View> = ArrayList()
    /**
     * mList refers to the same list object as list, so views added through mList are also in list.
     */
    var mList: MutableList<View> = list
    val tutorialImages = arrayOf(
            R.drawable.equiltutorialsm1,
            R.drawable.equiltutorialsm2,
            R.drawable.equiltutorialsm3)

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏通知栏
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_equil_help)
        initViews()
        initData()
    }

    private fun initViews(){
        viewpager = findViewById<ViewPager>(R.id.view_pager)
        findViewById<ImageView>(R.id.iv_pen_help_close).setOnClickListener {
            finish()
        }
    }
    /**
     * One view is built per drawable in tutorialImages, at indices 0 to 2, because the adapter indexes mList
     * by page position.
     */
    private fun initData(){
        mList.add(getImageView(0))
        mList.add(getImageView(1))
        mList.add(getImageView(2))
        var adapter = MyAdapter()
        // If the layout has no view_pager, viewpager is null and no adapter is set.
        viewpager?.let { it.adapter = adapter }
    }

    private fun getImageView(position: Int): View {
        var view:ImageView = ImageView(this)
        view.setImageResource(tutorialImages[position])
        // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
        view.scaleType = ImageView.ScaleType.FIT_XY
        return view
    }

    inner class MyAdapter:PagerAdapter(){
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page's key is its view, so a page matches only its own view.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Views are created once and reused, so each must be removed in destroyItem before it
            // is added again.
            container.addView(mList.get(position))
            return mList.get(position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(mList.get(position))
        }

        override fun getCount(): Int {
            // The page count comes from tutorialImages, so mList must hold at least tutorialImages.size views.
            return tutorialImages.size
        }
    }
    companion object {
        fun startEquilPenHelpActivity(context: Context) {
            val intent = Intent(context, EquilPenHelpActivity::class.java)
            context.startActivity(intent)
        }
    }
}
