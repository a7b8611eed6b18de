// Stand-in for the NeoLAB pen SDK (kr.neolab.sdk, vendor jar): one dot written on a note page.
package kr.neolab.sdk.ink.structure;

public class Dot {
    public final int noteId, pageId;
    private final float x, y;
    private final int pressure, dotType;

    public Dot(float x, float y, int pressure, int dotType, int pageId, int noteId) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.dotType = dotType;
        this.pageId = pageId;
        this.noteId = noteId;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getPressure() {
        return pressure;
    }

    public int getDotType() {
        return dotType;
    }
}
