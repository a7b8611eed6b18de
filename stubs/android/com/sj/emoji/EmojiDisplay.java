// Stand-in for XhsEmoticonsKeyboard's EmojiDisplay (com.sj.emoji, not served): finds emoji in text and shows each as an
// EmojiSpan; the image is the app's drawable "emoji_0x<hex>" if present, else the emoji glyph drawn at the given size.
package com.sj.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiDisplay {
    private static final Pattern EMOJI = Pattern.compile("[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}]\\x{FE0F}?");

    public static Matcher getMatcher(CharSequence text) {
        return EMOJI.matcher(text);
    }

    public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence text, int fontSize) {
        Matcher m = getMatcher(text);
        while (m.find()) {
            String key = Integer.toHexString(Character.codePointAt(m.group(), 0));
            emojiDisplay(context, spannable, key, fontSize, m.start(), m.end());
        }
        return spannable;
    }

    /** key 为码点的十六进制, 如 "1f600" */
    public static void emojiDisplay(Context context, Spannable spannable, String key, int fontSize, int start, int end) {
        int size = Math.max(fontSize, 1);
        Drawable d = null;
        int res = context.getResources().getIdentifier("emoji_0x" + key, "drawable", context.getPackageName());
        if (res != 0) d = context.getResources().getDrawable(res);
        if (d == null) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            new Canvas(bitmap).drawText(new String(Character.toChars(Integer.parseInt(key, 16))), size / 2f,
                    (size - fm.ascent - fm.descent) / 2f, paint);
            d = new BitmapDrawable(context.getResources(), bitmap);
        }
        d.setBounds(0, 0, size, size);
        spannable.setSpan(new EmojiSpan(d), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
