// Stand-in for XhsEmoticonsKeyboard's emoji span (com.sj.emoji, not served): shows an emoji as an image of the given size.
package com.sj.emoji;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {
    public EmojiSpan(Drawable drawable) {
        super(drawable);
    }
}
