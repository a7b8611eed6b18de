/*
 * Runtime-retained method annotation that names a cache location; when no value is given it yields
 * NOT_CACHE.
 */
package com.abc.agency.baseui.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface CacheName {
    /**
     * @return 缓存位置
     */
    String value() default CacheNameConstans.NOT_CACHE;
}
