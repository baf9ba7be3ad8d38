/*
 * Drives draft declaration and deletion through the LogTestSupport helpers and reads the log
 * columns back. sbzt moves from 01 to 11 on declare, and eae024 becomes 2 on delete. Separate
 * cases check that a required signature blocks declaration and that another user's delete leaves
 * the draft.
 */
package com.nordano.odin.framework.commform.local.comm.draft;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.util.MD5;
import com.nordano.siis.local.business.LogTestSupport;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * 草稿箱：申报草稿、删除草稿（经DraftVS、DraftBS），要求数字签名时校验签名
 */
public class DraftActionTest extends LogTestSupport {

	@Test
	public void declaresOneDraftAndDeletesAnother() throws Exception {
		login("admin");
		// Two drafts for the same id whose statement changes no row, because its where clause is
		// never true.
		Long a = saveDraft(991201L, "甲", "update ab01 set aab004=aab004 where 1=0");
		Long b = saveDraft(991201L, "乙", "update ab01 set aab004=aab004 where 1=0");
		assertEquals("01", log(a, "sbzt"));

		JSONObject r = draft("declareDraftById", "" + a);
		assertEquals("草稿申报成功！", r.getString("mainMessage"));
		// After the declare, eae024 is still 0.
		assertEquals("11", log(a, "sbzt"));
		assertEquals("0", log(a, "eae024"));

		// Both ids are passed comma-separated, but only b, which is still a draft, ends up marked
		// 2.
		r = draft("deleteDraftById", a + "," + b);
		assertEquals("草稿删除成功！", r.getString("mainMessage"));
		assertEquals("2", log(b, "eae024"));
		// 已申报的不是草稿，不删
		assertEquals("0", log(a, "eae024"));
	}

	@Test
	public void declareRefusesWithoutSignatureWhenOneIsRequired() throws Exception {
		login("admin");
		Long a = saveDraft(991202L, "丙", "update ab01 set aab004=aab004 where 1=0");
		// Setting CERT_NEEDSIGN to 1 in aa01 makes declaration require a signature. The finally
		// block removes the row so other tests are not affected.
		sql("insert into aa01(aaa001,aaa005) values(?,?)", "CERT_NEEDSIGN", "1");
		try {
			JSONObject r = draft("declareDraftById", "" + a);
			assertEquals("1", r.getString("messageCode"));
			assertEquals("没有数字签名数据，请插入证书后重新申报！", r.getString("mainMessage"));
			assertEquals("01", log(a, "sbzt"));
		} finally {
			sql("delete from aa01 where aaa001=?", "CERT_NEEDSIGN");
		}
	}

	@Test
	public void deleteLeavesAnotherUsersDraft() throws Exception {
		login("admin");
		Long a = saveDraft(991203L, "丁", "update ab01 set aab004=aab004 where 1=0");
		// A second user in group 1, stored with an MD5 password hash, is added here and removed in
		// finally.
		sql("insert into smt_user(userid,loginname,username,passwd,useful) values('97001','g1_other','g1其他',?,'1')", MD5.MD5("x"));
		sql("insert into smt_usergroupref(usergroupid,userid,groupid,isleader) values('97001','97001','1','0')");
		try {
			// 另一个用户在自己的会话中删除admin的草稿
			session = new MockHttpSession();
			// The new session leaves admin's session object untouched, and the second user's login
			// goes into it.
			login("g1_other");
			draft("deleteDraftById", "" + a);
			// eae024 stays 0, so the other user's delete leaves admin's draft in place.
			assertEquals("0", log(a, "eae024"));
		} finally {
			sql("delete from smt_usergroupref where usergroupid='97001'");
			sql("delete from smt_user where userid='97001'");
		}
	}
}
