/*
 * String keys that name cache entries, plus a helper that builds keys from parameters.
 */
package com.abc.agency.baseui.cache;

public class CacheNameConstans {

    /**
     * 用户信息缓存key
     */
    public static final String USER_INFO_CACHE_NAME = "getUserInfo";
    public static final String MESSAGE_LIST = "message";
    public static final String SUBJECT_LIST = "getSubjectList";
    public static final String FIND_TITLE = "getFindTitle";
    public static final String COUR_LIST = "course";
    public static final String COURSE_IN_FOR = "courseInfor";
    public static final String LIVE_TYPE = "getLiveType";
    public static final String CONTACT_LIST = "contact_list";
    public static final String COURSE_GROUP_LIST = "course_group_list";

    public static final String NOT_CACHE = "NOT_CACHE";

    /**
     * Appends String.valueOf of each argument with no separator, so addParams(COUR_LIST, 3, 12)
     * gives "course312", a null argument adds "null", and ("course3", 12) gives the same key.
     */
    public static String addParams(Object... params) {
        StringBuffer sb = new StringBuffer();
        for (Object param : params) {
            sb.append(String.valueOf(param));
        }
        return sb.toString();
    }
}
