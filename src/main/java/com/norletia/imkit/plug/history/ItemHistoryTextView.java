/*
 * History row for text content that builds a plain TextView in code and sets it to the wrapper's
 * text.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.imkit.model.FENLELIOMessage;

public class ItemHistoryTextView extends BaseHistoryView<ABCMessageContent> {
    private TextView textView;

    public ItemHistoryTextView(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        if (textView == null) {
            textView = new TextView(getContext());
            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid a
            // second scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.f8));
            textView.setTextColor(getResources().getColor(com.norletia.sdk.R.color.b1));
        }
        return textView;
    }

    @Override
    public void bindContentData(ABCMessageContent content, FENLELIOMessage message) {
        // Uses the wrapper's getText, which is null for non-text content and so leaves the view
        // showing no text.
        textView.setText(message.getText());
    }
}
