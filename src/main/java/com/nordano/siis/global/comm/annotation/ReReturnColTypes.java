/*
 * Marks a method with one string that stays readable through reflection at runtime, declaring the
 * column types of that method's return value.
 */
package com.nordano.siis.global.comm.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法返回值的字段类型定义，json格式
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ReReturnColTypes {
	String value();
}
