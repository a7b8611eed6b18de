/*
 * A clickable text span drawn in the group-notify colour with no underline. When tapped, it opens
 * a GroupNotifyDialog that shows the text last passed to setDialogContent.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.abc.agency.baseui.R;
import com.norletia.imkit.ui.widget.GroupNotifyDialog;

public class ClickSpanText extends ClickableSpan {

    private Context context;
    private String dialogContent;

    public ClickSpanText(Context context) {
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.group_notify_click_text));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        GroupNotifyDialog dialog = new GroupNotifyDialog(context, R.style.class_dialog);
        dialog.show();
        // The content is applied after show() and read at tap time, so a later setDialogContent
        // call changes what the next tap shows.
        dialog.setContent(dialogContent);
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }
}
