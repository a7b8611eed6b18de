// Stand-in for what the kotlin-android-extensions plugin generates for layout activity_guide: its views as Activity properties.
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import com.abc.agency.baseui.R

val Activity.mViewPager: ViewPager get() = findViewById<View>(R.id.mViewPager) as ViewPager
