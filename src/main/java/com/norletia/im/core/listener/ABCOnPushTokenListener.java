/*
 * Notified when a push token of a given ABCPushType is bound or unbound.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.im.ABCPushType;

public interface ABCOnPushTokenListener {
    void onBindToken(ABCPushType pushType, String token);

    void onUnBindToken(ABCPushType pushType, String token);
}
