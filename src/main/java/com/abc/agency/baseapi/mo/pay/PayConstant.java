/*
 * Holds the JSON key names used in payment business parameters and the integer resource types. For
 * example, ClassDetailInfoSchedule reports CLASS (2) and keys its parameters by classId.
 */
package com.abc.agency.baseapi.mo.pay;

public class PayConstant {
    public static final String SUBSCRIBE_TEACHER_KEY = "teacherId";
    public static final String COURSE_KEY = "courseId";
    public static final String CLASS_KEY = "classId";
    public static final String SUBSCRIBE_PRICE_TYPE_KEY = "type";
    //以下是支付资源的类型，用来做判断
    public static final int COURSE = 1;
    public static final int CLASS = 2;
    public static final int SUBSCRIBE = 9;
}
