/*
 * Drives the business calendar page and the calendar refresh job page through posted events, then
 * checks the sbds_cal and user_jobs rows they leave. Each test opens a page, sends init, edits
 * divs and posts save or click. Calendar rows the tests move or change are put back in finally
 * blocks, so later tests see the seeded calendar.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.commform.local.sys.CalendarManager;

import org.junit.Test;

/** 业务日历（sys.manager.CalChange）与日历刷新作业（sys.manager.CalInfo） */
public class CalendarTest extends SysManagerTestSupport {

	@Test
	public void addNextYearOnce() throws Exception {
		open("sys.manager.CalChange", null, "div_1", "div_2");
		tables("div_1");
		post("init");
		// Dividing by 100 drops the two month digits, so 202601 becomes 2026: now is the current
		// year and now + 1 is the year being added.
		long now = CalendarManager.getCurrentAcym() / 100;
		// 种子里已有下一年：先移开，加过之后再还原
		sql("update sbds_cal set yearno=yearno-5000 where yearno>?", now);
		// The finally block adds 5000 back to every negative year, so moving rows down keeps them
		// for the restore instead of deleting them.
		try {
			// A cancelled confirmation must leave no row for the next year, as the assertNull
			// below checks.
			confirm("确定要增加下一年度的日历吗？", "cancel");
			ok(click("zj"));
			assertNull(one("select yearno from sbds_cal where yearno=?", now + 1));
			confirm("确定要增加下一年度的日历吗？");
			ok(click("zj"));
			assertNull(msg());
			assertEquals(now + 1, div("div_1").getLong("yearno_a").longValue());
			// Area 330000 must get one row per month for the added year.
			assertEquals("12", one("select count(*) from sbds_cal where yearno=? and aaa027='330000'", now + 1));
			assertEquals((now + 1) + "-03-25", one("select to_char(stsdate,'yyyy-mm-dd') from sbds_cal where yearno=? and monthno=3 and aaa027='330000'", now + 1));
			confirm("确定要增加下一年度的日历吗？");
			click("zj");
			refused("下年度已经增加过");
		} finally {
			sql("delete from sbds_cal where yearno=? and aaa027='330000'", now + 1);
			sql("update sbds_cal set yearno=yearno+5000 where yearno<0");
		}
	}

	@Test
	public void changeSettlementDate() throws Exception {
		open("sys.manager.CalChange", null, "div_1", "div_2");
		tables("div_1");
		post("init");
		long y = div("div_1").getLong("yearno_a");
		int r = row("div_2", "monthno", 3);
		try {
			setRow("div_2", r, "stsdate", y + "-03-27");
			post("save");
			refused("本月结算开始日期不能晚于结算完成日期");
			post("init");
			setRow("div_2", r, "stsdate", y + "-03-24");
			ok(post("save"));
			assertNull(msg());
			assertEquals(y + "-03-24", one("select to_char(stsdate,'yyyy-mm-dd') from sbds_cal where yearno=? and monthno=3 and aaa027='000000'", y));
		} finally {
			sql("update sbds_cal set stsdate=? where yearno=? and monthno=3 and aaa027='000000'", java.sql.Date.valueOf(y + "-03-25"), y);
		}
	}

	@Test
	public void activateRefreshJob() throws Exception {
		// Job 1 is marked broken with an old last run, so reactivation shows in both the broken
		// flag and the year of last_date.
		sql("update user_jobs set broken='Y', last_date=date '2000-01-01' where job=1");
		open("sys.manager.CalInfo", null, "div_1", "div_2");
		post("init");
		post("save");
		refused("没有可激活的数据");
		post("init");
		setRow("div_2", row("div_2", "job", 1), "checked", true);
		ok(post("save"));
		assertEquals("N", one("select broken from user_jobs where job=1"));
		assertFalse("2000".equals(one("select to_char(last_date,'yyyy') from user_jobs where job=1")));
	}
}
