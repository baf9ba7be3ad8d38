/*
 * Stand-in for the system-management helper of the LBS "cp" library (com.lbs.cp.util.SysManagerUtil),
 * which no Maven registry serves. Only the member its caller (UserAction) uses: isAdmin, answered
 * from this program's smt_user (the administrator is the account with login name "admin").
 */
package com.lbs.cp.util;

import java.util.List;

import com.nordano.odin.framework.persistence.HBUtil;

public class SysManagerUtil {

	/** 系统管理员的登录名 */
	public static final String ADMIN_LOGINNAME = "admin";

	/**
	 * @param userName 用户姓名或登录名
	 * @return 是系统管理员（登录名admin的用户）时为true
	 */
	public static boolean isAdmin(String userName) {
		if (userName == null || userName.length() == 0) {
			return false;
		}
		if (ADMIN_LOGINNAME.equals(userName)) {
			return true;
		}
		List<?> names = HBUtil.getHBSession()
				.createSQLQuery("select username from smt_user where loginname=:loginname")
				.setString("loginname", ADMIN_LOGINNAME).list();
		return names.size() == 1 && userName.equals(String.valueOf(names.get(0)));
	}
}
