/*
 * Renders emoji typed into an EditText as image spans: filter removes old emoji spans from the
 * change start to the end of the text, then scans that tail and has EmojiDisplay draw each emoji
 * at the cached font height.
 */
package com.norletia.imkit.views.filter;

import android.text.Spannable;
import android.widget.EditText;

import com.sj.emoji.EmojiDisplay;
import com.sj.emoji.EmojiSpan;

import java.util.regex.Matcher;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class EmojiFilter extends EmoticonFilter{

    private int emojiSize = -1;

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // -1 marks the size as unset, so the font height is read once and then reused.
        emojiSize = emojiSize == -1 ? EmoticonsKeyboardUtils.getFontHeight(editText) : emojiSize;

        clearSpan(editText.getText(),start,text.toString().length());
        Matcher matcher = EmojiDisplay.getMatcher(text.toString().substring(start, text.toString().length()));

        if (matcher != null) {
            while (matcher.find()) {
                // The key is the first code point in lowercase hex, e.g. U+1F600 gives "1f600";
                // match offsets are relative to the substring, so start is added back.
                String key = Integer.toHexString(Character.codePointAt(matcher.group(), 0));
                EmojiDisplay.emojiDisplay(editText.getContext(), editText.getText(), key, emojiSize,
                        start + matcher.start(), start + matcher.end());

            }
        }
    }


    private void clearSpan(Spannable spannable, int start, int end) {
        if (start == end)
            return;
        EmojiSpan[] repSpans = spannable.getSpans(start, end, EmojiSpan.class);
        for (int i = 0; i < repSpans.length; i++) {
            spannable.removeSpan(repSpans[i]);
        }
    }

}
