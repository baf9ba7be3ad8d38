/*
 * Copies property values from one object to another by reflection. writableProperties maps each
 * destination property that has a setter to its descriptor. propertyCopy then takes values from
 * Map entries or from source getters and passes each one to setValue, which calls the setter only
 * when the value fits the property type. Two HList objects skip reflection and use HList.set
 * instead. Any failure other than AppException is wrapped in an AppException.
 */
package com.nordano.odin.framework.util;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Bean工具。
 */
public class BeanUtil {

	/**
	 * setValue uses this map to test a non-null value against a primitive property. An Integer is
	 * accepted for an int setter because Method.invoke unboxes it.
	 */
	private static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPERS = new HashMap<Class<?>, Class<?>>();
	static {
		PRIMITIVE_WRAPPERS.put(boolean.class, Boolean.class);
		PRIMITIVE_WRAPPERS.put(byte.class, Byte.class);
		PRIMITIVE_WRAPPERS.put(char.class, Character.class);
		PRIMITIVE_WRAPPERS.put(short.class, Short.class);
		PRIMITIVE_WRAPPERS.put(int.class, Integer.class);
		PRIMITIVE_WRAPPERS.put(long.class, Long.class);
		PRIMITIVE_WRAPPERS.put(float.class, Float.class);
		PRIMITIVE_WRAPPERS.put(double.class, Double.class);
	}

	private BeanUtil() {
	}

	/**
	 * 把源对象中与目标对象同名、类型可赋值的属性值复制到目标对象（浅复制）。
	 * 源的属性要有getter，目标的属性要有setter；目标属性为基本类型而值为null时不复制。
	 * 源和目标都是HList时，按列名逐行复制（目标行数不够时追加行），即dest.set(src)；
	 * 源是Map时，按键名复制到目标的同名属性。
	 * @param src 源对象
	 * @param dest 目标对象
	 * @throws AppException 复制失败
	 */
	public static void propertyCopy(Object src, Object dest) throws AppException {
		if (src == null || dest == null) {
			return;
		}
		if (src instanceof HList && dest instanceof HList) {
			((HList) dest).set((HList) src);
			return;
		}
		try {
			// The map is built once per call, so matching each source name is a map lookup.
			// Read-only destination properties are absent from it, so they are never written.
			Map<String, PropertyDescriptor> destProps = writableProperties(dest.getClass());
			if (src instanceof Map) {
				for (Iterator<?> it = ((Map<?, ?>) src).entrySet().iterator(); it.hasNext();) {
					Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
					if (e.getKey() != null) {
						// Keys are matched by their toString() against property names. A key with
						// no matching property gives a null descriptor, which setValue ignores.
						setValue(dest, destProps.get(e.getKey().toString()), e.getValue());
					}
				}
				return;
			}
			BeanInfo srcInfo = Introspector.getBeanInfo(src.getClass());
			PropertyDescriptor[] srcProps = srcInfo.getPropertyDescriptors();
			for (int i = 0; i < srcProps.length; i++) {
				PropertyDescriptor sp = srcProps[i];
				Method getter = sp.getReadMethod();
				// "class" comes from getClass() on every bean. It is skipped because no
				// destination has a setter for it.
				if (getter == null || "class".equals(sp.getName())) {
					continue;
				}
				PropertyDescriptor dp = destProps.get(sp.getName());
				if (dp == null) {
					continue;
				}
				// setAccessible lets a public getter be invoked even when its declaring class is
				// not public.
				if (!getter.isAccessible()) {
					getter.setAccessible(true);
				}
				setValue(dest, dp, getter.invoke(src));
			}
		} catch (AppException e) {
			// An AppException from setValue is rethrown as is, so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new AppException("属性复制失败：" + e.getMessage(), e);
		}
	}

	private static Map<String, PropertyDescriptor> writableProperties(Class<?> clazz) throws IntrospectionException {
		Map<String, PropertyDescriptor> result = new HashMap<String, PropertyDescriptor>();
		PropertyDescriptor[] props = Introspector.getBeanInfo(clazz).getPropertyDescriptors();
		for (int i = 0; i < props.length; i++) {
			if (props[i].getWriteMethod() != null) {
				result.put(props[i].getName(), props[i]);
			}
		}
		return result;
	}

	/**
	 * 值可赋给目标属性时调用setter
	 */
	private static void setValue(Object dest, PropertyDescriptor dp, Object value) throws Exception {
		if (dp == null) {
			return;
		}
		Class<?> type = dp.getPropertyType();
		if (type == null) {
			return;
		}
		if (value == null) {
			// Invoking a primitive setter with null would throw IllegalArgumentException, so the
			// destination keeps its current value instead.
			if (type.isPrimitive()) {
				return;
			}
		} else {
			Class<?> boxed = type.isPrimitive() ? PRIMITIVE_WRAPPERS.get(type) : type;
			// There is no conversion: a Long value for an int property, or a String for a Date, is
			// silently skipped.
			if (!boxed.isInstance(value)) {
				return;
			}
		}
		Method setter = dp.getWriteMethod();
		if (!setter.isAccessible()) {
			setter.setAccessible(true);
		}
		setter.invoke(dest, value);
	}
}
