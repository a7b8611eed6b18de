// Stand-in for what the kotlin-android-extensions plugin generates for layout ac_web: its views as Activity properties.
package kotlinx.android.synthetic.main.ac_web

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.abc.agency.baseui.R

val Activity.web_view: WebView get() = findViewById<View>(R.id.web_view) as WebView
