/*
 * A text view that turns e-mail addresses, web URLs and phone numbers in its text into clickable
 * spans whenever text is set, and routes each click to OnLinkClickListener by kind. The setText
 * override does the matching. The LinkMovementMethod set in the constructor is what makes the
 * spans react to touch.
 */
package com.abc.agency.baseui.ui.widget.linktext;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动识别文字中的网址、邮箱和电话号码，点击时回调 OnLinkClickListener。
 */
public class QMUILinkTextView extends AppCompatTextView {
    private OnLinkClickListener mListener;

    public interface OnLinkClickListener {
        void onTelLinkClick(String phoneNumber);

        void onMailLinkClick(String mailAddress);

        void onWebUrlLinkClick(String url);
    }

    public QMUILinkTextView(Context context) {
        this(context, null);
    }

    public QMUILinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        // Runs the linking again on whatever text the view holds once the movement method is in
        // place.
        setText(getText());
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed straight through, with no span work.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString ss = new SpannableString(text);
        link(ss, Patterns.EMAIL_ADDRESS, 1);
        link(ss, Patterns.WEB_URL, 2);
        link(ss, Patterns.PHONE, 0);
        super.setText(ss, BufferType.SPANNABLE);
    }

    /**
     * kind selects the callback: 0 for phone, 1 for mail, anything else for web URL. The matched
     * text is captured separately for each span.
     */
    private void link(SpannableString ss, Pattern pattern, int kind) {
        Matcher m = pattern.matcher(ss);
        while (m.find()) {
            if (ss.getSpans(m.start(), m.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            String value = m.group();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at click time, so it can be set after the text; without
                    // a listener, clicks are ignored.
                    if (mListener == null) {
                        return;
                    }
                    if (kind == 0) {
                        mListener.onTelLinkClick(value);
                    } else if (kind == 1) {
                        mListener.onMailLinkClick(value);
                    } else {
                        mListener.onWebUrlLinkClick(value);
                    }
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
