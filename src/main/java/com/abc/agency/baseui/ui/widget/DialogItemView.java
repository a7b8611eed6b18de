/*
 * A dialog row made of a text label above a divider view, both inflated from a layout in init and
 * then configured through setters for text, style and divider visibility.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class DialogItemView extends LinearLayout {

    private TextView tvName;
    private View diver;

    public DialogItemView(Context context) {
        this(context, null);
    }

    public DialogItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Vertical orientation stacks the inflated label above the divider.
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.dialog_item_view, this);
        tvName = (TextView) findViewById(R.id.tv_name);
        diver = findViewById(R.id.view_diver);

    }

    public void setTextConfig(@ColorRes int colorRes, @DimenRes int textSize){
        // The dimension resource is converted to pixels and applied with COMPLEX_UNIT_PX, so it is
        // not scaled again as an sp value would be.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(textSize));
        tvName.setTextColor(getResources().getColor(colorRes));
    }

    public void setData(String data){
        tvName.setText(data);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also removes the divider's space from the
     * layout.
     */
    public void setDiverVisibility(int visibility){
        diver.setVisibility(visibility);
    }
}
