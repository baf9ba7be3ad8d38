/*
 * Exercises the OriRollback page on audited and declared drafts from LogTestSupport. A single
 * rollback undoes the change made when the draft passed audit and marks the log, and a repeat is
 * refused. A batch rollback covers the records that share an opseno2. Rolling back one record of
 * an audit batch returns its peers to declared status.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;

import org.junit.Test;

/**
 * 业务回退：回退一条已审核的业务（撤销其审核时的数据变化），批量回退一批
 */
public class OriRollbackBSTest extends LogTestSupport {

	@Test
	public void rollbackUndoesTheAuditedChangeOnce() throws Exception {
		unit(991101L, "99110101", "回退测试单位");
		login("admin");
		Long a = declared(991101L, "甲", "update ab01 set aab004='审核后' where aaz001=991101");
		audit(new Object[] { a, "0", "" });
		// The audit must already have applied the change, so the rollback has something to undo.
		assertEquals("审核后", rows("select aab004 from ab01 where aaz001=:p", 991101L).getString("aab004"));

		open("OriRollback", "", "div_1", "div_2");
		assertEquals("0", post("init").getMessageCode());
		assertEquals("0", post("query").getMessageCode());
		set("commParams", "currentValue", "rollconfirm");
		// rollconfirm selects the single rollback, and the click argument is the log number.
		assertEquals("0", post("click", "" + a).getMessageCode());
		assertEquals("[\"info(\\\"业务回退成功！\\\")\"]", msg());
		// The name returns to the value that unit() inserted.
		assertEquals("回退测试单位", rows("select aab004 from ab01 where aaz001=:p", 991101L).getString("aab004"));
		// A rolled-back record gets status 99 and eae024 '1'.
		assertEquals("99", log(a, "sbzt"));
		assertEquals("1", log(a, "eae024"));

		// 已回退的业务不能再回退
		set("commParams", "currentValue", "rollconfirm");
		post("click", "" + a);
		assertTrue(msg(), msg().contains("已回退或已作废，不能再回退！"));
	}

	@Test
	public void batchRollbackRollsBackEveryRecordOfTheBatch() throws Exception {
		unit(991102L, "99110201", "批量回退单位");
		login("admin");
		Long a = declared(991102L, "乙", "update ab01 set aab004=aab004 where 1=0");
		// opseno2 is the batch number on the draft's log row; it is read so the batch window can
		// be opened for it.
		Long opseno2 = Long.valueOf(log(a, "opseno2"));

		// plhtclick打开的批量回退窗口：initParams为“功能,批量流水号”，init即查询这一批
		open("OriRollback", "2060," + opseno2, "div_1", "div_2");
		// initParams of the form function,batch number makes init run the query for that batch
		// itself.
		assertEquals("0", post("init").getMessageCode());
		assertEquals(1, div("div_2").getRowCount());
		set("commParams", "currentValue", "qbht");
		// The first qbht click only asks for confirmation through doConfirm; nothing is rolled
		// back yet.
		assertTrue(post("click").getMainMessage().startsWith("doConfirm("));
		// 确认后带上结果重新提交
		set("commParams", "confirmRet", "{\"___确定要回退全部数据吗__\":\"ok\"}");
		set("commParams", "currentValue", "qbht");
		// The second click goes through because confirmRet carries the answer keyed by the prompt
		// and currentValue was set again.
		assertEquals("0", post("click").getMessageCode());
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("共回退 1 条数据"));
		assertEquals("99", log(a, "sbzt"));
	}

	@Test
	public void aBatchOfTwoPendingRecordsOffersTheBatchRollbackLink() throws Exception {
		unit(991103L, "99110301", "批量链接单位");
		login("admin");
		Long a = declared(991103L, "丙", "update ab01 set aab004=aab004 where 1=0");
		Long b = declared(991103L, "丁", "update ab01 set aab004=aab004 where 1=0");
		// 两条同一批量流水号
		sql("update sbds_userlog set opseno2=? where opseno=?", Long.valueOf(log(a, "opseno2")), b);

		// a and b were given the same opseno2 above, so both pending records form one batch.
		open("OriRollback", "", "div_1", "div_2");
		assertEquals("0", post("init").getMessageCode());
		set("div_1", "digest_nonem", "J-991103");
		assertEquals("0", post("query").getMessageCode());
		HList grid = div("div_2");
		assertEquals(2, grid.getRowCount());
		// With two pending records in a's batch, its row carries the batch rollback link text,
		// which points at plhtclick with a's log number.
		assertEquals("批量回退,1,plhtclick," + a, grid.getString("plht", grid.find("([opseno]=" + a + ")")));
	}

	@Test
	public void rollingBackOneRecordReturnsTheOthersOfItsAuditBatchToSaved() throws Exception {
		unit(991104L, "99110401", "审核批次单位");
		login("admin");
		Long a = declared(991104L, "戊", "update ab01 set aab004=aab004 where 1=0");
		Long b = declared(991104L, "己", "update ab01 set aab004=aab004 where 1=0");
		audit(new Object[] { a, "0", "" }, new Object[] { b, "0", "" });
		// 两条同一审核批次
		sql("update sbds_userlog set shpch=? where opseno=?", Long.valueOf(log(a, "shpch")), b);

		// a's shpch was copied onto b above, so both records are one audit batch.
		open("OriRollback", "", "div_1", "div_2");
		assertEquals("0", post("init").getMessageCode());
		assertEquals("0", post("query").getMessageCode());
		set("commParams", "currentValue", "rollconfirm");
		assertEquals("0", post("click", "" + a).getMessageCode());
		assertEquals("99", log(a, "sbzt"));
		// b drops back to status 11 and its shpch is reset to '0', while a becomes 99.
		assertEquals("11", log(b, "sbzt"));
		assertEquals("0", log(b, "shpch"));
	}
}
