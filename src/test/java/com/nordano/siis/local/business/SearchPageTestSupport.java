/*
 * Base class for the search-page tests. Before each test it loads the shared fixture and logs in
 * as admin. search() opens a page with div_1 and div_2, posts init, and reduces the result to one
 * comparable string.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.PageTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;

/**
 * 查询页面（comm.jsp?method=名称，initParams首项为搜索字符）：打开并执行init，取结果表格div_2或页面消息。
 */
abstract class SearchPageTestSupport extends PageTestSupport {

	@Before
	public void loadFixture() throws Exception {
		SearchFixture.load();
		login("admin");
	}

	/** 打开页面执行init，返回div_2中某列的值（排序后以逗号连接）；页面有消息时返回消息 */
	protected String search(String page, String initParams, String column) throws Exception {
		open(page, initParams, "div_1", "div_2");
		ResponseMessage rm = post("init");
		// A nonzero message code fails the test, using the main message as the failure text.
		assertEquals(rm.getMainMessage(), "0", rm.getMessageCode());
		if (msg() != null)
			return msg();
		HList d = div("div_2");
		List<String> v = new ArrayList<String>();
		for (int i = 0; i < d.getRowCount(); i++)
			if (d.getString(column, i) != null && d.getString(column, i).length() > 0)
				v.add(d.getString(column, i));
		Collections.sort(v);
		StringBuilder sb = new StringBuilder();
		for (String s : v)
			sb.append(sb.length() == 0 ? "" : ",").append(s);
		return sb.toString();
	}

	/** 页面消息的写法：error("...") */
	protected static String error(String text) {
		// For example, error("x") yields ["error(\"x\")"], the form in which search returns a page
		// message.
		return "[\"error(\\\"" + text + "\\\")\"]";
	}
}
