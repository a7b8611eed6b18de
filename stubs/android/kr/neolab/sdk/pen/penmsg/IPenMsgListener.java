// Stand-in for the NeoLAB pen SDK (kr.neolab.sdk, vendor jar): pen event callback.
package kr.neolab.sdk.pen.penmsg;

public interface IPenMsgListener {
    void onReceiveMessage(PenMsg msg);
}
