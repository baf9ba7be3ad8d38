/*
 * Looks up function rows in smt_function by page location and keeps the current request's function
 * in two thread-local slots. setCurrentLocation stores the location and the function found for it.
 * getCurrentSysfunction reads the stored function, and getModuleSysfunction also looks it up again
 * from the location when no function is stored. Pooled threads serve many requests, so clear must
 * run when a request ends, or the next request on that thread sees stale values. Each lookup is a
 * fresh native SQL query, and toFunctionVO copies the returned column map into a FunctionVO by
 * bean introspection.
 */
package com.nordano.odin.framework.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.vo.FunctionVO;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.transform.Transformers;

/**
 * 功能管理：功能即smt_function的一行（页面位置location、标题、上级、草稿标志、操作控制等）。
 * <ul>
 * <li>按页面位置找功能行（每次查库，功能维护后立即生效）；</li>
 * <li>当前请求的功能：页面打开或事件提交时由setCurrentLocation登记在本线程，
 * 请求结束时clear。</li>
 * </ul>
 */
public class SysfunctionManager {

	/** 本线程（当前请求）的功能 */
	private static final ThreadLocal<FunctionVO> CURRENT = new ThreadLocal<FunctionVO>();
	/** 本线程（当前请求）的页面位置 */
	private static final ThreadLocal<String> CURRENT_LOCATION = new ThreadLocal<String>();

	/**
	 * 登记当前请求的页面位置，并找出对应的功能作为当前功能
	 * @param location 页面位置，如 /commform/commpages/comm/comm.jsp?method=CPQuery
	 * @return 对应的功能，无时返回null
	 */
	public static FunctionVO setCurrentLocation(String location) throws AppException {
		// The location is stored even when no function matches, so getCurrentRequestFunctionCache
		// still reports it.
		CURRENT_LOCATION.set(location);
		FunctionVO vo = location == null ? null : getSysfunctionByLocation(location);
		if (vo == null) {
			// Removing the old value keeps a function from an earlier request from standing in for
			// this one.
			CURRENT.remove();
		} else {
			CURRENT.set(vo);
		}
		return vo;
	}

	/**
	 * 清除本线程登记的当前功能（请求结束时）
	 */
	public static void clear() {
		CURRENT.remove();
		CURRENT_LOCATION.remove();
	}

	/**
	 * 当前请求的功能，未登记时返回null
	 */
	public static FunctionVO getCurrentSysfunction() {
		return CURRENT.get();
	}

	/**
	 * 当前业务所在的模块功能：当前功能；当前只登记了页面位置（如带“-n”后缀的子页面）时，
	 * 按页面位置找到的功能
	 */
	public static FunctionVO getModuleSysfunction() throws AppException {
		FunctionVO vo = CURRENT.get();
		if (vo != null) {
			return vo;
		}
		String location = CURRENT_LOCATION.get();
		if (location == null) {
			return null;
		}
		// A hit is cached in CURRENT, so later calls in the same request skip the query; a miss is
		// not cached and queries again next time.
		vo = getSysfunctionByLocation(location);
		if (vo != null) {
			CURRENT.set(vo);
		}
		return vo;
	}

	/**
	 * 当前请求的页面位置（记录查询日志等用），没有时返回""
	 */
	public static String getCurrentRequestFunctionCache() {
		String location = CURRENT_LOCATION.get();
		return location == null ? "" : location;
	}

