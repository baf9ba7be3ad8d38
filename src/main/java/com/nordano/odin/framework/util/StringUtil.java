/*
 * Extracts a business class name from a function location: getBSFromLocation asks getUrlParam for
 * bs, then for method, and returns the trimmed location itself when neither is present.
 */
package com.nordano.odin.framework.util;

/**
 * 字符串工具（框架通用部分）。
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * 从功能位置（smt_function.location或MDParams.location）中取出业务类名。
	 * 位置为url时，取参数bs的值，没有bs参数时取method参数的值；不是url时原样返回（去掉首尾空格）。
	 * 例如：
	 * "/pages/commAction.do?method=sys.manager.User" 得到 "sys.manager.User"；
	 * "/radow.do?method=doEvent&amp;bs=sys.znsh.Znsh_GltjBS-1" 得到 "sys.znsh.Znsh_GltjBS-1"；
	 * "sys.manager.User-2" 得到 "sys.manager.User-2"。
	 * 结果中"-"后面的场景序号由调用者去掉，再交给PathMappingUtil.getRealBSPath得到类的全名。
	 * @param location 功能位置
	 * @return 业务类名；location为null时返回""
	 */
	public static String getBSFromLocation(String location) {
		if (location == null) {
			return "";
		}
		String loc = location.trim();
		String value = getUrlParam(loc, "bs");
		if (value == null) {
			value = getUrlParam(loc, "method");
		}
		return value == null ? loc : value.trim();
	}

	/**
	 * 取url中指定参数的值（参数名不区分大小写），不存在时返回null
	 */
	private static String getUrlParam(String url, String name) {
		int q = url.indexOf('?');
		// Without '?' the whole string is treated as the query, so "bs=a.B" alone gives "a.B".
		// "sys.manager.User-2" has no '=', so it returns null.
		String query = q >= 0 ? url.substring(q + 1) : url;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs with no '=' or a leading '=', and the first matching pair wins.
			// The value is not URL-decoded.
			if (eq > 0 && pair.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = pair.substring(eq + 1);
				// A fragment is cut off, so "bs=a.B#top" gives "a.B".
				int hash = v.indexOf('#');
				return hash >= 0 ? v.substring(0, hash) : v;
			}
		}
		return null;
	}
}
