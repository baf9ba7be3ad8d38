/*
 * Sends the unique-lookup request of query input boxes through CacheResourceFilter into
 * TagQueryAction, using Spring mock servlet objects. It then reads the ResponseMessage the action
 * leaves in the request. query() asserts message code 0 and returns the PageQueryData, and row()
 * wraps that data array in an HList. call() also serves cases that inspect the code themselves,
 * such as the parameter-count errors and the _getReqData fetch by primary key.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CacheResourceFilter;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.commform.UrlUtil;
import com.nordano.odin.framework.util.SysUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.struts.action.ActionMapping;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * 查询输入框的唯一查询（/common/tagQueryAction.do?method=query&bs=...&initParams=...）：
 * totalCount 0（data为空白行）、1（data为该行）、2（多于一个，无data）、-1（出错，data带retErrorMsg）
 */
public class TagQueryActionTest {
	/**
	 * One mock session per test instance, holding the admin user, is attached to every request
	 * built by call.
	 */
	private final MockHttpSession session = new MockHttpSession();

	@Before
	public void setUp() throws Exception {
		SearchFixture.load();
		// The cached admin user is initialized first so that getCacheCurrentUser has a value to
		// store in the session.
		SysUtil.initCacheCurrentUser("admin");
		session.setAttribute(GlobalNames.CURRENT_USER, SysUtil.getCacheCurrentUser());
	}

	@After
	public void tearDown() {
		HBUtil.closeSession();
	}

	@Test
	public void lookupAnswersNoneOneManyOrError() throws Exception {
		PageQueryData none = query("CPQuery", "99999999,00,,,");
		assertEquals(0, none.getTotalCount());
		assertEquals("", row(none).getString("aab001"));
		// Chinese text goes through UrlUtil.cjkEncode, while plain ASCII parameters are sent
		// unencoded.
		PageQueryData one = query("CPQuery", UrlUtil.cjkEncode("犇骉科技,00,,,"));
		assertEquals(1, one.getTotalCount());
		assertEquals("88000001", row(one).getString("aab001"));
		// More than one fixture unit matches the name prefix, which is reported as 2 with null
		// data.
		PageQueryData many = query("CPQuery", UrlUtil.cjkEncode("犇骉,00,,,"));
		assertEquals(2, many.getTotalCount());
		assertNull(many.getData());
		PageQueryData error = query("CPQuery", "b,00,,,");
		assertEquals(-1, error.getTotalCount());
		assertEquals("搜索字符串（拼音）不能少于2位！", row(error).getString("retErrorMsg"));

		// 人员：带单位时按参保关系计数，结果带单位下拉数据
		assertEquals(2, query("PSQuery", "88010001,00,1,true,-1").getTotalCount());
		PageQueryData ps = query("PSQuery", "88010002,00,1,true,-1");
		assertEquals(1, ps.getTotalCount());
		assertEquals("88000001", row(ps).getString("cpquery"));
		assertEquals(2, query("PSIDQuery", UrlUtil.cjkEncode("犇骉丙,,,,")).getTotalCount());
		assertEquals("330102198803010011",
				row(query("PSIDNew", "330102198803010011,,,,")).getString("aae135"));
		// No aci1 row has this number, so the new-person lookup reports none.
		assertEquals(0, query("PSIDNew", "330102198803019999,,,,").getTotalCount());
	}

	/** 单位新增（CPNew）查档案库组织，出错行也是档案库的列 */
	@Test
	public void archiveUnitLookupOfCPNew() throws Exception {
		assertEquals(0, query("CPNew", "88049999,00,,,").getTotalCount());
		assertEquals("880401", row(query("CPNew", "88040001,00,,,")).getString("raz001"));
		assertEquals(2, query("CPNew", UrlUtil.cjkEncode("犇骉,00,,,")).getTotalCount());
		PageQueryData error = query("CPNew", "b,00,,,");
		assertEquals(-1, error.getTotalCount());
		assertEquals("", row(error).getJSONArray().getJSONObject(0).get("cpnew"));
		// With pk 880402, CPNew_getReqData fetches that single archive row.
		ResponseMessage rm = call("CPNew_getReqData", "", "880402");
		assertEquals("犇骉协会", row((PageQueryData) rm.getData()).getString("aab004"));
	}

	@Test
	public void lookupWantsExactlyFiveInitParams() throws Exception {
		// Each entry holds the page, the init parameters, and the count the error should report,
		// which is the number of comma-separated items; for example, a,b,c,d gives 4.
		String[][] wrong = { { "CPQuery", "88000001,00", "2" }, { "PSQuery", "88010001,00,1,true,-1,x", "6" },
				{ "PSIDQuery", "330102198803010011", "1" }, { "PSIDNew", "a,b,c,d", "4" } };
		for (String[] w : wrong) {
			ResponseMessage rm = call(w[0], w[1], null);
			// These calls bypass query, which would fail the test on message code 1.
			assertEquals("1", rm.getMessageCode());
			assertEquals("传入参数有问题，请联系系统管理员。要求：5，实际：" + w[2], rm.getMainMessage());
		}
		// 空的参数也计数
		assertEquals(1, query("CPQuery", "88000001,,,,").getTotalCount());
		// 取一行数据（_getReqData）
		ResponseMessage rm = call("CPQuery_getReqData", "", "880002");
		assertEquals("犇骉物流有限公司", row((PageQueryData) rm.getData()).getString("aab004"));
	}

	private PageQueryData query(String bs, String initParams) throws Exception {
		ResponseMessage rm = call(bs, initParams, null);
		assertEquals(rm.getMainMessage(), "0", rm.getMessageCode());
		return (PageQueryData) rm.getData();
	}

	private static HList row(PageQueryData pqd) {
		return new HList((JSONArray) pqd.getData());
	}

	/** 像程序中那样经过CacheResourceFilter调用TagQueryAction */
	private ResponseMessage call(String bs, String initParams, String pk) throws Exception {
		// The mapping's parameter names the request parameter that selects the method to run, here
		// query.
		final MockHttpServletRequest request = new MockHttpServletRequest("POST", "/common/tagQueryAction.do");
		request.setSession(session);
		request.setParameter("method", "query");
		request.setParameter("bs", bs);
		request.setParameter("initParams", initParams);
		// pk is sent only for _getReqData calls, which fetch one row by key.
		if (pk != null)
			request.setParameter("pk", pk);
		final ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		new CacheResourceFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				try {
					// The action gets no ActionForm, and checked exceptions are wrapped to fit the
					// FilterChain signature.
					new TagQueryAction().execute(mapping, null, (HttpServletRequest) req, (HttpServletResponse) resp);
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		});
		// The action's answer is read from the ResponseMessage request attribute, not from the
		// response body.
		return (ResponseMessage) request.getAttribute("ResponseMessage");
	}
}
