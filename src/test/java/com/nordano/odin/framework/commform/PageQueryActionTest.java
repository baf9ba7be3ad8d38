/*
 * Checks that a grid can be paged from the init reply alone. After init, the grid's encrypted
 * query and sql type are read from the pageGridParams div and posted straight to PageQueryAction.
 * The action must return the full total and only the requested page.
 */
package com.nordano.odin.framework.commform;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.PageTestSupport;

import net.sf.json.JSONArray;

import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 分页表格的翻页：页面init应答中的加密查询语句，按start/limit取一页
 */
public class PageQueryActionTest extends PageTestSupport {

	@Test
	public void secondPageOfTheGridComesFromTheQueryOfTheInitReply() throws Exception {
		// Five companies with aab001 values 99200000 to 99200004, whose names all start with the
		// text passed as the first init parameter.
		for (int i = 0; i < 5; i++)
			HBUtil.getHBSession().createSQLQuery("insert into ab01(aaz001,aab001,aab004,eab014,aab301) values(?,?,?,'00','330000')")
					.setParameter(0, 990200L + i).setParameter(1, "9920000" + i).setParameter(2, "翻页单位" + i).executeUpdate();
		// Committed so the rows can be seen by the sessions the actions open.
		HBUtil.getHBSession().getTransaction().commit();
		login("admin");
		open("CPQuery", "翻页单位,00,,,", "div_1", "div_2");
		// 页面上div_2是分页表格，每页2行（页面build时写出的divpagetypes）
		set("divpagetypes", "div_2", "1");
		set("divpagetypes", "div_2_limit", "2");
		// init must succeed for pageGridParams to hold the query of div_2.
		assertEquals("0", post("init").getMessageCode());
		HList pg = div("pageGridParams");

		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/common/commformPageQueryAction.do");
		request.setSession(session);
		request.setParameter("method", "query");
		request.setParameter("querySQL", pg.getString("querySQL"));
		request.setParameter("sqlType", pg.getString("sqlType"));
		// start 2 with limit 2 asks for the second page of two rows.
		request.setParameter("start", "2");
		request.setParameter("limit", "2");
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		new PageQueryAction().execute(mapping, null, request, new MockHttpServletResponse());

		ResponseMessage rm = (ResponseMessage) request.getAttribute("ResponseMessage");
		assertEquals(rm.getMainMessage(), "0", rm.getMessageCode());
		PageQueryData pqd = (PageQueryData) rm.getData();
		// The total counts all five matching rows, not just the page.
		assertEquals(5, pqd.getTotalCount());
		JSONArray rows = (JSONArray) pqd.getData();
		assertEquals(2, rows.size());
		// The page begins with the third inserted company, 99200002, so start is a zero-based row
		// offset: rows 0 and 1 form the first page.
		assertEquals("99200002", rows.getJSONObject(0).getString("aab001"));
	}
}
