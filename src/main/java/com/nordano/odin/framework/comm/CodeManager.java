/*
 * Reads the rows of one code type from the thread's Hibernate session, optionally narrowed by
 * parent code and by the logged-in user's branch, and turns any code list into aaa102/aaa103 pairs
 * for dropdowns. currentAaa027 supplies the branch filter, and no state is kept between calls.
 */
package com.nordano.odin.framework.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.entity.VAa10;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

/**
 * 代码管理：按代码类别从代码视图sbdv_aa10（实体VAa10）取代码列表，并转换为下拉框数据。
 */
public class CodeManager {

	private CodeManager() {
	}

	/**
	 * 取某类别的代码列表，按排序号eaa236、代码值排序。
	 * 当前登录人有分中心（aaa027）时只取该分中心的代码。
	 * @param codeType 代码类别（不区分大小写），为空时返回空列表
	 * @param ownervalue 上级代码值（aaa105），为空时不按上级筛选，
	 *                   如取所属系统"01"下的子系统：getCodeList("ZXT", "01")
	 * @return VAa10列表
	 * @throws AppException 查询失败
	 */
	public static List getCodeList(String codeType, String ownervalue) throws AppException {
		if (codeType == null || codeType.trim().equals("")) {
			return new ArrayList();
		}
		// The test that adds each clause and the test that binds its parameter must use identical
		// conditions; if they drift apart, Hibernate rejects the query for an unbound or unknown
		// parameter.
		String aaa027 = currentAaa027();
		StringBuffer hql = new StringBuffer("from VAa10 a where a.id.aaa100=:aaa100");
		if (ownervalue != null && !ownervalue.equals("")) {
			hql.append(" and a.aaa105=:aaa105");
		}
		if (aaa027 != null && !aaa027.equals("")) {
			hql.append(" and a.aaa027=:aaa027");
		}
		// eaa236 is a string, so the ordering is textual: "10" sorts before "2".
		hql.append(" order by a.eaa236, a.id.aaa102");
		try {
			Query query = HBUtil.getHBSession().createQuery(hql.toString());
			// Trimmed and upper-cased, so " aae140" matches the type AAE140.
			query.setString("aaa100", codeType.trim().toUpperCase());
			if (ownervalue != null && !ownervalue.equals("")) {
				query.setString("aaa105", ownervalue);
			}
			if (aaa027 != null && !aaa027.equals("")) {
				query.setString("aaa027", aaa027);
			}
			return query.list();
		} catch (RuntimeException e) {
			throw new AppException("查询代码[" + codeType + "]失败：" + e.getMessage(), e);
		}
	}

	/**
	 * 把代码列表转换为下拉框数据：每个代码一行{aaa102:代码值, aaa103:代码名称}，
	 * 与HList.setSelectData所用的行格式相同，可直接用JSONArray.fromObject转为页面数据。
	 * 列表元素可以是VAa10、Map（含aaa102/aaa103或key/value）或数组（[代码值, 名称]）。
	 * @param codeList 代码列表，为null时返回空列表
	 * @return 下拉数据行的列表
	 */
	public static List transListToKeyValueList2(List codeList) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		if (codeList == null) {
			return result;
		}
		for (Iterator<?> it = codeList.iterator(); it.hasNext();) {
			Object o = it.next();
			Object key = null;
			Object value = null;
			if (o instanceof VAa10) {
				VAa10 code = (VAa10) o;
				if (code.getId() != null) {
					key = code.getId().getAaa102();
					value = code.getId().getAaa103();
				}
			} else if (o instanceof Map) {
				Map<?, ?> m = (Map<?, ?>) o;
				// If the map has an aaa102 entry whose value is null, the lookup does not fall
				// back to "key" and the row is skipped.
				key = m.containsKey("aaa102") ? m.get("aaa102") : m.get("key");
				value = m.containsKey("aaa103") ? m.get("aaa103") : m.get("value");
			} else if (o instanceof Object[]) {
				Object[] row = (Object[]) o;
				key = row.length > 0 ? row[0] : null;
				// A one-element array such as {"01"} gives aaa102 "01" and aaa103 "01"; an empty
				// array is skipped.
				value = row.length > 1 ? row[1] : key;
			} else if (o != null) {
				key = o;
				value = o;
			}
			if (key == null) {
				continue;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("aaa102", key);
			item.put("aaa103", value == null ? "" : value);
			result.add(item);
		}
		return result;
	}

	/**
	 * 当前登录人的分中心；线程中没有登录信息时返回null
	 */
	private static String currentAaa027() {
		try {
			return LoginManager.getCurrentAaa027();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
