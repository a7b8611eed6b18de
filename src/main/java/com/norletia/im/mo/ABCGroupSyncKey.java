/*
 * Pairs a group ID with its sync key number.
 */
package com.norletia.im.mo;

public class ABCGroupSyncKey {
    public String groupID;
    public long syncKey;
}
