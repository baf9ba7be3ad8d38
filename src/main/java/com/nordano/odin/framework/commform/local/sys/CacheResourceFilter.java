/*
 * Servlet filter that prepares the per-thread login and calendar state before each request. It
 * first clears the beans held by LoginManager and CalendarManager. Requests pass straight through
 * unless IS_USE_COMMFORM is "true". Otherwise SysConst is initialized once from a derived project
 * path. For sessions with a current user, the LoginManagerBean and CalendarManagerBean are
 * restored from session attributes, or built and stored there on first use.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.local.sys.bean.CalendarManagerBean;
import com.nordano.odin.framework.commform.local.sys.bean.LoginManagerBean;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.odin.framework.util.commform.SysConst;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 登录权限设置
 *
 */
public class CacheResourceFilter implements Filter {

	private static final Logger LOGGER = Logger.getLogger(CacheResourceFilter.class);

	public void init(FilterConfig arg0) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest servletRequest = (HttpServletRequest) request;
		// getSession() creates a session when none exists, even for requests that later pass
		// straight through.
		HttpSession session = servletRequest.getSession();
		// Clearing comes first because CalendarManager keeps its bean in a ThreadLocal. A pooled
		// thread would otherwise carry an earlier request's bean into this one.
		LoginManager.setLoginManagerBean(null);
		CalendarManager.setCalendarManagerBean(null);
		
		if(!"true".equals(GlobalNames.sysConfig.get("IS_USE_COMMFORM"))){
			chain.doFilter(request, response);
			return;
		}
		if (!SysConst.getHasInited()) {

			String proj_path = session.getServletContext().getRealPath("/");
			// getRealPath returns null when the application is not expanded on disk. The URL path
			// of the root resource is then used and cut at "/tmp/"; for example, "/srv/app/tmp/x/"
			// becomes "/srv/app".
			if (proj_path == null) {
				try {
					proj_path = session.getServletContext().getResource("/").getPath();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					// The request ends here without reaching the chain.
					return;
				}

				String FS_CON = "/tmp/";
				if (proj_path != null && proj_path.indexOf(FS_CON) >= 0) {
					proj_path = proj_path.substring(0, proj_path.indexOf(FS_CON));
				}
			} else {
				// 为了解决在部署了个工程的时候能得到完整的路径
				File file = new File(proj_path);
				// With a real path, its parent directory is used; for example,
				// "/opt/server/webapps/app/" gives "/opt/server/webapps".
				proj_path = file.getParent();
			}
			SysConst.init(proj_path);
		}
		if (session.getAttribute(GlobalNames.CURRENT_USER) != null) {
			LoginManagerBean loginManagerBean = (LoginManagerBean) session.getAttribute("LoginManagerBean");
			if (loginManagerBean == null) {
				try {
					// Built from the current user id. An AppException becomes a ServletException,
					// so the request does not continue down the chain.
					LoginManager.setLoginManagerFromUserid(SysUtil.getCurUserID(servletRequest));
				} catch (AppException e) {
					e.printStackTrace();
					throw new ServletException(e);
				}
				session.setAttribute("LoginManagerBean", LoginManager.getLoginManagerBean());
			} else {
				LoginManager.setLoginManagerBean(loginManagerBean);
			}
			CalendarManagerBean calendarManagerBean = (CalendarManagerBean) session.getAttribute("CalendarManagerBean");
			// The calendar is loaded only when a login bean exists and the session has none
			// cached.
			if (LoginManager.getLoginManagerBean() != null && calendarManagerBean == null) {
				try {
					CalendarManager.setCalendarManager();
				} catch (Exception e) {
					// 日历加载失败时记下原因，继续处理请求（不用日历的页面照常可用）
					LOGGER.error("加载日历失败", e);
				}
				// If loading failed, the bean is still null. Storing null removes the attribute,
				// so the next request tries to load it again.
				session.setAttribute("CalendarManagerBean", CalendarManager.getCalendarManagerBean());
			} else {
				CalendarManager.setCalendarManagerBean(calendarManagerBean);
			}
		}

		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
