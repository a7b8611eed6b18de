package com.norletia.core.event.bus.status;

/**
 * 用户类事件码：3/4 上下麦 5 举手 6 邀请 7/8 同意拒绝 10~13 禁言禁麦 20 邀请上麦 21 讲台用户 265 用户查询
 */
public class ABCUserStatus {
    public static boolean isUserStatus(int tag) {
        switch (tag) {
            case 3: case 4: case 5: case 6: case 7: case 8:
            case 10: case 11: case 12: case 13: case 20: case 21: case 265:
                return true;
            default:
                return false;
        }
    }
}
