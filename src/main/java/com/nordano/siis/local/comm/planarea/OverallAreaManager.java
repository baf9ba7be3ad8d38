/*
 * Looks up, with one native SQL query, the districts of every group the user belongs to and turns
 * each result row into an OverallAreaBean. The class is an eagerly built singleton with no other
 * fields, so calls carry no state between them.
 */
package com.nordano.siis.local.comm.planarea;

import java.util.ArrayList;
import java.util.List;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.CurrentUser;

/**
 * 统筹区管理：用户可选的登录地区是其所在组管辖的区域（smt_group.districtcode），
 * 名称与上级取自地区表aa26（aab301编码、aaa146名称、aaa148上级）；
 * 在统筹区清单sbcc_aaa027中的区域为统筹区（isOverallArea为1）。
 */
public class OverallAreaManager {

	/**
	 * Created when the class loads; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static final OverallAreaManager instance = new OverallAreaManager();

	private OverallAreaManager() {
	}

	public static OverallAreaManager getInstance() {
		return instance;
	}

	/**
	 * @param cueUser 当前用户
	 * @return 用户可选的地区，按地区编码排序；没有时返回null
	 */
	public List<OverallAreaBean> getCueUserOverallArea(CurrentUser cueUser) throws AppException {
		// With no user or no user id there are no areas, and callers get null rather than an empty
		// list.
		if (cueUser == null || cueUser.getId() == null) {
			return null;
		}
		// distinct collapses a district reached through several groups, and nvl falls back to the
		// group name when aa26 has no row for the code. Columns come back by position as
		// districtcode, name, aaa148 and isoverall, ordered by district code.
		List<?> rows = HBUtil.getHBSession().createSQLQuery(
				"select distinct g.districtcode,nvl(a.aaa146,g.name) name,a.aaa148,"
						+ "case when exists(select 1 from sbcc_aaa027 c where c.aaa027=g.districtcode) then '1' else '0' end isoverall"
						+ " from smt_usergroupref r join smt_group g on g.groupid=r.groupid"
						+ " left join aa26 a on a.aab301=g.districtcode"
						+ " where r.userid=:userid and g.districtcode is not null order by g.districtcode")
				.setString("userid", cueUser.getId()).list();
		// Also null when none of the user's groups has a district code, so callers must check for
		// null.
		if (rows.isEmpty()) {
			return null;
		}
		List<OverallAreaBean> list = new ArrayList<OverallAreaBean>();
		for (Object o : rows) {
			Object[] r = (Object[]) o;
			OverallAreaBean bean = new OverallAreaBean();
			bean.setAreaCode(r[0] == null ? null : r[0].toString());
			bean.setName(r[1] == null ? null : r[1].toString());
			bean.setParentCode(r[2] == null ? null : r[2].toString());
			// Defaults to "0" if the column comes back null.
			bean.setIsOverallArea(r[3] == null ? "0" : r[3].toString());
			list.add(bean);
		}
		return list;
	}
}
