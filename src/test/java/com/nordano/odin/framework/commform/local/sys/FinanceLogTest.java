/*
 * Sets up one ad13 row and an aag7 statement for its type, then calls deal, cancel and audit in
 * turn. Each call must fail with the controlled-table message and be rolled back, so aae009 never
 * changes. An unknown serial number fails with its own message.
 */
package com.nordano.odin.framework.commform.local.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.siis.local.business.LogTestSupport;

import java.util.Date;

import org.junit.Test;

/**
 * 财务到账（ad13）：ad13是受控的表（EntityDefine），只许原子业务（EntitySupport）写，
 * FinanceLog以HList写它时被拒绝，事务回滚，到账配置的语句也不生效
 */
public class FinanceLogTest extends LogTestSupport {

	@Test
	public void confirmCancelAndAuditAreRefusedOnTheControlledTable() throws Exception {
		sql("insert into ad13(ead028,ead201,ead202,aaz002,aae037) values(?,?,?,?,?)", 991501L, "95", "951", 1L, 2L);
		// The statement tied to type 95 would copy ead202 into aae009 if it ever ran.
		sql("insert into aag7(ead201,eaa257) values(?,?)", "95", "update ad13 set aae009=:ead202 where ead028=:ead028");
		login("admin");
		// Login and calendar state are set up for the thread before the finance calls.
		LoginManager.setLoginManagerFromUserid(SysUtil.getCacheCurrentUser().getId());
		CalendarManager.setCalendarManager();
		String refused = "操作受控的表【ad13】异常，只允许通过调用原子业务来操作受控的表。";
		for (int i = 0; i < 3; i++) {
			try {
				if (i == 0)
					FinanceLog.deal(991501L, "1", new Date(), "1", "到账");
				else if (i == 1)
					FinanceLog.cancel(991501L);
				else
					FinanceLog.audit(991501L);
				fail();
			} catch (AppException e) {
				assertEquals(refused, e.getMessage());
			}
			// Rolled back and closed after each attempt, so the refused write leaves nothing and
			// the next call starts a new transaction.
			HBUtil.getHBSession().getTransaction().rollback();
			HBUtil.closeSession();
		}
		// aae009 reads empty, so the aag7 update never took effect.
		assertEquals("", rows("select aae009 from ad13 where ead028=:p", 991501L).getString("aae009"));
		try {
			// An unknown serial number fails before any write is tried.
			FinanceLog.cancel(991599L);
			fail();
		} catch (AppException e) {
			assertEquals("无此流水号对应的财务数据：991599", e.getMessage());
		}
	}
}