	/**
	 * 按页面位置取功能：先找位置完全相同的功能行；再按页面名（method=后的部分，忽略其他参数；
	 * 也可直接给页面名，如CPQuery）找，页面名相同的优先，其次是去掉“-n”后缀后相同的。无时返回null。
	 */
	public static FunctionVO getSysfunctionByLocation(String location) throws AppException {
		if (location == null || location.trim().equals("")) {
			return null;
		}
		location = location.trim();
		// Tries an exact location match first; ordering by functionid makes the lowest id win when
		// several rows share a location.
		List<?> list = HBUtil.getHBSession().createSQLQuery("select * from smt_function where location=:location order by functionid")
				.setString("location", location).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
		Map<?, ?> row = list.isEmpty() ? null : (Map<?, ?>) list.get(0);
		String page = getPageName(location);
		// A bare name with no '/' or '?', such as CPQuery, is taken as the page name itself.
		if (page.equals("") && location.indexOf("/") < 0 && location.indexOf("?") < 0) {
			// 只给了页面名，如 CPQuery
			page = location;
		}
		if (row == null && !page.equals("")) {
			// A '-' splits off the suffix only when it comes after the first character:
			// "CPQuery-1" gives base "CPQuery", while "-x" stays whole.
			String base = page.indexOf("-") > 0 ? page.substring(0, page.indexOf("-")) : page;
			// The LIKE pattern also matches longer names such as CPQueryList, so each candidate's
			// page name is compared exactly below.
			list = HBUtil.getHBSession().createSQLQuery("select * from smt_function where location like :p order by functionid")
					.setString("p", "%method=" + base + "%").setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP).list();
			Map<?, ?> baseRow = null;
			for (int i = 0; i < list.size(); i++) {
				Map<?, ?> m = (Map<?, ?>) list.get(i);
				String p = getPageName(String.valueOf(value(m, "location")));
				// An exact page-name match ends the search; otherwise the first row whose page
				// name equals the base is kept. For "CPQuery-1", a row with method=CPQuery-1 beats
				// one with method=CPQuery.
				if (p.equals(page)) {
					row = m;
					break;
				}
				if (baseRow == null && p.equals(base)) {
					baseRow = m;
				}
			}
			if (row == null) {
				row = baseRow;
			}
		}
		if (row == null) {
			return null;
		}
		return toFunctionVO(row);
	}

	/**
	 * 位置中的页面名：method=之后到下一个&amp;之前，如 comm.jsp?method=CPQuery-1&amp;a=b 得 CPQuery-1；无method时为""
	 */
	public static String getPageName(String location) {
		if (location == null) {
			return "";
		}
		int i = location.indexOf("method=");
		if (i < 0) {
			return "";
		}
		String s = location.substring(i + "method=".length());
		int j = s.indexOf("&");
		if (j >= 0) {
			s = s.substring(0, j);
		}
		return s.trim();
	}

	private static Object value(Map<?, ?> row, String column) {
		for (Map.Entry<?, ?> e : row.entrySet()) {
			// Column keys are compared ignoring case, so "LOCATION" and "location" both match.
			if (String.valueOf(e.getKey()).equalsIgnoreCase(column)) {
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * 功能行（列名 -> 值）转为FunctionVO，按同名属性赋值
	 */
	private static FunctionVO toFunctionVO(Map<?, ?> row) throws AppException {
		FunctionVO vo = new FunctionVO();
		Map<String, Object> m = new HashMap<String, Object>();
		for (Map.Entry<?, ?> e : row.entrySet()) {
			// Keys are lowercased once, so each property is found by its lowercased name whatever
			// case the query returned.
			m.put(String.valueOf(e.getKey()).toLowerCase(), e.getValue());
		}
		try {
			BeanInfo bi = Introspector.getBeanInfo(FunctionVO.class);
			for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
				Method w = pd.getWriteMethod();
				// Skips properties without a setter, such as class from getClass, and properties
				// that have no matching column.
				if (w == null || !m.containsKey(pd.getName().toLowerCase())) {
					continue;
				}
				Object v = m.get(pd.getName().toLowerCase());
				Class<?> t = pd.getPropertyType();
				if (v == null) {
					w.invoke(vo, new Object[] { null });
				} else if (t == String.class) {
					// A CLOB value is read whole, from position 1 up to its length cast to int;
					// any other value uses toString.
					w.invoke(vo, v instanceof java.sql.Clob ? ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length()) : v.toString());
				} else if (t == Long.class) {
					w.invoke(vo, Long.valueOf(((Number) v).longValue()));
				} else if (t == Integer.class) {
					w.invoke(vo, Integer.valueOf(((Number) v).intValue()));
				} else if (t == Date.class) {
					// Copies the millisecond value into a plain java.util.Date, so a
					// java.sql.Timestamp from the driver is not stored as it is.
					w.invoke(vo, new Date(((Date) v).getTime()));
				} else if (t.isInstance(v)) {
					w.invoke(vo, v);
				}
			}
		} catch (Exception e) {
			// Reflection, CLOB and cast failures, such as a non-numeric value for orderno, are
			// wrapped in an AppException that keeps the message and cause.
			throw new AppException("功能信息读取出错：" + e.getMessage(), e);
		}
		return vo;
	}
}
