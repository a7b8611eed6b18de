// Stand-in for what the kotlin-android-extensions plugin generates for layout ac_about: its views as Activity properties.
package kotlinx.android.synthetic.main.ac_about

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.abc.agency.baseui.R

val Activity.iv_icon: View get() = findViewById<View>(R.id.iv_icon) as View
val Activity.tv_email: TextView get() = findViewById<View>(R.id.tv_email) as TextView
val Activity.tv_website: TextView get() = findViewById<View>(R.id.tv_website) as TextView
val Activity.tv_app_name: TextView get() = findViewById<View>(R.id.tv_app_name) as TextView
val Activity.tv_version_name: TextView get() = findViewById<View>(R.id.tv_version_name) as TextView
val Activity.rl_about: View get() = findViewById<View>(R.id.rl_about) as View
