// Stand-in for the PNF (Equil) pen SDK (com.pnf.bt.lib, vendor jar): one pen sample. PenStatus 1 down, 2 move, 3 up, 4 hover.
package com.pnf.bt.lib;

import android.graphics.PointF;

public class PenDataClass {
    public int PenStatus;
    public boolean bRight;
    public int pressure;
    public PointF ptRaw;

    public PenDataClass(int penStatus, float x, float y, int pressure) {
        PenStatus = penStatus;
        ptRaw = new PointF(x, y);
        this.pressure = pressure;
    }
}
