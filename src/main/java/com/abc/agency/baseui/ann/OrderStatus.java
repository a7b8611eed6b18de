/*
 * Numbers the order lifecycle from 1 to 6 (created, initialised, paid, cancelled, refunding,
 * refunded) and gives lint an annotation to check int order states against.
 */
package com.abc.agency.baseui.ann;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderStatus {
    /**
     * 订单生成
     */
    public static final int ORDER_IS_CREATE = 1;
    /**
     * 订单初始化
     */
    public static final int ORDER_IS_INIT = 2;
    /**
     * 完成支付
     */
    public static final int ORDER_IS_PAY_COMPLETE = 3;
    /**
     * 订单取消
     */
    public static final int ORDER_IS_CANCEL = 4;
    /**
     * 退款中
     */
    public static final int ORDER_IS_BACK_MONEY = 5;
    /**
     * 退款完成
     */
    public static final int ORDER_BACK_MONEY_COMPLETE = 6;

    /**
     * The nested annotation is named CourseStatusType but lists the six order codes, so lint flags
     * any other int, such as 0, where it marks a parameter or field.
     */
    @IntDef({ORDER_IS_CREATE, ORDER_IS_INIT, ORDER_IS_PAY_COMPLETE,
            ORDER_IS_CANCEL,ORDER_IS_BACK_MONEY,ORDER_BACK_MONEY_COMPLETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CourseStatusType {
    }
}
