/*
 * Shows a section's text in a single inner TextView, or a grey placeholder when there is no text.
 * The real text is kept separately for getSectionText.
 */
package com.abc.agency.baseui.ui.widget.section;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 小节的文字：有文字时显示文字，没有时显示提示；点击由页面打开编辑页
 */
public class SectionText extends LinearLayout {

    private final TextView textView;
    /**
     * Always the real text, never the placeholder; null input is stored as an empty string.
     */
    private String sectionText = "";

    public SectionText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        int p = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(p, p, p, p);
        // Long text is cut after six lines, with an ellipsis at the end.
        textView.setMaxLines(6);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts in the placeholder state.
        setSectionText("");
    }

    public String getSectionText() {
        return sectionText;
    }

    public void setSectionText(String text) {
        sectionText = text == null ? "" : text;
        if (TextUtils.isEmpty(sectionText)) {
            textView.setText("点击添加文字");
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setText(sectionText);
            textView.setTextColor(Color.BLACK);
        }
    }
}
