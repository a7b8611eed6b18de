/*
 * Re-exports the baseui expandable text view in this package, adding only pass-through
 * constructors.
 */
package com.norletia.imkit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天资料页用的可展开长文本，即 baseui 的 ExpandableTextView
 */
public class ExpandableTextView extends com.abc.agency.baseui.ui.widget.ExpandableTextView {

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
