/*
 * Subclasses WBShareCallBackActivity unchanged, giving it a class under this app's package.
 */
package com.selvevia.bsmeet.room;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
