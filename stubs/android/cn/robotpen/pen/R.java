// Stand-in for the RobotPen SDK's resource class (not served): its one string the app uses, kept among the app's own resources.
package cn.robotpen.pen;

public final class R {
    public static final class string {
        public static final int disconnect_device = com.abc.agency.baseui.R.string.disconnect_device;
    }
}
