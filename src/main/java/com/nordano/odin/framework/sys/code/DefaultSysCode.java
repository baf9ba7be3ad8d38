/*
 * Answers code-table lookups by delegating to a provider class named by the SYSCODE_CLASS system
 * setting, or by a fixed default class name when the setting is absent. When that class cannot be
 * loaded or is not a usable AbsSysCode, it queries table aa10 directly. The provider is resolved
 * once and cached in static fields. In the fallback, all list methods go through queryCodes, which
 * returns rows of code value and name ordered by code value; paging is done in memory over the
 * full list.
 */
package com.nordano.odin.framework.sys.code;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.GlobalNames;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SQLQuery;

import net.sf.json.JSONArray;

/**
 * 默认代码表：把请求交给程序配置的代码提供者（系统参数SYSCODE_CLASS，未配置时为SysCodeCm）；
 * 提供者不可用时直接查代码表aa10（aaa100代码类别、aaa102代码值、aaa103代码名称）。
 */
public class DefaultSysCode extends AbsSysCode {

	private static final String DEFAULT_PROVIDER = "com.nordano.siis.local.business.sys.local.SysCodeCm";

	/**
	 * Cached provider, null when loading failed. Together with providerLoaded, this makes the
	 * lookup happen only once, even after a failure.
	 */
	private static AbsSysCode provider;
	private static boolean providerLoaded = false;

	/**
	 * 程序的代码提供者，无时返回null
	 */
	protected static synchronized AbsSysCode getProvider() {
		// providerLoaded is set before the load is tried, so a class that fails once is not
		// retried, and a later change to SYSCODE_CLASS is not picked up by this class.
		if (!providerLoaded) {
			providerLoaded = true;
			Object cn = GlobalNames.sysConfig == null ? null : GlobalNames.sysConfig.get("SYSCODE_CLASS");
			String className = (cn == null || String.valueOf(cn).trim().equals("")) ? DEFAULT_PROVIDER : String.valueOf(cn).trim();
			try {
				Object o = Class.forName(className).newInstance();
				// A DefaultSysCode instance is refused as provider, because delegating to it would
				// call getProvider again and recurse without end.
				if (o instanceof AbsSysCode && !(o instanceof DefaultSysCode)) {
					provider = (AbsSysCode) o;
				}
			} catch (Exception e) {
				provider = null;
			}
		}
		return provider;
	}

	public List getCodeList(String codeType, String filter) {
		AbsSysCode p = getProvider();
		if (p != null) {
			return p.getCodeList(codeType, filter);
		}
		if (codeType == null || codeType.equals("")) {
			return null;
		}
		return queryCodes(codeType, filter);
	}

	public String getValueByCode(String codeType, String code) {
		AbsSysCode p = getProvider();
		if (p != null) {
			return p.getValueByCode(codeType, code);
		}
		if (codeType == null || codeType.equals("") || code == null || code.equals("")) {
			return code;
		}
		List<?> list = HBUtil.getHBSession().createSQLQuery("select aaa103 from aa10 where aaa100=:aaa100 and aaa102=:aaa102")
				.setString("aaa100", codeType.toUpperCase()).setString("aaa102", code).list();
		// The lookup uses the upper-cased category; a missing row or a null name returns the code
		// itself, so an unknown code '9' yields '9'.
		return (list.isEmpty() || list.get(0) == null) ? code : list.get(0).toString();
	}

	public PageQueryData getCodeList(String codeType, String filter, int start, int limit) throws AppException {
		AbsSysCode p = getProvider();
		if (p != null) {
			return p.getCodeList(codeType, filter, start, limit);
		}
		if (codeType == null || codeType.equals("")) {
			return null;
		}
		List all = queryCodes(codeType, filter);
		List page = new ArrayList();
		// Example: with 25 rows, start 20 and limit 10 give from 20 and to min(25,30)=25, which is
		// five rows. Start 30 gives an empty page, and a limit of 0 or less returns everything
		// from start on.
		int from = start < 0 ? 0 : start;
		int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
		for (int i = from; i < to; i++) {
			page.add(all.get(i));
		}
		PageQueryData pqd = new PageQueryData();
		// The total count is the size of the whole filtered list, not of the page.
		pqd.setTotalCount(all.size());
		pqd.setData(page);
		return pqd;
	}

	public String getArrayCode(String codeType, String filter) {
		AbsSysCode p = getProvider();
		if (p != null) {
			return p.getArrayCode(codeType, filter);
		}
		List list = queryCodes(codeType, filter);
		JSONArray arr = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			// Each row from queryCodes is an Object[] holding code value then name; String.valueOf
			// turns a null into the text 'null'.
			Object[] row = (Object[]) list.get(i);
			JSONArray item = new JSONArray();
			item.add(String.valueOf(row[0]));
			item.add(String.valueOf(row[1]));
			arr.add(item);
		}
		return arr.toString();
	}

	/**
	 * 查代码表，每行为{代码值,代码名称}
	 */
	private List queryCodes(String codeType, String filter) {
		if (codeType == null || codeType.equals("")) {
			return new ArrayList();
		}
		String sql = "select aaa102,aaa103 from aa10 where aaa100=:aaa100";
		if (filter != null && !filter.trim().equals("")) {
			// The filter is appended as raw SQL inside parentheses, so it can refer to aa10
			// columns and must be valid SQL on its own.
			sql += " and (" + filter + ")";
		}
		sql += " order by aaa102";
		SQLQuery q = HBUtil.getHBSession().createSQLQuery(sql);
		q.setString("aaa100", codeType.toUpperCase());
		// The category is upper-cased before binding, so 'aac004' and 'AAC004' find the same rows.
		return q.list();
	}
}
