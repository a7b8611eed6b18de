// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, not served): turns typed text into emoticon spans.
package sj.keyboard.interfaces;

import android.widget.EditText;

public abstract class EmoticonFilter {
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
