/*
 * Factory that always returns a new ABCLivingCoreImpl, passing livingType through unchanged; any
 * behavior by type is left to that object.
 */
package com.calsazo.livemeeting.sdk.util;

import android.content.Context;

import com.calsazo.livemeeting.sdk.biz.core.ABCLivingCoreImpl;
import com.calsazo.livemeeting.sdk.biz.core.ABCLivingInterface;

/**
 * 按类型创建直播实现：2 推流，其他为拉流播放
 */
public class ABCLivingImplUtil {
    public static ABCLivingInterface createDefaultLivingImpl(Context context, int livingType) {
        return new ABCLivingCoreImpl(context, livingType);
    }
}
