/*
 * Static wrappers that forward an event name to Umeng's MobclickAgent.onEvent. The one-argument
 * form supplies BaseApiApp's application context itself.
 */
package com.abc.agency.baseapi.util;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe 统计分析工具
 */
public class ABCDotUtil {
    public static void onEvent(Context context, String eventName) {

        MobclickAgent.onEvent(context, eventName);
    }

    public static void onEvent(String eventName) {
        MobclickAgent.onEvent(BaseApiApp.getAppCtx(), eventName);
    }
}
