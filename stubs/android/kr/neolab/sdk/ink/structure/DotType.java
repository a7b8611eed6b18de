// Stand-in for the NeoLAB pen SDK (kr.neolab.sdk, vendor jar): kinds of dots.
package kr.neolab.sdk.ink.structure;

public class DotType {
    public static final int PEN_ACTION_DOWN = 17, PEN_ACTION_MOVE = 18, PEN_ACTION_UP = 20;

    public static boolean isPenActionDown(int type) {
        return type == PEN_ACTION_DOWN;
    }

    public static boolean isPenActionMove(int type) {
        return type == PEN_ACTION_MOVE;
    }

    public static boolean isPenActionUp(int type) {
        return type == PEN_ACTION_UP;
    }
}
