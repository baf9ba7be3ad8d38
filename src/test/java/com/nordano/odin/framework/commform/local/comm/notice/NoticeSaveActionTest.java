/*
 * Posts a save to NoticeSaveAction as admin and checks that exactly one read row for the notice
 * appears in sbdn_noticelog under admin's name.
 */
package com.nordano.odin.framework.commform.local.comm.notice;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.local.business.LogTestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 通知：标记为已读（NoticeBS记一行阅读记录）
 */
public class NoticeSaveActionTest extends LogTestSupport {

	@Test
	public void marksANoticeRead() throws Exception {
		login("admin");
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/common/noticeSaveAction.do");
		req.addParameter("method", "save");
		// The id is sent padded with spaces, yet the row is found by the number 991301, so the
		// padding must not stop the id from matching.
		req.addParameter("_ODA_TRANSMIT_OBJECT", "{\"id\":\" 991301 \"}");
		assertEquals("0", action(new NoticeSaveAction(), req).getString("messageCode"));
		HList read = rows("select username,djdate from sbdn_noticelog where rcode=:p", 991301L);
		assertEquals(1, read.getRowCount());
		assertEquals("admin", read.getString("username"));
	}
}
