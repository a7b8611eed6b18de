package com.norletia.im.core;

/**
 * 自动生成R内部类
 */
public final class R {

  private R() {

  }

  public static final class style {
    /**
     * 透明Activity样式
     */
    public static final int ActivityTranslucent = 0x7f110005;

    private style() {
    }
  }
}
