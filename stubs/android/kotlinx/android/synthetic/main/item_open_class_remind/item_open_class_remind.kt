// Stand-in for what the kotlin-android-extensions plugin generates for layout item_open_class_remind: its views as LayoutContainer (view holder) properties.
package kotlinx.android.synthetic.main.item_open_class_remind

import android.view.View
import android.widget.TextView
import com.abc.agency.baseui.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.tv_data: TextView get() = containerView!!.findViewById<View>(R.id.tv_data) as TextView
val LayoutContainer.iv_check: View get() = containerView!!.findViewById<View>(R.id.iv_check) as View
