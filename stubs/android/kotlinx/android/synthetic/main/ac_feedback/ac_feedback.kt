// Stand-in for what the kotlin-android-extensions plugin generates for layout ac_feedback: its views as Activity properties.
package kotlinx.android.synthetic.main.ac_feedback

import android.app.Activity
import android.view.View
import com.abc.agency.baseui.R
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView

val Activity.edit_input: NoEmojiMultiEditInputView get() = findViewById<View>(R.id.edit_input) as NoEmojiMultiEditInputView
