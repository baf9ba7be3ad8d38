/*
 * Provides shared login and user-creation services for business systems, reporting the outcome in
 * a map with rtn and msg rather than through exceptions. autoLogin looks up the user by login name
 * and builds the cached current user with its menu functions. It then changes the session id and
 * puts the user and function list into the HTTP session. commAddUser checks the login name,
 * creates an active user whose initial password is the digest of that login name, optionally links
 * the user to a group, and commits. Both rely on findUser, which treats more than one user per
 * login name as an error.
 */
package com.nordano.odin.framework.sys.cap.businesssys;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.entity.SmtUsergroupref;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.privilege.vo.FunctionVO;
import com.nordano.odin.framework.util.CurrentUser;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.MD5;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.odin.framework.util.commform.MenuBuilder;

/**
 * 业务系统的公共登录服务：按登录名建立会话中的当前用户（autoLogin），新增用户（commAddUser）。
 * 返回的Map中rtn（Boolean）表示是否成功，msg为提示信息。
 */
public class InsiisCommBusinessSys6 {

	/** 会话中上一个登录用户留下的登录信息，重新登录时清除 */
	private static final String[] LOGIN_ATTRIBUTES = { "LoginManagerBean", "CalendarManagerBean" };

	/**
	 * 以loginname登录（口令已由调用方核对过）：读出用户及其可用功能，
	 * 把当前用户放入会话属性GlobalNames.CURRENT_USER，功能列表放入GlobalNames.FUNCTION_LIST。
	 * @param loginname 登录名
	 * @param request 当前请求
	 * @param sceneid 登录场景（如"sce"），记在用户的其他登录信息"sceneid"下
	 */
	public Map<String, Object> autoLogin(String loginname, HttpServletRequest request, String sceneid) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// findUser throws when the login name matches several users; the catch below turns
			// that into rtn=false with the exception's message.
			SmtUser user = findUser(loginname);
			if (user == null) {
				return result(result, false, "用户[" + loginname + "]不存在!");
			}
			// Only status '0' blocks login; any other value, including null, is let through.
			if ("0".equals(user.getStatus())) {
				return result(result, false, "用户[" + loginname + "]已停用!");
			}
			// The cache is initialised for this user id first; the CurrentUser read back on the
			// next line is then given the menu functions and the scene.
			SysUtil.initCacheCurrentUser(user.getId());
			CurrentUser cu = SysUtil.getCacheCurrentUser();
			List<FunctionVO> functions = new MenuBuilder().getMenuList(user.getId());
			cu.setFunctionList(functions);
			cu.putUserOtherInfo("sceneid", sceneid);

			HttpSession session = request.getSession();
			// Changing the session id keeps the same session object and its attributes but gives
			// it a new id, so an id known before login no longer reaches the logged-in session.
			request.changeSessionId();
			// Login beans left by an earlier user of this session are removed, so the new user
			// does not inherit them.
			for (int i = 0; i < LOGIN_ATTRIBUTES.length; i++) {
				session.removeAttribute(LOGIN_ATTRIBUTES[i]);
			}
			session.setAttribute(GlobalNames.CURRENT_USER, cu);
			session.setAttribute(GlobalNames.FUNCTION_LIST, functions);
			return result(result, true, "登录成功!");
		} catch (Exception e) {
			// Any failure is reported as rtn=false with the exception message; nothing is rethrown
			// to the caller.
			e.printStackTrace();
			return result(result, false, e.getMessage());
		}
	}

	/**
	 * 新增一个有效用户，初始口令与登录名相同（存其MD5摘要），并算好校验码后提交。
	 * @param loginname 登录名
	 * @param username 用户姓名（为空时用登录名）
	 * @param dept 所属组id，为空时不加入组
	 * @return rtn、msg，成功时还有userid
	 */
	public Map<String, Object> commAddUser(String loginname, String username, String dept) {
		Map<String, Object> result = new HashMap<String, Object>();
		// The session is obtained outside the try, so the catch can roll back its transaction.
		HBSession sess = HBUtil.getHBSession();
		try {
			if (loginname == null || loginname.trim().length() == 0) {
				return result(result, false, "登录名不能为空!");
			}
			loginname = loginname.trim();
			if (findUser(loginname) != null) {
				return result(result, false, "登录名[" + loginname + "]已存在!");
			}
			// The new user's owner is the id of the user 'admin', or null when no such user
			// exists.
			SmtUser admin = findUser("admin");
			SmtUser user = new SmtUser();
			user.setLoginname(loginname);
			user.setName(username == null || username.trim().length() == 0 ? loginname : username.trim());
			user.setDesc(user.getName());
			user.setDept(dept);
			user.setStatus("1");
			user.setOwner(admin == null ? null : admin.getId());
			user.setCreatedate(new Date());
			// The initial password is the MD5 of the trimmed login name; for example, login
			// 'zhang' is stored as MD5('zhang').
			user.setPasswd(MD5.MD5(loginname));
			// The hash code is computed after save, so the bean already carries the id Hibernate
			// assigns on save; the managed entity's new hash code is then written by the flush
			// below.
			sess.save(user);
			user.setHashcode(HashCodeUtil.getBeanHashCode(user));
			// The group id is trimmed for the link row, but the user's dept keeps the value
			// exactly as given.
			if (dept != null && dept.trim().length() > 0) {
				SmtUsergroupref ref = new SmtUsergroupref();
				ref.setUserid(user.getId());
				ref.setGroupid(dept.trim());
				ref.setIsleader("0");
				sess.save(ref);
			}
			sess.flush();
			// The commit happens here, so callers receive a user that is already committed; on
			// failure the catch rolls back the active transaction.
			sess.getTransaction().commit();
			result.put("userid", user.getId());
			return result(result, true, "新增用户成功!");
		} catch (Exception e) {
			e.printStackTrace();
			if (sess.getTransaction().isActive()) {
				sess.getTransaction().rollback();
			}
			return result(result, false, e.getMessage());
		}
	}

	private SmtUser findUser(String loginname) throws AppException {
		List<?> users = HBUtil.getHBSession().createQuery("from SmtUser where loginname=:loginname")
				.setString("loginname", loginname).list();
		// Several rows for one login name raise an error rather than picking one; zero rows give
		// null.
		if (users.size() > 1) {
			throw new AppException("登录名[" + loginname + "]对应多个用户!");
		}
		return users.isEmpty() ? null : (SmtUser) users.get(0);
	}

	/**
	 * Puts rtn and msg into the given map and returns it, so keys set earlier, such as userid, are
	 * kept.
	 */
	private static Map<String, Object> result(Map<String, Object> map, boolean rtn, String msg) {
		map.put("rtn", Boolean.valueOf(rtn));
		map.put("msg", msg);
		return map;
	}
}
