/*
 * Pen kinds; value() returns codes 1 to 5, one more than ordinal().
 */
package com.abc.agency.baseapi.mo;

public enum PenType {
  Air_PEN(1), FS_PEN(2), Note_PEN(3), BRIDGE_PEN(4), TS_PEN(5);
  int value;

  PenType(int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }

}
