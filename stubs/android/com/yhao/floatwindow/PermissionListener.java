// Stand-in for FloatWindow (com.yhao.floatwindow, not served): overlay permission result.
package com.yhao.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
