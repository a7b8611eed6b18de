// Stand-in for the NeoLAB pen SDK (kr.neolab.sdk, vendor jar): a pen event. Types: 2 connected, 3 connection
// failed, 4 disconnected, 5 authorized.
package kr.neolab.sdk.pen.penmsg;

public class PenMsg {
    public final int penMsgType;
    public final String mac_address;

    public PenMsg(int penMsgType, String macAddress) {
        this.penMsgType = penMsgType;
        this.mac_address = macAddress;
    }
}
