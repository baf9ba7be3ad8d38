/*
 * Simulates a browser page against CommAction. A mock session holds the logged-in user and the
 * divs map holds each div's JSON text. open seeds divs for a page, set edits a first-row column,
 * and post sends every div as a CommForm through CacheResourceFilter, then merges the reply's divs
 * back. Calls go login, open, then any set and post, while sql and combo need no page state.
 */
package com.nordano.siis;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.siis.comm.CommAction;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.CommComboAction;

import com.nordano.odin.framework.commform.local.sys.CacheResourceFilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts.action.ActionMapping;
import org.junit.After;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * 页面事件测试的公共部分：登录用户的会话，按页面名打开功能，像客户端那样把各div提交给CommAction。
 */
public abstract class PageTestSupport {
	/**
	 * Every request a test sends shares this session, so the user that login stores is seen by
	 * later posts; a test can replace it to act as another user.
	 */
	protected MockHttpSession session = new MockHttpSession();

	/** 上一次应答的各div（JSON串），下一次事件像客户端一样带回 */
	protected Map<String, String> divs = new HashMap<String, String>();

	/**
	 * Closes the Hibernate session after each test.
	 */
	@After
	public void closeSession() {
		HBUtil.closeSession();
	}

	/** 执行并提交一条语句（?为参数） */
	public static void sql(String sql, Object... params) {
		// Parameters are bound by zero-based position, one per ? in order.
		org.hibernate.SQLQuery q = HBUtil.getHBSession().createSQLQuery(sql);
		for (int i = 0; i < params.length; i++)
			q.setParameter(i, params[i]);
		q.executeUpdate();
		// Committed and closed at once, so the change is visible to the session the code under
		// test opens next.
		HBUtil.getHBSession().getTransaction().commit();
		HBUtil.closeSession();
	}

	/** 以smt_user中的用户登录：会话中放入当前用户 */
	/** 下拉框取代码（/common/commComboAction.do，管理员），返回应答 */
	public static JSONObject combo(String codeType, String filter, String allAsItem) throws Exception {
		// The login state comes from user id 1 rather than from a session, since this request has
		// none.
		LoginManager.setLoginManagerFromUserid("1");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/common/commComboAction.do");
		request.setParameter("method", "query");
		request.setParameter("codeType", codeType);
		request.setParameter("filter", filter);
		request.setParameter("allAsItem", allAsItem);
		// An empty query text with start 0 and limit 50 asks for the first fifty items.
		request.setParameter("query", "");
		request.setParameter("start", "0");
		request.setParameter("limit", "50");
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		new CommComboAction().execute(mapping, null, request, response);
		// The action writes its reply to the response body, which is parsed here as JSON.
		return JSONObject.fromObject(response.getContentAsString());
	}

	protected void login(String loginname) throws Exception {
		// Loads the user by login name into the cache, then puts that cached user into the session
		// under GlobalNames.CURRENT_USER.
		SysUtil.initCacheCurrentUser(loginname);
		session.setAttribute(GlobalNames.CURRENT_USER, SysUtil.getCacheCurrentUser());
		// The lookup opened a session; closing it keeps later steps from sharing it.
		HBUtil.closeSession();
	}

	/** 打开页面：MDParams取自页面名对应的smt_function行，commParams带initParams，页面上的各div先为空 */
	protected void open(String name, String initParams, String... pageDivs) throws Exception {
		// Drops every div left from an earlier page, so opening a page in the middle of a test
		// starts fresh.
		divs.clear();
		for (String d : pageDivs)
			divs.put(d, "[{}]");
		// Matches the function row whose location ends in method= plus the page name; all its
		// columns go into MDParams as a JSON array.
		HList md = new HList().setSql("select * from smt_function where location like :l")
				.setSqlParam("l", "%method=" + name).retrieve();
		divs.put("MDParams", md.getJSONArray().toString());
		JSONObject cp = new JSONObject();
		if (initParams != null)
			cp.put("initParams", initParams);
		// commParams is a one-row array, which is [{}] when there are no init params.
		divs.put("commParams", "[" + cp + "]");
		HBUtil.closeSession();
	}

	/** 修改一个div的列值（第一行），如客户端录入 */
	protected void set(String div, String column, Object value) throws Exception {
		// A div that is missing from the map starts as one empty row.
		HList hl = new HList().fromObject(divs.get(div) == null ? "[{}]" : divs.get(div));
		// A div stored as [] also gets one row, so the column is always written to row 0.
		if (hl.getRowCount() == 0)
			hl.fromObject("[{}]");
		hl.set(column, value);
		// Stored back as JSON text, the form in which divs travel between requests.
		divs.put(div, hl.getJSONArray().toString());
	}

	/** 提交事件，返回应答；成功时以应答的各div替换当前的div */
	protected ResponseMessage post(String event, String... clickParams) throws Exception {
		// The message box and opPage from the last reply are dropped, so a reply without them
		// cannot be mistaken for one that has them.
		divs.remove("msgBox");
		divs.remove("opPage");
		set("commParams", "currentEvent", event);
		set("commParams", "clickParams", clickParams.length == 0 ? null : join(clickParams));
		// Every div, including the edited commParams, becomes a form field as the client would
		// post it.
		CommForm form = new CommForm();
		for (Map.Entry<String, String> e : divs.entrySet())
			form.setDivForStrust(e.getKey(), e.getValue());
		final MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pages/commAction.do");
		request.setSession(session);
		final CommForm f = form;
		// 像程序中那样经过CacheResourceFilter（登记线程的登录信息）再到CommAction
		new CacheResourceFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			// CommAction runs inside the filter chain, so whatever the filter sets up for the
			// thread is in place during the action.
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				try {
					new CommAction().execute(new ActionMapping(), f, (HttpServletRequest) req, (HttpServletResponse) resp);
				} catch (Exception e) {
					// Checked exceptions are wrapped because the FilterChain signature allows only
					// IOException and ServletException.
					throw new ServletException(e);
				}
			}
		});
		// The action leaves its reply in the request attribute ResponseMessage, not in the
		// response body.
		ResponseMessage rm = (ResponseMessage) request.getAttribute("ResponseMessage");
		// Only a successful reply (code "0") updates divs; a failed one leaves the page state as
		// it was posted.
		if ("0".equals(rm.getMessageCode())) {
			@SuppressWarnings("unchecked")
			Map<String, String> hm = (Map<String, String>) ((Map<?, ?>) rm.getData()).get("hashMap");
			// The reply's hashMap maps div names to JSON text; putAll replaces the divs it names
			// and keeps the rest.
			divs.putAll(hm);
		}
		return rm;
	}

	/** 当前某div */
	protected HList div(String name) throws Exception {
		// Returns a new HList, so changes to it reach divs only when written back with set.
		return new HList().fromObject(divs.get(name));
	}

	/** 应答中的页面消息（msgBox，如 error("...")），无时返回null */
	protected String msg() throws Exception {
		String s = divs.get("msgBox");
		// An empty array counts as no message.
		return s == null || s.equals("[]") ? null : s;
	}

	/**
	 * Joins the click params with commas and no spaces, so x and y give "x,y".
	 */
	private static String join(String[] a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++)
			sb.append(i == 0 ? "" : ",").append(a[i]);
		return sb.toString();
	}
}
