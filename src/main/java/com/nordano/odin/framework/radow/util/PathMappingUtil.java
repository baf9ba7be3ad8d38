/*
 * Turns a business class name into a loadable class name by checking candidate names against the
 * class loader, and falls back to the shared base class when none exists.
 */
package com.nordano.odin.framework.radow.util;

/**
 * 业务类路径映射：把页面位置中的业务类名（如"sys.manager.User"、"sys.znsh.Znsh_GltjBS"）
 * 映射为实际的类全名（如"com.nordano.siis.local.business.sys.manager.UserBS"）。
 */
public class PathMappingUtil {

	/** 业务类的根包 */
	public static final String BUSINESS_PACKAGE = "com.nordano.siis.local.business";

	/** 找不到页面自己的业务类时使用的公共业务类 */
	public static final String DEFAULT_BS = "com.nordano.siis.local.comm.BusinessBSSupport";

	private PathMappingUtil() {
	}

	/**
	 * 取业务类的全名，依次尝试：
	 * 1.名称本身就是存在的类全名；
	 * 2.业务根包 + "." + 名称；
	 * 3.业务根包 + "." + 名称 + "BS"（名称不以BS结尾时）。
	 * 都不存在时返回公共业务类BusinessBSSupport（与CommAction分派页面事件时的做法一致）。
	 * @param bsName 业务类名，可带包路径，不带场景序号（"-"及其后部分由调用者去掉）
	 * @return 类全名
	 */
	public static String getRealBSPath(String bsName) {
		if (bsName == null || bsName.trim().equals("")) {
			return DEFAULT_BS;
		}
		String name = bsName.trim();
		// Only one leading dot is removed.
		if (name.startsWith(".")) {
			name = name.substring(1);
		}
		if (isExistsClass(name)) {
			return name;
		}
		// Names that already start with the root package are not prefixed again. For example,
		// "sys.manager.User" is tried as itself, then as
		// com.nordano.siis.local.business.sys.manager.User, then with "BS" appended.
		String inBusiness = name.startsWith(BUSINESS_PACKAGE + ".") ? name : BUSINESS_PACKAGE + "." + name;
		if (isExistsClass(inBusiness)) {
			return inBusiness;
		}
		if (!inBusiness.endsWith("BS") && isExistsClass(inBusiness + "BS")) {
			return inBusiness + "BS";
		}
		return DEFAULT_BS;
	}

	private static boolean isExistsClass(String className) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = PathMappingUtil.class.getClassLoader();
		}
		try {
			// Passing initialize=false only checks that the class can be found, without running
			// its static initializers; a LinkageError also counts as not found.
			Class.forName(className, false, cl);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		} catch (LinkageError e) {
			return false;
		}
	}
}
