/*
 * Enumerates paper sizes identified by integer codes and keeps the process-wide current paper in
 * static fields. setPaperType must run first: it sets the orientation flag and stores the shorter
 * side in STANDARD_WIDTH and the longer side in STANDARD_HEIGHT. valOfWidth and valOfHeight give
 * each preset's dimensions. calCenterParams fits a video into the stored paper using those static
 * values.
 */
package com.fenlelio.sdk.wbui.util;

import android.content.Context;

public enum PaperType {
  LANDSCAPE_A_5(1),
  LANDSCAPE_16_9(2),
  PORTRAIT_A_5(3),
  PORTRAIT_16_9(4),

  /**
   * 自定义
   */
  CUSTOM_PAPER(5);
  /**
   * setPaperType always stores the shorter side here and the longer side in STANDARD_HEIGHT; both
   * fields start at 0.
   */
  private static int STANDARD_WIDTH = 0;
  private static int STANDARD_HEIGHT = 0;
  private static PaperType mPaperType = PORTRAIT_A_5;
  private static boolean mIsVertical = true;
  private int value = 1;
  PaperType(int value) {
    this.value = value;
  }
  public int value() {
    return this.value;
  }
  /**
   * An overload that takes the integer code; any code outside 1 to 5, such as 0, maps to
   * LANDSCAPE_A_5.
   */
  public static PaperType valueOf(int value) {
    switch (value) {
      case 1:
        return LANDSCAPE_A_5;

      case 2:
        return LANDSCAPE_16_9;

      case 3:
        return PORTRAIT_A_5;
      case 4:
        return PORTRAIT_16_9;

      case 5:
        return CUSTOM_PAPER;

      default:
        return LANDSCAPE_A_5;
    }
  }
  public static int valOfWidth(Context context, PaperType paperType) {
    switch (paperType) {
      case LANDSCAPE_A_5:
        return 2100;
      case LANDSCAPE_16_9:
        return 1920;

      case PORTRAIT_A_5:
        return 1480;

      case PORTRAIT_16_9:
        return 1080;
      case CUSTOM_PAPER:
        // For custom paper this restores the width in the sheet's own orientation. For example, a
        // landscape custom sheet set as 1500 by 1000 is stored as 1000 and 1500, and this returns
        // 1500.
        return getIsVertical() ? STANDARD_WIDTH : STANDARD_HEIGHT;
      default:
        return 1920;
    }
  }
  public static int valOfHeight(Context context, PaperType paperType) {
    switch (paperType) {
      case LANDSCAPE_A_5:
        return 1480;
      case LANDSCAPE_16_9:
        return 1080;
      case PORTRAIT_A_5:
        return 2100;
      case PORTRAIT_16_9:
        return 1920;
      case CUSTOM_PAPER:
        return getIsVertical() ? STANDARD_HEIGHT : STANDARD_WIDTH;
      default:
        return 1080;
    }
  }
  // 返回 {x偏移, y偏移, 宽, 高, 缩放比例}
  public static float[] calCenterParams(float videoW, float videoH) {
    // Compares the paper's short-to-long ratio with the video's. When the paper's ratio is not
    // larger, scale is standardWidth / videoW; otherwise it is standardHeight / videoH, and the
    // other side is centred. Example with PORTRAIT_16_9 (1080 by 1920) and a 1280 by 720 video:
    // both ratios are 0.5625, scale = 1080 / 1280 = 0.84375, the height is 607.5, and the result
    // is {0, 656.25, 1080, 607.5, 0.84375}. setPaperType must have run first.
    float standardWidth = STANDARD_WIDTH;
    float standardHeight = STANDARD_HEIGHT;
    float scale = 0;
    float shortVideo = videoW < videoH ? videoW : videoH;
    float longVideo = videoW < videoH ? videoH : videoW;
    if (standardWidth / standardHeight <= shortVideo * 1.0f / longVideo) {
      if (mIsVertical) {//竖向纸张
        scale = standardWidth / videoW;
        float result = videoH * scale;
        return new float[]{0, (standardHeight - result) * 0.5f, standardWidth, result, scale};
      } else {//横向纸张
        scale = standardWidth / videoW;
        float result = videoH * scale;
        // For landscape paper the centring offset goes into x and the width and height slots are
        // exchanged, because the stored sides are kept short side first.
        return new float[]{(standardHeight - result) * 0.5f, 0, result, standardWidth, scale};
      }
    } else {
      if (mIsVertical) {//竖向纸张
        scale = standardHeight / videoH;
        float result = videoW * scale;
        return new float[]{(standardWidth - result) * 0.5f, 0, result, standardHeight, scale};
      } else {//横向纸张
        scale = standardHeight / videoH;
        float result = videoW * scale;
        return new float[]{0, (standardWidth - result) * 0.5f, standardHeight, result, scale};
      }
    }
  }
  public static void setPaperType(Context context, PaperType paperType, int w, int h) {
    // A null context leaves all static state unchanged.
    if (context == null) return;
    mPaperType = paperType;
    if (mPaperType == CUSTOM_PAPER) {
      // Equal sides count as landscape, so a 1000 by 1000 custom sheet sets mIsVertical to false.
      mIsVertical = w < h;
      STANDARD_WIDTH = mIsVertical ? w : h;
      STANDARD_HEIGHT = mIsVertical ? h : w;
    } else {
      // Example: LANDSCAPE_A_5 gives 2100 by 1480, so mIsVertical becomes false, STANDARD_WIDTH
      // becomes 1480 and STANDARD_HEIGHT becomes 2100.
      int width = valOfWidth(context, paperType);
      int height = valOfHeight(context, paperType);
      mIsVertical = width < height;
      STANDARD_WIDTH = mIsVertical ? width : height;
      STANDARD_HEIGHT = mIsVertical ? height : width;
    }
  }
  public static boolean getIsVertical() {
    return mIsVertical;
  }
  public static PaperType getPaperType() {
    return mPaperType;
  }
  public static int getPaperSmall() {
    return STANDARD_WIDTH;
  }
  public static int getPaperLarge() {
    return STANDARD_HEIGHT;
  }
}
