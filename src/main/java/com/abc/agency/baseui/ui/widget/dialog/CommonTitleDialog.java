/*
 * Builds a dialog with a fixed title bar, a close icon and a frame that callers fill with their
 * own content. The constructor loads the layout, sets the window animation, a transparent
 * background and full-width wrap-height size, then binds the views. The setTitle and
 * setContentView overrides write into that layout instead of replacing the window content.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;

public class CommonTitleDialog extends Dialog {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.fm_content_view)
    FrameLayout fmContentView;

    public CommonTitleDialog(@NonNull Context context) {
        super(context);
        // super is called on purpose, because this class's setContentView adds into fmContentView,
        // which is not bound yet.
        super.setContentView(R.layout.dialog_common_bottom_title);
        getWindow().setWindowAnimations(R.style.dialogStyle);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        try {
            // Looks up the platform title divider by name; a missing id or any exception is
            // swallowed and the dialog is still built.
            View titleDivider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        }catch (Exception e){}
        // Binding has to follow the layout call, since the views must exist before they are looked
        // up.
        ButterKnife.bind(this);
        ivClose.setOnClickListener(v -> dismiss());
    }
    public void setGravity(int gravity){
        getWindow().setGravity(gravity);
    }
    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        tvTitle.setText(title);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Each call adds one more child, so calling it twice stacks both views in the frame; width
        // matches the frame and height wraps.
        fmContentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, fmContentView, true);
    }
}
