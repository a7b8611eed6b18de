// Stand-in for what the kotlin-android-extensions plugin generates for layout ac_open_class_remind: its views as Activity properties.
package kotlinx.android.synthetic.main.ac_open_class_remind

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.abc.agency.baseui.R

val Activity.recycler_view: RecyclerView get() = findViewById<View>(R.id.recycler_view) as RecyclerView
