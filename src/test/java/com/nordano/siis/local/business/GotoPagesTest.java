/*
 * Renders the GotoUrl and GotoHelp pages the way comm.jsp does and inspects the script in the
 * output. build fakes the request, page context and form, loads the function metadata for the
 * method, fires the build event inside a transaction and returns the written HTML. The help test
 * also reads sbds_functionext to check which link was stored and under which function id.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ICommand;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HTransactionManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.comm.CommAction;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * 菜单跳转（GotoUrl）与功能帮助（GotoHelp）：像comm.jsp那样生成页面，页面脚本把浏览器带到目标地址。
 */
public class GotoPagesTest extends AutoverifyTestSupport {

	/** 像comm.jsp一样执行build事件，返回写出的页面内容 */
	String build(String name, Map<String, String> params) throws Exception {
		login("admin");
		// Sets the login manager to user id 1 as well as logging in as admin.
		LoginManager.setLoginManagerFromUserid("1");
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/commform/commpages/comm/comm.jsp");
		req.setParameter("method", name);
		if (params != null)
			req.setParameters(params);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8");
		MockPageContext pc = new MockPageContext(new MockServletContext(), req, resp);
		final CommForm form = new CommForm();
		form.setPageContext(pc);
		form.setHttpServletRequest(req);
		// The metadata is the smt_function rows whose location ends with method=name, passed to
		// the form as MDParams.
		HList md = new HList().setSql("select * from smt_function where location like :l").setSqlParam("l", "%method=" + name).retrieve();
		form.setDiv("MDParams", md.getJSONArray().toString());
		// commParams names build as the current event with empty initParams, which makes doExecute
		// run the page's build step.
		JSONObject cp = new JSONObject();
		cp.put("currentEvent", "build");
		cp.put("initParams", "");
		form.setDiv("commParams", "[" + cp + "]");
		HTransactionManager.trans(new ICommand() {
			public Object execute() throws AppException {
				return CommAction.doExecute(form);
			}
		});
		// The Hibernate session is closed and the page writer flushed before reading, otherwise
		// buffered output would be missing from the response.
		HBUtil.closeSession();
		pc.getOut().flush();
		return resp.getContentAsString();
	}

	@Test
	public void menuEntryRedirectsToItsAddress() throws Exception {
		String html = build("GotoUrl", null);
		assertTrue(html, html.contains("window.location.href = \"/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScen\""));
	}

	@Test
	public void helpLinkIsKeptAndOpened() throws Exception {
		// Stored links are deleted first so each case starts with no saved help page.
		sql("delete from sbds_functionext where functionid in ('11006','11007','8015')");
		Map<String, String> p = new java.util.HashMap<String, String>();
		p.put("functionid", "11006");
		p.put("helppageid", "Help11");
		String html = build("GotoHelp", p);
		assertTrue(html, html.contains("reflush('/commform/commpages/comm/comm.jsp?method=Help11')"));
		// Passing helppageid both opens that page and saves it for the function.
		assertEquals("Help11", one("select helppageid from sbds_functionext where functionid='11006'"));

		p.remove("helppageid");
		// Without helppageid, the link saved in the previous step is reused.
		html = build("GotoHelp", p);
		assertTrue(html, html.contains("reflush('/commform/commpages/comm/comm.jsp?method=Help11')"));

		p.put("functionid", "11007");
		html = build("GotoHelp", p);
		// A function with no stored link and none given gets the prompt text instead of a
		// redirect.
		assertTrue(html, html.contains("请输入帮助链接ID或联系管理员进行维护"));

		// 从菜单打开（没有functionid）：链接记在帮助功能本身下
		p.clear();
		p.put("helppageid", "sys.manager.CalInfo");
		html = build("GotoHelp", p);
		assertTrue(html, html.contains("reflush('/commform/commpages/comm/comm.jsp?method=sys.manager.CalInfo')"));
		// With no functionid, the link is saved under 8015.
		assertEquals("sys.manager.CalInfo", one("select helppageid from sbds_functionext where functionid='8015'"));
	}
}
