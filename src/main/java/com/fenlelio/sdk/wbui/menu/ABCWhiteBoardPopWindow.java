/*
 * Popup window with a fixed width and height that ignores touches outside itself and plays the
 * abc_popupAnimation style.
 */
package com.fenlelio.sdk.wbui.menu;

import android.content.Context;
import android.widget.PopupWindow;

import com.norletia.livemeeting.sdk.wbui.R;

public class ABCWhiteBoardPopWindow extends PopupWindow {
    public ABCWhiteBoardPopWindow(Context context, int w, int h) {
        super(w, h);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.abc_popupAnimation);
    }
}
