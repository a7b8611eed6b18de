/*
 * Public-field holder for one course assistant, filled from JSON.
 */
package com.abc.agency.baseapi.mo;

/**
 * 课程助教；isInGroup 为 1 时已在群内。
 */
public class AssistantUserModel {
    public long userId;
    public String nickName;
    public String avatarUrl;
    public int isInGroup;
}
