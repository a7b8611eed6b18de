/*
 * Holds a package-wide access flag, initially true, that gating methods check before they act.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

public class WBBoolean {
    static boolean ACCESS = true;


    public static boolean getAccess() {
        return ACCESS;
    }
}
