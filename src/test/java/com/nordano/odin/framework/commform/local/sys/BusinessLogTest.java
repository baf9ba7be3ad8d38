/*
 * Seeds two pending log rows of business type YW1, one for a person and one for a company only.
 * The draft checks must refuse each one unless the pending row is the current business itself.
 */
package com.nordano.odin.framework.commform.local.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.local.business.LogTestSupport;

import org.junit.Test;

/**
 * 草稿检查（SafeManager在checkDraft时调用）：人员或单位有未办结的业务时不允许办理其他业务，本业务自己的日志不算
 */
public class BusinessLogTest extends LogTestSupport {

	@Test
	public void draftChecksRefuseAPendingBusinessOtherThanTheCurrentOne() throws Exception {
		// A person row (aac001 991401) that also carries company 991402, submitted (sbzt 11) and
		// not deleted (eae024 0).
		sql("insert into sbds_userlog(opseno,functionid,aac001,aaz001,eae024,sbzt,ywlx) values(?,?,?,?,?,?,?)", 9914001L, "2060", 991401L, 991402L, "0", "11", "YW1");
		// A company-only row with sbzt 01.
		sql("insert into sbds_userlog(opseno,functionid,aaz001,eae024,sbzt,ywlx) values(?,?,?,?,?,?)", 9914002L, "2060", 991403L, "0", "01", "YW1");
		login("admin");
		try {
			BusinessLog.checkExistsDraft(991401L, null);
			fail();
		} catch (AppException e) {
			assertEquals("此人已做【数据调整申报】业务且正在等待审核，不允许操作其他业务！", e.getMessage());
		}
		// 正在办理的就是这笔业务
		BusinessLog.checkExistsDraft(991401L, 9914001L);
		assertTrue(BusinessLog.isExistsDraft("YW1", 991401L, null));
		// Excluding the row's own opseno, or asking about another business type, finds nothing.
		assertFalse(BusinessLog.isExistsDraft("YW1", 991401L, 9914001L));
		assertFalse(BusinessLog.isExistsDraft("YW2", 991401L, null));

		try {
			BusinessLog.cpCheckExistsDraft(991403L, null);
			fail();
		} catch (AppException e) {
			assertEquals("此单位已做【数据调整申报】业务且正在等待审核，不允许操作其他业务！", e.getMessage());
		}
		BusinessLog.cpCheckExistsDraft(991403L, 9914002L);
		// 人员的业务不算单位的
		BusinessLog.cpCheckExistsDraft(991402L, null);
		// The company check passes for 991402, yet cpIsExistsDraft still counts that same YW1 row
		// for it.
		assertTrue(BusinessLog.cpIsExistsDraft("YW1", 991402L, null));
	}
}
