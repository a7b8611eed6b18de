// Stand-in for XG push (com.tencent.android.tpush, not served): the notification click that opened an activity.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
