/*
 * Class-level annotation kept at runtime so registration code can read it by reflection. With no
 * arguments it declares no methods and uses the object name android.
 */
package com.norletia.zc.jsweb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注网页页面注册给 JS 的方法：isX5 为腾讯 X5 内核页面，jsMethods 为方法名，objName 为注入的对象名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsRegister {
    boolean isX5() default false;

    String[] jsMethods() default {};

    String objName() default "android";
}
