/*
 * Checks page events end to end through CacheResourceFilter. It covers init and query on a company
 * page, and refusal when there is no user, when the action is disabled, or when the login name is
 * stale. It also checks that an operation window two to three days ahead rejects today. The last
 * case shows that the filter gives a request from a session without a user no login left by an
 * earlier request on the same thread.
 */
package com.nordano.siis.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.local.sys.CacheResourceFilter;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.bean.LoginManagerBean;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.siis.PageTestSupport;

import java.io.IOException;
import java.util.Calendar;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * 页面事件经CacheResourceFilter和CommAction分派到页面的BS
 */
public class CommActionTest extends PageTestSupport {

	@Test
	public void initThenQueryReturnsThePagesRows() throws Exception {
		// One company with aab001 99000001, the value named by the page's first init parameter.
		sql("insert into ab01(aaz001,aab001,aab004,eab014,aab301) values(?,?,?,?,?)", 990001L, "99000001", "事件测试单位", "00", "330000");
		login("admin");
		open("CPQuery", "99000001,00,,,", "div_1", "div_2");
		// init fills div_2 from the init params, so aab001 comes back without a query.
		assertEquals("0", post("init").getMessageCode());
		assertEquals("99000001", div("div_2").getString("aab001"));
		// 查询时客户端带回加密的div_2查询语句
		set("div_2", "aab001", null);
		// With aab001 cleared, the query still returns the one row, so it does not depend on that
		// column.
		assertEquals("0", post("query").getMessageCode());
		assertEquals(1, div("div_2").getRowCount());
		assertEquals("事件测试单位", div("div_2").getString("aab004"));
	}

	@Test
	public void refusesWithoutUserOnDisabledPageAndForAnotherUsersPage() throws Exception {
		// No one is logged in yet in this test's session, so the first post must be refused.
		open("CPQuery", "99000001,00,,,", "div_1", "div_2");
		assertEquals("没有登录或超时，请重新登录！", post("init").getMainMessage());

		login("admin");
		set("commParams", "currentActionDisabled", "true");
		// With currentActionDisabled set to true in commParams, the save event is refused.
		assertEquals("该页面不允许进行本操作！", post("save").getMainMessage());

		// Reopening the page resets commParams, which clears the disabled flag.
		open("CPQuery", "99000001,00,,,", "div_1", "div_2");
		set("commParams", "currentLoginName", "other");
		// A currentLoginName other than the logged-in admin marks the page as stale, giving code 1
		// and the stale-page message.
		ResponseMessage rm = post("init");
		assertEquals("1", rm.getMessageCode());
		assertTrue(rm.getMainMessage().startsWith("当前操作的页面不是最新登陆用户的信息！"));
	}

	@Test
	public void operationWindowRefusesADayOutsideIt() throws Exception {
		// The window runs from two days ahead to three days ahead in MM.dd form, so today lies
		// before it; on 03.10, for example, it is 03.12 to 03.13.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);
		String from = DateUtil.toString(c.getTime(), "MM.dd");
		c.add(Calendar.DATE, 1);
		String to = DateUtil.toString(c.getTime(), "MM.dd");
		// Function 9901 points at a page and carries operation-control code 901.
		sql("insert into sbds_function(functionid,location,title,active,opctrl) values(?,?,?,?,?)", "9901", "/pages/commAction.do?method=OpctrlTest", "操作期测试", "1", "901");
		// Control row 901 holds the window just computed.
		sql("insert into sbds_opctrl(opctrl,rate,yxsjfl,yxkssj,yxjssj) values(?,?,?,?,?)", "901", "1", "1", from, to);
		login("admin");
		final MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pages/mdParamsAction.do");
		request.setSession(session);
		request.setParameter("method", "doOpctrl");
		request.setParameter("functionid", "9901");
		new CacheResourceFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				try {
					ActionMapping mapping = new ActionMapping();
					mapping.setParameter("method");
					new MDParamsAction().execute(mapping, null, (HttpServletRequest) req, (HttpServletResponse) resp);
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		});
		ResponseMessage rm = (ResponseMessage) request.getAttribute("ResponseMessage");
		// A refusal comes back with mainMessage error and the reason text in data.
		assertEquals("error", rm.getMainMessage());
		assertTrue(String.valueOf(rm.getData()), String.valueOf(rm.getData()).startsWith("当前业务不允许操作！"));
	}

	@Test
	public void requestWithoutUserDoesNotSeeThePreviousUsersLogin() throws Exception {
		login("admin");
		// Inside the filter, a session that holds a user yields login info.
		assertNotNull(loginSeenByFilter(session));
		// 同一线程接着服务另一个未登录的会话
		assertNull(loginSeenByFilter(new MockHttpSession()));
	}

	/** 经过CacheResourceFilter的请求中线程的登录信息 */
	private static LoginManagerBean loginSeenByFilter(MockHttpSession s) throws Exception {
		// Each call uses a new request with the given session, and the login info is read inside
		// the chain, where an action would run.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pages/commAction.do");
		request.setSession(s);
		// A one-element array lets the anonymous chain hand its result out.
		final LoginManagerBean[] seen = new LoginManagerBean[1];
		new CacheResourceFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) {
				// Read during the chain call, before the filter returns.
				seen[0] = LoginManager.getLoginManagerBean();
			}
		});
		return seen[0];
	}
}
