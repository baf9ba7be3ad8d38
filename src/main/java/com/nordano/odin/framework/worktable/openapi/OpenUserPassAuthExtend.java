/*
 * Checks a username/password login in a fixed order. It requires both inputs present, exactly one
 * smt_user row for the trimmed login name, a status other than "0", an MD5 digest matching the
 * stored passwd, and finally the record's hash-code check. Every failure, including any exception,
 * goes through fail, which stores the message as a request attribute and returns false. Callers
 * therefore read the reason from the request rather than from the return value.
 */
package com.nordano.odin.framework.worktable.openapi;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.sys.auth.AuthParamConfig;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.MD5;

/**
 * 用户名口令认证：按登录名查smt_user，核对状态、口令（MD5摘要）和用户信息校验码。
 * 认证不通过时返回false，并把原因放在请求属性GlobalNames.EXCEPTION_KEY中。
 */
public class OpenUserPassAuthExtend {

	/** 用户名或口令不对时的提示（不区分是哪一个不对） */
	public static final String MSG_WRONG_PASSWORD = "用户名或密码不正确!";

	/**
	 * @param config 认证参数：request，以及paramMap中的username（登录名）、password（口令原文）
	 * @return 认证通过为true
	 */
	public boolean validateUser(AuthParamConfig config) {
		HttpServletRequest request = config.getRequest();
		String username = config.getParam("username");
		String password = config.getParam("password");
		try {
			// The username is checked and looked up trimmed, but the password is not trimmed. A
			// password of spaces passes this check and is hashed as given.
			if (username == null || username.trim().length() == 0) {
				return fail(request, "请输入用户名!");
			}
			if (password == null || password.length() == 0) {
				return fail(request, "请输入密码!");
			}
			List<?> users = HBUtil.getHBSession().createQuery("from SmtUser where loginname=:loginname")
					.setString("loginname", username.trim()).list();
			// An unknown login name gets the same message as a wrong password.
			if (users.size() == 0) {
				return fail(request, MSG_WRONG_PASSWORD);
			}
			if (users.size() > 1) {
				return fail(request, "登录名[" + username + "]对应多个用户，请联系管理员!");
			}
			SmtUser user = (SmtUser) users.get(0);
			// Only the exact status "0" blocks login. A null or any other status passes.
			if ("0".equals(user.getStatus())) {
				return fail(request, "该用户已停用，不能登录!");
			}
			String digest = MD5.MD5(password);
			// The stored digest is trimmed and compared case-insensitively, so upper- or lowercase
			// hex both match. A null stored passwd always fails.
			if (user.getPasswd() == null || !user.getPasswd().trim().equalsIgnoreCase(digest)) {
				return fail(request, MSG_WRONG_PASSWORD);
			}
			// The integrity check runs only after the password has matched.
			if (!HashCodeUtil.checkBeanHashCode(user)) {
				return fail(request, "用户信息校验不通过（可能被非法修改），请联系管理员!");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return fail(request, "用户认证出错：" + e.getMessage());
		}
	}

	private boolean fail(HttpServletRequest request, String msg) {
		// With a null request the reason is dropped and only false is returned.
		if (request != null) {
			request.setAttribute(GlobalNames.EXCEPTION_KEY, msg);
		}
		return false;
	}
}
