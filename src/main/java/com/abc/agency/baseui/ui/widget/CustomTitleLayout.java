/*
 * Shows a title followed by an optional room id in one TextView, styling the two parts with
 * separate sizes and colors through spans. The title, room id, color and selection setters store
 * values in fields and then call invalidateData, which rebuilds the whole spannable from the
 * current state. setNormalText and the gravity and line setters act on the TextView directly. init
 * runs in the constructor before the sizes are read, and it supplies the TextView that every
 * rendering path writes to.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

public class CustomTitleLayout extends FrameLayout {

    private TextView mTvTitle;
    private boolean hasRoomId;
    private String roomId = "";
    private String title = "";
    private int colorRes = R.color.b1;
    private float titleSize = 0;
    private int roomIdSize = 0;
    private int roomIdcolorRes = R.color.b3;
    private int selectColor = R.color.c1;

    public CustomTitleLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 of the styleable is read as the room-id flag, defaulting to false, and the array
        // is recycled as soon as that value is taken.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleGroupStyle);
        hasRoomId = typedArray.getBoolean(0, false);
        typedArray.recycle();
        init();
        // Pixel sizes are read after inflation; titleSize can later be replaced through
        // setTitleTextSize, while roomIdSize keeps this value.
        titleSize = getResources().getDimensionPixelSize(R.dimen.f3);
        roomIdSize = getResources().getDimensionPixelSize(R.dimen.f6);
    }

    public void init() {
        inflate(getContext(), R.layout.custom_title_layout, this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    public void setTypeTextSize(float textSize) {
    }

    public void setTitleText(boolean isEVP, String text, String title, long discount) {
        this.title = text;
        invalidateData();
    }

    public void setTitleText(String text) {
        this.title = text;
        invalidateData();
    }

    public void setTitleText(boolean isEvp, String origText, String preText, String sufText, long discount) {
        this.title = origText;
        invalidateData();
    }

    /**
     * Sets plain text with no spans; a later invalidateData with a non-empty title replaces it.
     */
    public void setNormalText(String text) {
        mTvTitle.setText(text);
    }

    public void setTitleTextColor(@ColorRes int colorRes) {
        this.colorRes = colorRes;
        invalidateData();
    }

    /**
     * Text beyond maxLines is cut with an ellipsis at the end.
     */
    public void setTitleTextMaxLines(int maxLines) {
        mTvTitle.setMaxLines(maxLines);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTitleTextSize(float textSize) {
        titleSize = textSize;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        invalidateData();
    }

    /**
     * Builds the text as title followed by roomId, for example title "Room" and roomId "123" give
     * "Room123", with title spans on 0..4 and room-id spans on 4..7. Color resource ids are
     * resolved on every call.
     */
    private void invalidateData() {
        String data = title + roomId;
        int titleColorRes = colorRes;
        int roomTextColorRes = roomIdcolorRes;
        // When selected, both parts take selectColor instead of their own colors.
        if (isSelected()) {
            roomTextColorRes = titleColorRes = selectColor;
        }
        Spannable spannable = new SpannableString(data);
        // With an empty title nothing is set, so the view keeps whatever text it had, including
        // text from setNormalText.
        if (!TextUtils.isEmpty(title)) {
            spannable.setSpan(new AbsoluteSizeSpan((int) titleSize), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(titleColorRes)),
                    0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // An empty room id adds no spans, and data then equals the title alone.
            if (!TextUtils.isEmpty(roomId)) {
                spannable.setSpan(new AbsoluteSizeSpan(roomIdSize), title.length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(roomTextColorRes)),
                        title.length(), data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTvTitle.setText(spannable);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass is updated first so that isSelected() inside invalidateData already
        // reports the new state.
        super.setSelected(selected);
        invalidateData();
    }

    public void setRoomIdColor(int color) {
        roomIdcolorRes = color;
        invalidateData();
    }

    public void setTextGravity(int gravity) {
        mTvTitle.setGravity(gravity);
    }
}
