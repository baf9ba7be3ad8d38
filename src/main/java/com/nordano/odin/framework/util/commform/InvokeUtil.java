/*
 * Loads classes by name and calls constructors and methods by reflection. loadClass tries the
 * thread's context class loader first and then falls back to Class.forName. newInstance and the
 * private invoke both send an InvocationTargetException through unwrap, so an AppException thrown
 * by the target reaches the caller unchanged and any other cause is wrapped in a new AppException.
 * Method lookup has two forms: findMethod matches exact parameter types, while
 * findCompatibleMethod with pick matches the runtime argument values. Both search public methods
 * first and then the declared methods of each superclass, so protected and private methods are
 * reachable too.
 */
package com.nordano.odin.framework.util.commform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.nordano.odin.framework.AppException;

/**
 * 反射调用工具：按类名判断类是否存在、生成实例，按方法名动态调用方法。
 * 被调用方法抛出的AppException原样抛出，其他异常包装为AppException。
 */
public class InvokeUtil {

	/**
	 * 类是否存在（能否加载）
	 */
	public static boolean isExistsClass(String className) {
		// A null or empty name returns false without trying to load anything.
		if (className == null || className.length() == 0) {
			return false;
		}
		try {
			loadClass(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (LinkageError e) {
			return false;
		}
	}

	private static Class<?> loadClass(String className) throws ClassNotFoundException {
		// The context loader may be null; in that case only the fallback below runs. A miss in the
		// context loader also falls through to Class.forName with this class's own loader.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) {
			try {
				// Passing true runs static initializers while the class is being loaded.
				return Class.forName(className, true, cl);
			} catch (ClassNotFoundException e) {
				// 再用本类的类加载器试一次
			}
		}
		return Class.forName(className);
	}

	/**
	 * 按类名用无参构造方法生成实例
	 */
	public static Object newInstance(String className) throws AppException {
		try {
			Class<?> c = loadClass(className);
			java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
			// Making the constructor accessible lets a class whose no-arg constructor is private
			// or package-private be instantiated.
			if (!ctor.isAccessible()) {
				ctor.setAccessible(true);
			}
			return ctor.newInstance();
		} catch (InvocationTargetException e) {
			// This branch is reached when the constructor body itself threw.
			throw unwrap(e, className);
		} catch (ClassNotFoundException e) {
			throw new AppException("类不存在：" + className, e);
		} catch (Exception e) {
			throw new AppException("生成类" + className + "的实例出错：" + e.getMessage(), e);
		}
	}

	/**
	 * 按明确的参数类型调用单参数方法（参数值可为null），如 dynaCall(tag, "setWidth", null, String.class)
	 */
	public static Object dynaCall(Object obj, String methodName, Object arg, Class<?> argType) throws AppException {
		// The exact-type lookup lets a null argument pick the overload declared with argType; the
		// varargs form cannot choose between overloads this way, because null matches any
		// reference parameter there.
		Method m = findMethod(obj.getClass(), methodName, new Class<?>[] { argType });
		if (m == null) {
			throw new AppException(obj.getClass().getName() + "中没有方法" + methodName + "(" + argType.getName() + ")");
		}
		return invoke(obj, m, new Object[] { arg });
	}

	/**
	 * 按方法名和参数动态调用方法：在公共方法（含继承的）及本类和父类声明的方法中，
	 * 找名称相同、参数个数相同且参数类型与实参相容（含基本类型的装箱）的方法调用。
	 */
	public static Object dynaCall(Object obj, String methodName, Object... args) throws AppException {
		if (obj == null) {
			throw new AppException("调用方法" + methodName + "的对象为空");
		}
		// An explicit null array, as in dynaCall(obj, "m", (Object[]) null), is treated as a call
		// with no arguments.
		if (args == null) {
			args = new Object[0];
		}
		Method m = findCompatibleMethod(obj.getClass(), methodName, args);
		if (m == null) {
			throw new AppException(obj.getClass().getName() + "中没有可以用" + args.length + "个参数调用的方法" + methodName);
		}
		return invoke(obj, m, args);
	}

	private static Object invoke(Object obj, Method m, Object[] args) throws AppException {
		try {
			if (!m.isAccessible()) {
				m.setAccessible(true);
			}
			// A static method is invoked with a null target, so obj only serves to locate it.
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : obj, args);
		} catch (InvocationTargetException e) {
			throw unwrap(e, obj.getClass().getName() + "." + m.getName());
		} catch (IllegalAccessException e) {
			throw new AppException("不能调用方法" + m.getName() + "：" + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new AppException("调用方法" + m.getName() + "的参数不符：" + e.getMessage(), e);
		}
	}

	/**
	 * 取出被调用方法抛出的异常：AppException原样返回，其余包装为AppException
	 */
	private static AppException unwrap(InvocationTargetException e, String where) {
		Throwable t = e.getTargetException();
		// Nested InvocationTargetExceptions, such as when the target itself made a reflective
		// call, are peeled back to the innermost cause.
		while (t instanceof InvocationTargetException && ((InvocationTargetException) t).getTargetException() != null) {
			t = ((InvocationTargetException) t).getTargetException();
		}
		if (t instanceof AppException) {
			return (AppException) t;
		}
		// When the cause has no message its toString is used; t is null only when
		// getTargetException returned null.
		String msg = t == null ? e.toString() : (t.getMessage() == null ? t.toString() : t.getMessage());
		return new AppException(msg, t == null ? e : t);
	}

	private static Method findMethod(Class<?> c, String name, Class<?>[] types) {
		try {
			// getMethod sees public methods, including inherited and interface ones. On a miss,
			// the loop asks each class from the most derived upward, and the first class that
			// declares the method wins.
			return c.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			// 非公共方法
		}
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				return k.getDeclaredMethod(name, types);
			} catch (NoSuchMethodException e) {
				// 继续找父类
			}
		}
		return null;
	}

	private static Method findCompatibleMethod(Class<?> c, String name, Object[] args) {
		// Compatible public methods take priority; declared lists are searched only when none
		// fits, one class at a time from the most derived.
		Method[] pub = c.getMethods();
		Method m = pick(pub, name, args);
		if (m != null) {
			return m;
		}
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			m = pick(k.getDeclaredMethods(), name, args);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/**
	 * 在候选方法中选参数相容的；有多个时选参数类型最具体的（与实参类型完全相同的个数最多）
	 */
	private static Method pick(Method[] methods, String name, Object[] args) {
		Method best = null;
		int bestScore = -1;
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			// Bridge methods are skipped so a generic override does not compete with its own
			// erased copy.
			if (!m.getName().equals(name) || m.getParameterTypes().length != args.length || m.isBridge()) {
				continue;
			}
			Class<?>[] pts = m.getParameterTypes();
			int score = 0;
			boolean ok = true;
			for (int j = 0; j < pts.length; j++) {
				Object a = args[j];
				Class<?> pt = pts[j];
				// A null argument fits any reference parameter but never a primitive one.
				if (a == null) {
					if (pt.isPrimitive()) {
						ok = false;
						break;
					}
					continue;
				}
				// Wrapping lets an Integer argument fit an int parameter. No widening is applied,
				// so an Integer does not fit a long parameter.
				Class<?> wt = wrap(pt);
				if (!wt.isInstance(a)) {
					ok = false;
					break;
				}
				// The score counts exact class matches. For arguments ("x", 5), m(String,int)
				// scores 2 and m(Object,Object) scores 0, so the first is picked. Because the
				// comparison is strict, on a tie the earlier method in array order is kept.
				if (wt == a.getClass()) {
					score++;
				}
			}
			if (ok && score > bestScore) {
				best = m;
				bestScore = score;
			}
		}
		return best;
	}

	private static Class<?> wrap(Class<?> c) {
		if (!c.isPrimitive()) {
			return c;
		}
		if (c == int.class) {
			return Integer.class;
		} else if (c == long.class) {
			return Long.class;
		} else if (c == boolean.class) {
			return Boolean.class;
		} else if (c == double.class) {
			return Double.class;
		} else if (c == float.class) {
			return Float.class;
		} else if (c == short.class) {
			return Short.class;
		} else if (c == byte.class) {
			return Byte.class;
		} else if (c == char.class) {
			return Character.class;
		}
		// Only void.class reaches this line, since every other primitive is handled above.
		return Void.class;
	}
}
