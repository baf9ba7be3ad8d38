/*
 * Exercises the OriAudit page on drafts saved and declared on the data adjustment page. Passing a
 * row replays the original page's audit, which runs the draft's tzsql and records the adjustment.
 * Failing a row only stores the status and the reason, and an error in the replay turns the row
 * into a fail. Other cases cover refusals, select-all, and reopening a logged operation read-only.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;

import org.junit.Test;

/**
 * 业务审核：通过时重放原页面的审核，通不过时记下原因；查看日志（SourceCK、CommAction按日志重现页面）
 */
public class OriAuditBSTest extends LogTestSupport {

	@Test
	public void passReplaysTheOriginalPagesAuditAndFailStoresTheReason() throws Exception {
		unit(991001L, "99100101", "审核测试单位");
		login("admin");
		Long pass = saveDraft(991001L, "甲", "update ab01 set aab004='审核后' where aaz001=991001");
		Long fail = saveDraft(991001L, "乙", "update ab01 set aab004='不应执行' where aaz001=991001");
		// A tzsql that names a missing table makes the replayed audit throw.
		Long broken = saveDraft(991001L, "戊", "update no_such_table set x=1");
		assertEquals("0", draft("declareDraftById", pass + "," + fail + "," + broken).getString("messageCode"));

		assertEquals("0", audit(new Object[] { pass, "0", "" }, new Object[] { fail, "1", "材料不全" }, new Object[] { broken, "0", "" }).getMessageCode());
		// The broken row counts as a fail, giving 1 pass and 2 fails out of three.
		assertTrue(msg(), msg().contains("其中审核通过：1行，审核通不过：2行"));
		// 通过：TstzBS.doAudit执行了调整语句并记下调整
		assertEquals("41", log(pass, "sbzt"));
		assertEquals("审核后", rows("select aab004 from ab01 where aaz001=:p", 991001L).getString("aab004"));
		assertEquals("调整甲", rows("select tznr from sbds_httz where aaz001=:p", 991001L).getString("tznr"));
		// 通不过：只记状态42与原因
		assertEquals("42", log(fail, "sbzt"));
		assertEquals("材料不全", log(fail, "aae013"));
		// There is still one adjustment row, so only the passed draft added one.
		assertEquals(1, rows("select * from sbds_httz where aaz001=:p", 991001L).getRowCount());
		// 原页面的审核出错：该行成为通不过，原因为出错信息
		assertEquals("42", log(broken, "sbzt"));
		// The stored reason is the database error text, which names the table in upper case.
		assertTrue(log(broken, "aae013"), log(broken, "aae013").contains("NO_SUCH_TABLE"));
	}

	@Test
	public void refusesNoCheckedRowAFailWithoutReasonAndAReviewedRow() throws Exception {
		login("admin");
		// The no-op tzsql touches no rows, so the unit inserted afterwards is never changed.
		Long a = declared(991002L, "丙", "update ab01 set aab004=aab004 where 1=0");
		unit(991002L, "99100201", "审核拒绝单位");

		// No arguments means nothing is ticked.
		audit();
		assertEquals("[\"error(\\\"请选中要审核的数据！\\\")\"]", msg());
		audit(new Object[] { a, "1", "" });
		assertTrue(msg(), msg().contains("通不过时必须填写通不过原因！"));
		// A refused save leaves the row at its declared status 11.
		assertEquals("11", log(a, "sbzt"));

		audit(new Object[] { a, "0", "" });
		assertEquals("41", log(a, "sbzt"));
		// 审核后页面上还留着这一行，再次保存
		post("save");
		// The grid still holds the row from the last audit call, so saving again hits the
		// already-reviewed check.
		assertTrue(msg(), msg().contains("数据已经审核过不能再次审核！"));
	}

	@Test
	public void selectAllKeepsTheFailTheReviewerSetOnALoadedRow() throws Exception {
		unit(991004L, "99100401", "全选审核单位");
		login("admin");
		Long pass = declared(991004L, "庚", "update ab01 set aab004='全选审核后' where aaz001=991004");
		Long fail = declared(991004L, "辛", "update ab01 set aab004='不应执行' where aaz001=991004");
		open("OriAudit", null, "div_1", "div_2");
		assertEquals("0", post("init").getMessageCode());
		set("div_1", "digest_nonem", "J-991004");
		// digest_nonem filters on the J- text that saveDraft stores, limiting the grid to this
		// unit's two rows.
		assertEquals("0", post("query").getMessageCode());
		// 全选：每行勾选，其中一行标为通不过并写原因
		HList grid = div("div_2");
		assertEquals(2, grid.getRowCount());
		for (int i = 0; i < grid.getRowCount(); i++)
			grid.set("check", true, i);
		int row = grid.find("([opseno]=" + fail + ")");
		grid.set("tbgbz", "1", row);
		grid.set("aae013", "材料不全", row);
		divs.put("div_2", grid.getJSONArray().toString());
		// selectall_div_2 tells save that select-all was on; the fail flag set on one row above
		// must still take effect.
		divs.put("selectall_div_2", "[{\"check\":true}]");
		assertEquals("0", post("save").getMessageCode());
		assertTrue(msg(), msg().contains("其中审核通过：1行，审核通不过：1行"));
		assertEquals("41", log(pass, "sbzt"));
		assertEquals("42", log(fail, "sbzt"));
		assertEquals("材料不全", log(fail, "aae013"));
		assertEquals("全选审核后", rows("select aab004 from ab01 where aaz001=:p", 991004L).getString("aab004"));
	}

	@Test
	public void aLoggedOperationOpensAgainReadOnly() throws Exception {
		unit(991003L, "99100301", "查看测试单位");
		login("admin");
		Long a = declared(991003L, "丁", "update ab01 set aab004=aab004 where 1=0");
		open("OriAudit", null, "div_1", "div_2");
		post("init");
		post("query");
		set("commParams", "currentValue", "source2click");
		// currentValue source2click picks the log-view handler, and the click argument is the log
		// number.
		assertEquals("0", post("click", "" + a).getMessageCode());
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("comm.jsp?method=sys.manager.Tstz-draft&opseno=" + a + "&disabled=true"));

		// comm.jsp把opseno、disabled放入公共参数；init按日志中的form重现页面
		open("sys.manager.Tstz-draft", null, "div_1");
		set("commParams", "currentOpseno", a);
		set("commParams", "currentActionDisabled", "true");
		// With the log number and the disabled flag in commParams, init rebuilds the page from the
		// logged form, so the saved wttcr comes back.
		assertEquals("0", post("init").getMessageCode());
		assertEquals("丁", div("div_1").getString("wttcr"));
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("logPrint"));
	}
}
