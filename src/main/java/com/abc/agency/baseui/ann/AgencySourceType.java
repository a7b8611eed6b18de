package com.abc.agency.baseui.ann;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps this annotation readable by reflection, unlike the source-only IntDef
 * types beside it; its values run 1 to 4.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AgencySourceType {
    /**
     * 代理分级。 1\普通学校
     */
    int TYPE_ORG = 1;
    /**
     * 代理分级。 2\教学课程
     */
    int TYPE_COURSE = 2;
    /**
     * 代理分级。 3\微信公众号
     */
    int TYPE_WECHAT = 3;
    /**
     * 代理分级。4 \im群
     */
    int TYPE_IM_GROUP = 4;
}
