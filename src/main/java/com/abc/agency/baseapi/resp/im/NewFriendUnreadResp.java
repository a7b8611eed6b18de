/*
 * Holds an int unread count in data and, unlike most responses here, extends no base class.
 */
package com.abc.agency.baseapi.resp.im;

public class NewFriendUnreadResp {

    public int data; // 好友私信未读数(int)
}
