/*
 * Stand-in for the bean helper of the LBS "leaf" library (com.lbs.leaf.util.BeanHelper), which no Maven
 * registry serves. Only the member its caller (UserAction) uses: copyProperties(source, target), done
 * with commons-beanutils (properties of the same name, values converted; DynaActionForm sources work).
 */
package com.lbs.leaf.util;

import org.apache.commons.beanutils.BeanUtils;

public class BeanHelper {

	/**
	 * 把src中与dest同名的属性值复制到dest
	 * @param src 来源（JavaBean或DynaBean，如ActionForm）
	 * @param dest 目标
	 */
	public static void copyProperties(Object src, Object dest) {
		try {
			BeanUtils.copyProperties(dest, src);
		} catch (Exception e) {
			throw new IllegalArgumentException("复制属性失败：" + e.getMessage(), e);
		}
	}
}
