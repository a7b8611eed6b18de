/*
 * Lint-only set of token sources; ABCPushReceiver.bindToken stores a token only for these two
 * values.
 */
package com.norletia.im.push.receiver;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PushType.XIAOMI, PushType.HW})
@Retention(RetentionPolicy.SOURCE)
public @interface PushType {
    String XIAOMI = "XIAOMI";
    String HW = "HW";
}
