/*
 * Shared helpers for tests that go through the business log. saveDraft fills in and saves the data
 * adjustment page, draft moves drafts on through DraftAction, and audit ticks rows on the OriAudit
 * page and saves. The log number returned by saveDraft is the key the other helpers and the tests
 * use to read sbds_userlog. Actions other than the page handler run through CacheResourceFilter
 * with a mapping parameter of method.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CacheResourceFilter;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.PageTestSupport;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionMapping;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 业务日志的测试：数据调整申报页面（功能2060，TstzBS，保存为草稿）保存草稿，草稿箱申报，业务审核；
 * 其他Action像程序中那样经CacheResourceFilter调用。
 */
public abstract class LogTestSupport extends PageTestSupport {

	/**
	 * Runs a query with one named parameter :p and closes the session so later page calls start a
	 * fresh one.
	 */
	protected static HList rows(String sql, Object p) throws Exception {
		HList hl = new HList().setSql(sql).setSqlParam("p", p).retrieve();
		HBUtil.closeSession();
		return hl;
	}

	protected static String log(Long opseno, String col) throws Exception {
		// col is pasted into the SQL, so it may also be an expression; the value is read from the
		// first row.
		return rows("select " + col + " from sbds_userlog where opseno=:p", opseno).getString(col);
	}

	/** 在数据调整申报页面保存一份草稿（审核时执行tzsql），返回其日志号 */
	protected Long saveDraft(long aaz001, String wttcr, String tzsql) throws Exception {
		open("sys.manager.Tstz-draft", null, "div_1");
		assertEquals("0", post("init").getMessageCode());
		set("div_1", "aaz001", aaz001);
		set("div_1", "wttcr", wttcr);
		set("div_1", "ttnr", "调整" + wttcr);
		set("div_1", "jirabh", "J-" + aaz001);
		set("div_1", "tzsql", tzsql);
		assertEquals("0", post("save").getMessageCode());
		assertEquals(null, msg());
		// The newest log number for the unit is taken as the draft just saved, so no other log row
		// for that aaz001 may be written in between.
		return rows("select max(opseno) o from sbds_userlog where aaz001=:p", aaz001).getLong("o");
	}

	/** 单位（ab01，统筹区330000） */
	protected static void unit(long aaz001, String aab001, String aab004) throws Exception {
		sql("insert into ab01(aaz001,aab001,aab004,eab014,aab301) values(?,?,?,'00','330000')", aaz001, aab001, aab004);
	}

	/** 保存一份草稿并从草稿箱申报，返回其日志号 */
	protected Long declared(long aaz001, String wttcr, String tzsql) throws Exception {
		// Declaring goes through draft with this single log number as the id list.
		Long a = saveDraft(aaz001, wttcr, tzsql);
		draft("declareDraftById", "" + a);
		return a;
	}

	/** 像Struts那样经CacheResourceFilter执行Action（映射的parameter为method） */
	protected JSONObject action(final Action action, final MockHttpServletRequest request) throws Exception {
		// The request shares the page test's session so the action sees the same login.
		request.setSession(session);
		final MockHttpServletResponse response = new MockHttpServletResponse();
		new CacheResourceFilter().doFilter(request, response, new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				try {
					ActionMapping mapping = new ActionMapping();
					mapping.setParameter("method");
					action.execute(mapping, null, (HttpServletRequest) req, (HttpServletResponse) resp);
				} catch (Exception e) {
					// Checked exceptions are wrapped because the chain signature allows only IO
					// and servlet exceptions.
					throw new ServletException(e);
				}
			}
		});
		// The action writes JSON, which is parsed so callers can read messageCode and other
		// fields.
		return JSONObject.fromObject(response.getContentAsString());
	}

	protected JSONObject draft(String method, String ids) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/common/draftAction.do");
		req.addParameter("method", method);
		// ids is a comma-separated list of log numbers; ywlx all and aaz001 0 are fixed for every
		// call.
		req.addParameter("id", ids);
		req.addParameter("ywlx", "all");
		req.addParameter("aaz001", "0");
		return action(new com.nordano.odin.framework.commform.local.comm.draft.DraftAction(), req);
	}

	/** 业务审核：查询，按{日志号,是否通不过,原因}勾选各行，保存 */
	protected ResponseMessage audit(Object[]... checks) throws Exception {
		open("OriAudit", null, "div_1", "div_2");
		assertEquals("0", post("init").getMessageCode());
		assertEquals("0", post("query").getMessageCode());
		HList grid = div("div_2");
		for (Object[] c : checks) {
			// Each check is {log number, fail flag, reason}: the row is found by opseno and
			// ticked, and the tests pass flag '1' for a fail and '0' for a pass.
			int row = grid.find("([opseno]=" + c[0] + ")");
			grid.set("check", true, row);
			grid.set("tbgbz", c[1], row);
			grid.set("aae013", c[2], row);
		}
		// The edited grid is written back into divs so the save post sends the ticks.
		divs.put("div_2", grid.getJSONArray().toString());
		return post("save");
	}
}
