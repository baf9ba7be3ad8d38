/*
 * Tracks the logged-in user per thread with a ThreadLocal. getCurUserID reads the session
 * attribute and either sets or clears the thread cache. initCacheCurrentUser builds a CurrentUser
 * from an smt_user row through HList and replaces the cache. getCacheCurrentUser only reads the
 * cache, so it sees a user only after one of the other two methods has run on the same thread.
 */
package com.nordano.odin.framework.util;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.privilege.vo.UserVO;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 系统工具：当前登录用户的读取与线程缓存。
 * 会话中的用户（GlobalNames.CURRENT_USER）在每个请求开始时由getCurUserID缓存到当前线程，
 * 不方便拿到request的地方（如LoginManager、菜单生成）用getCacheCurrentUser取当前用户。
 */
public class SysUtil {

	/** 当前线程（请求）的登录用户 */
	private static final ThreadLocal<CurrentUser> cacheCurrentUser = new ThreadLocal<CurrentUser>();

	private SysUtil() {
	}

	/**
	 * 取会话中登录用户的id（smt_user.userid），同时把该用户缓存到当前线程。
	 * @param request 当前请求
	 * @return 用户id；没有会话或未登录时返回null（线程缓存同时清空）
	 */
	public static String getCurUserID(HttpServletRequest request) {
		// getSession(false) avoids creating a session for a request that has none.
		HttpSession session = request.getSession(false);
		Object user = session == null ? null : session.getAttribute(GlobalNames.CURRENT_USER);
		if (user == null) {
			cacheCurrentUser.remove();
			return null;
		}
		if (user instanceof CurrentUser) {
			CurrentUser cu = (CurrentUser) user;
			cacheCurrentUser.set(cu);
			return cu.getId();
		}
		// 会话中是其他实现的用户对象时，按其getId()取id
		cacheCurrentUser.remove();
		// Any reflection failure, such as a missing getId, gives null instead of an exception.
		try {
			Method m = user.getClass().getMethod("getId");
			Object id = m.invoke(user);
			return id == null ? null : id.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 从smt_user读取用户并缓存到当前线程，先按userid找（userid为数字，只有传入数字时才按它找），找不到再按loginname找。
	 * 已缓存的是同一用户时，保留其功能列表和其他登录信息。
	 * @param pUserid 用户id或登录名
	 * @throws AppException 用户不存在或查询失败
	 */
	public static void initCacheCurrentUser(String pUserid) throws AppException {
		if (pUserid == null || pUserid.equals("")) {
			throw new AppException("缓存当前用户失败：没有传入用户！");
		}
		HList user = new HList();
		// Only all-digit input tries userid. For example, "admin" goes straight to the loginname
		// query, while "1001" tries userid first and falls back to loginname when that finds no
		// row.
		if (pUserid.matches("[0-9]+")) {
			user.setSql("select * from smt_user where userid=:userid").setSqlParam("userid", pUserid).retrieve();
		}
		if (user.getRowCount() == 0) {
			user = new HList().setSql("select * from smt_user where loginname=:loginname")
					.setSqlParam("loginname", pUserid).retrieve();
		}
		if (user.getRowCount() == 0) {
			throw new AppException("缓存当前用户失败：用户[" + pUserid + "]不存在！");
		}
		CurrentUser cu = new CurrentUser();
		cu.setId(user.getString("userid"));
		cu.setLoginname(user.getString("loginname"));
		cu.setName(user.getString("username"));
		cu.setDesc(user.getString("description"));
		cu.setDept(user.getString("dept"));
		cu.setStatus(user.getString("useful"));
		cu.setUsertype(user.getString("usertype"));
		cu.setPasswd(user.getString("passwd"));
		// Any exception from reading createdate leaves it null on both the user and its UserVO.
		try {
			cu.setCreatedate(user.getDate("createdate"));
		} catch (Exception e) {
			// 没有建立日期时不设置
		}
		// Unlike the fallback in CurrentUser.getUser, this UserVO also carries passwd and owner.
		// It is stored so that getUser returns it.
		UserVO vo = new UserVO();
		vo.setUserid(cu.getId());
		vo.setLoginname(cu.getLoginname());
		vo.setUsername(cu.getName());
		vo.setDescription(cu.getDesc());
		vo.setPasswd(cu.getPasswd());
		vo.setDept(cu.getDept());
		vo.setUseful(cu.getStatus());
		vo.setUsertype(cu.getUsertype());
		vo.setOwner(user.getString("owner"));
		vo.setCreatedate(cu.getCreatedate());
		cu.setUserVO(vo);
		CurrentUser old = cacheCurrentUser.get();
		// Reloading the same user keeps the function list and other login info, which a fresh
		// database read does not supply. A different id starts with the empty info map created by
		// the constructor.
		if (old != null && old.getId() != null && old.getId().equals(cu.getId())) {
			cu.setFunctionList(old.getFunctionList());
			cu.setUserOtherInfo(old.getUserOtherInfo());
		}
		cacheCurrentUser.set(cu);
	}

	/**
	 * @return 当前线程缓存的登录用户，未缓存时返回null
	 */
	public static CurrentUser getCacheCurrentUser() {
		return cacheCurrentUser.get();
	}
}
