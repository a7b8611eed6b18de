// Stand-in for easypermissions 1.x (pub.devrel, support-library API; no served version fits): runtime permission helper.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions, showing a rationale dialog first when the system says one is due,
 * and reports results to hosts implementing PermissionCallbacks.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        request(host, host, rationale, android.R.string.ok, android.R.string.cancel, requestCode, perms);
    }

    public static void requestPermissions(Activity host, String rationale, int positiveButton, int negativeButton,
                                          int requestCode, String... perms) {
        request(host, host, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    public static void requestPermissions(Fragment host, String rationale, int positiveButton, int negativeButton,
                                          int requestCode, String... perms) {
        request(host, host.getActivity(), rationale, positiveButton, negativeButton, requestCode, perms);
    }

    /** 已有权限直接回调已授予; 需要说明时先弹说明框, 否则直接向系统申请 */
    private static void request(final Object host, final Activity activity, String rationale, int positiveButton,
                                int negativeButton, final int requestCode, final String... perms) {
        if (hasPermissions(activity, perms)) {
            onRequestPermissionsResult(requestCode, perms, new int[perms.length], host);
            return;
        }
        final Runnable ask = () -> {
            if (host instanceof Fragment) ((Fragment) host).requestPermissions(perms, requestCode);
            else ActivityCompat.requestPermissions(activity, perms, requestCode);
        };
        if (!anyRationale(host, Arrays.asList(perms))) {
            ask.run();
            return;
        }
        new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
                .setPositiveButton(positiveButton, (d, w) -> ask.run())
                .setNegativeButton(negativeButton, (d, w) -> {
                    if (host instanceof PermissionCallbacks) {
                        ((PermissionCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                }).show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) continue;
            if (!granted.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
        }
    }

    /** 有权限被拒过但还可再问 */
    public static boolean somePermissionDenied(Activity host, String... perms) {
        return anyRationale(host, Arrays.asList(perms));
    }

    /** 有权限被拒且勾了"不再询问" (系统不再弹框) */
    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        return anyPermanent(host, perms);
    }

    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        return anyPermanent(host, perms);
    }

    private static boolean anyPermanent(Object host, List<String> perms) {
        for (String perm : perms) {
            if (!rationale(host, perm)) return true;
        }
        return false;
    }

    private static boolean anyRationale(Object host, List<String> perms) {
        for (String perm : perms) {
            if (rationale(host, perm)) return true;
        }
        return false;
    }

    private static boolean rationale(Object host, String perm) {
        if (host instanceof Fragment) return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, perm);
    }
}
