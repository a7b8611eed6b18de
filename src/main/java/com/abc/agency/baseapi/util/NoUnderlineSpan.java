/*
 * Draws span text in the paint's link color and switches the underline off, replacing
 * UnderlineSpan's drawing.
 */
package com.abc.agency.baseapi.util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setColor(ds.linkColor);
    ds.setUnderlineText(false);
  }
}
