/*
 * Subclasses WXCallbackActivity unchanged, placing it under this app's wxapi package.
 */
package com.selvevia.bsmeet.room.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
