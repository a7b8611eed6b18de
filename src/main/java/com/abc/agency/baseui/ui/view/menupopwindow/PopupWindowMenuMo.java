/*
 * One menu entry: display text, a caller-chosen id and an optional drawable resource, which stays
 * 0 when the two-argument constructor is used. All fields are public and mutable.
 */
package com.abc.agency.baseui.ui.view.menupopwindow;

import android.support.annotation.DrawableRes;

import com.abc.agency.baseapi.mo.BaseMo;

public class PopupWindowMenuMo extends BaseMo {
    public String content;
    public int id;
    @DrawableRes
    public int  drawableRes;

    public PopupWindowMenuMo(String content, int id) {
        this.content = content;
        this.id = id;
    }

    public PopupWindowMenuMo(String content, int id, @DrawableRes int drawableRes) {
        this.content = content;
        this.id = id;
        this.drawableRes = drawableRes;
    }
}
