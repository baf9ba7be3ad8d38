/*
 * Reads system parameters, code names and code lists from the database. Single values go through
 * queryFirst, a JDBC prepared statement on the Hibernate session's connection that returns the
 * first column of the first row. Code lists are built as named-parameter SQL on an HList. Code
 * lookups are narrowed to the logged-in user's aaa027 from currentAaa027; without a login, or when
 * reading the login fails, they fall back to a row from any aaa027.
 */
package com.nordano.odin.framework.util.commform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.json.JSONArray;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBUtil;

/**
 * 代码工具：
 * <pre>
 * getValue(参数名)          系统参数表aa01中参数（aaa001）的值（aaa005）；
 * getValue(代码值, 代码类别) 代码视图sbdv_aa10中代码类别（aaa100，不区分大小写）下代码值（aaa102）的名称（aaa103）；
 * getCodeList/getCodeArray  取某类别的代码清单及其序列化。
 * 有当前登录用户时按其统筹区（aaa027）取代码。
 * </pre>
 */
public class CodeUtil {

	/**
	 * 系统参数值：aa01中aaa001=key的aaa005，没有时为""
	 */
	public static String getValue(String key) throws AppException {
		if (key == null || key.length() == 0) {
			return "";
		}
		// A missing row and a null aaa005 both yield "".
		return queryFirst("select aaa005 from aa01 where aaa001=?", new String[] { key });
	}

	/**
	 * 代码名称：代码类别codeType下代码值value的名称（aaa103）；代码值为空时为""，找不到代码时返回代码值本身
	 */
	public static String getValue(String value, String codeType) throws AppException {
		if (value == null || value.length() == 0 || codeType == null) {
			return "";
		}
		String type = codeType.toUpperCase();
		String aaa027 = currentAaa027();
		String name = "";
		// The user's own aaa027 is tried first. If that gives nothing, the row with the lowest
		// aaa027 holding the code is used, so a value stored only under another aaa027 still
		// resolves.
		if (aaa027.length() > 0) {
			name = queryFirst("select aaa103 from sbdv_aa10 where aaa100=? and aaa102=? and aaa027=?",
					new String[] { type, value, aaa027 });
		}
		if (name.length() == 0) {
			name = queryFirst("select aaa103 from sbdv_aa10 where aaa100=? and aaa102=? order by aaa027",
					new String[] { type, value });
		}
		// An empty name counts as not found, so getValue("09", "X") with no matching row returns
		// "09".
		return name.length() == 0 ? value : name;
	}

	/**
	 * 代码清单：代码类别codeType（不区分大小写）的代码，列为 aaa102（代码值）、aaa103（名称）、aaa105（上级代码值），
	 * 按eaa236、aaa102排序。filter为附加的SQL条件（可用aaa102、aaa103、aaa105等列），可为空。
	 */
	public static HList getCodeList(String codeType, String filter) throws AppException {
		HList hl = new HList();
		if (codeType == null || codeType.length() == 0) {
			// A blank type returns an empty HList that has never been retrieved.
			return hl;
		}
		StringBuilder sql = new StringBuilder(
				"select aaa102,aaa103,aaa105 from sbdv_aa10 where aaa100=:aaa100");
		hl.setSqlParam("aaa100", codeType.toUpperCase());
		String aaa027 = currentAaa027();
		if (aaa027.length() > 0) {
			sql.append(" and aaa027=:aaa027");
			hl.setSqlParam("aaa027", aaa027);
		} else {
			// 没有登录信息时取任一统筹区的代码（视图按统筹区重复列出通用代码）
			sql.append(" and aaa027=(select min(aaa027) from sbdv_aa10 where aaa100=:aaa100)");
		}
		if (filter != null && filter.trim().length() > 0) {
			// The filter is appended verbatim but inside parentheses, so an OR in it cannot escape
			// the conditions before it.
			sql.append(" and (").append(filter).append(")");
		}
		sql.append(" order by eaa236,aaa102");
		hl.setSqlType("SQL");
		hl.setSql(sql.toString());
		hl.retrieve();
		return hl;
	}

	/**
	 * 代码清单序列化为二维数组文本，如 [["01","名称1"],["02","名称2"]]（供页面下拉框直接使用）
	 */
	public static String getCodeArray(HList hl) throws AppException {
		JSONArray arr = new JSONArray();
		if (hl != null) {
			for (int i = 0; i < hl.getRowCount(); i++) {
				JSONArray row = new JSONArray();
				// Only the value and the name go into each pair; aaa105 is dropped.
				row.add(hl.getString("aaa102", i));
				row.add(hl.getString("aaa103", i));
				arr.add(row);
			}
		}
		return arr.toString();
	}

	private static String currentAaa027() {
		try {
			// A missing login bean, or a runtime failure while reading it, counts as no login and
			// returns "".
			if (LoginManager.getLoginManagerBean() == null) {
				return "";
			}
			String v = LoginManager.getCurrentAaa027();
			return v == null ? "" : v;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * 执行带绑定参数的查询，取第一行第一列（null为""）
	 */
	private static String queryFirst(String sql, String[] params) throws AppException {
		Connection conn = HBUtil.getHBSession().connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				String v = rs.getString(1);
				return v == null ? "" : v;
			}
			return "";
		} catch (SQLException e) {
			throw new AppException("读取代码出错：" + e.getMessage(), e);
		} finally {
			// Only the result set and the statement are closed; the connection is left open, and
			// errors while closing are ignored.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
			}
		}
	}
}
