/*
 * Inserts a test settlement chain into aag5 through aag9 and two ac43 business rows. It then
 * checks that FinancePCS.saveToFinance writes adi1 and adi2 with the right totals, and that
 * cancelToFinance sets ead136 to 4. Posting is refused when no settlement type exists or when the
 * configured business total differs from the finance total. saveFinanceLog must accept detail
 * amounts that add up to the total.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d4finance;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 记财务：按结算配置（aag5-aag9）生成adi1/adi2并回写财务ID、作废置ead136=4；无结算配置、业务与财务汇总不符时拒绝。
 */
public class FinancePCSTest extends ServiceTestSupport {

	/** 测试的结算配置：业务类型H12001/收费项目H1201 → 结算类型H12 → 基金21H12（支出）→ 款项H1201 取ac43的缴费额 */
	private void configure(String businessTotalSql) throws Exception {
		// eaa270 takes the business-total SQL given by each test. eaa271 and eaa272 total
		// adi1.ead041 and adi2.ead018 for the same aaz002.
		exec("insert into aag5(aaa121, eae204, ead202, eae441, eaa270, eaa271, eaa272) values('H12001', 'H1201,H1202', 'H12', 'H1', :p1,"
				+ " 'select sum(ead041) aae058 from adi1 where aaz002=:aaz002',"
				+ " 'select sum(b.ead018) aae058 from adi1 a, adi2 b where a.ead100=b.ead100 and a.aaz002=:aaz002')", businessTotalSql);
		exec("insert into aag6(ead201, ead202) values('21H12', 'H12')");
		exec("insert into aag7(ead201, eae441, ead130) values('21H12', 'H1', '2')");
		// Item H1201's amount is the ac43 total for the business; the :ead100>0 condition yields
		// no sum unless ead100 is positive.
		exec("insert into aag8(aaa157, ead201, eaa256) values('H1201', '21H12', 'select sum(aae058) ead018 from ac43 where aaz002=:aaz002 and :ead100>0')");
		exec("insert into aag9(aaa157, eae441) values('H1201', 'H1')");
	}

	private Long business() throws Exception {
		// One sequence value serves as the business id aaz002 and as the first ac43 key.
		Long aaz002 = HUtil.getSequenceNumber("sb_aaz010");
		exec("insert into ac43(aaz223, aaz002, aae140, aae058) values(:p1, :p2, '21', 120)", aaz002, aaz002);
		// 120 + 30.5 = 150.5 is the business total. The second row's key is aaz002+1.
		exec("insert into ac43(aaz223, aaz002, aae140, aae058) values(:p1, :p2, '21', 30.5)", aaz002 + 1, aaz002);
		return aaz002;
	}

	private HList request(Long aaz002, String aaa121) throws Exception {
		HList hl = new HList();
		hl.set("aaz002", aaz002);
		hl.set("aaa121", aaa121);
		// H1202 is one of the fee items listed for H12001 in aag5.
		hl.set("eae204", "H1202");
		hl.set("aab301", "330000");
		return hl;
	}

	@Test
	public void postsToFinanceAndCancels() throws Exception {
		configure("select sum(aae058) aae058 from ac43 where aaz002=:aaz002 and aae140=:aae140");
		Long aaz002 = business();
		// Returns the id ead100 of the new adi1 row.
		Long ead100 = FinancePCS.saveToFinance(request(aaz002, "H12001"));
		HList adi1 = q("select * from adi1 where ead100=:p1", ead100);
		assertEquals(aaz002, adi1.getLong("aaz002"));
		assertEquals(150.5, adi1.getDouble("ead041").doubleValue(), 0.001);
		assertEquals("21", adi1.getString("aae140"));
		// adi1 holds the settlement type H12, not the business type H12001 that was passed in.
		assertEquals("H12", adi1.getString("aaa121"));
		assertEquals("0", adi1.getString("ead136"));
		Long ead001 = adi1.getLong("ead001");
		assertEquals(true, ead001.longValue() > 0);
		assertEquals(150.5, q("select ead018 from adi2 where ead100=:p1", ead100).getDouble("ead018").doubleValue(), 0.001);

		HList cancel = new HList();
		cancel.set("ead100", ead100);
		// Cancelling returns 0 and changes ead136 from 0 to 4.
		assertEquals(0L, FinancePCS.cancelToFinance(cancel).longValue());
		assertEquals("4", q("select ead136 from adi1 where ead100=:p1", ead100).getString("ead136"));
	}

	@Test
	public void refusesUnconfiguredTypeAndUnbalancedTotals() throws Exception {
		// 业务汇总的SQL多算1元：与财务汇总不一致
		configure("select sum(aae058)+1 aae058 from ac43 where aaz002=:aaz002 and aae140=:aae140");
		final Long aaz002 = business();
		try {
			// H12999 has no aag5 row, so no settlement type is found.
			FinancePCS.saveToFinance(request(aaz002, "H12999"));
			org.junit.Assert.fail();
		} catch (AppException e) {
			assertEquals("该业务类型找不到对应的结算类型", e.getMessage());
		}
		try {
			FinancePCS.saveToFinance(request(aaz002, "H12001"));
			org.junit.Assert.fail();
		} catch (AppException e) {
			// The configured SQL adds 1, giving a business total of 150.5 + 1 = 151.5 against a
			// finance total of 150.5.
			assertEquals("本次业务的业务汇总数据【151.5】与财务汇总数据【150.5】不一致，请联系管理员检查表配置！", e.getMessage());
		}
	}

	@Test
	public void financeLogAcceptsDetailsThatAddUpToTheTotal() throws Exception {
		HList hl = new HList();
		// Two rows, each with its own aaz002 and ead041 0.3; ead018 is set below as 0.1 and 0.2.
		for (int i = 0; i < 2; i++) {
			hl.set("aaz002", HUtil.getSequenceNumber("sb_aaz010"), i);
			hl.set("aab301", "330000", i);
			hl.set("ead041", 0.3, i);
			hl.set("aaa157", "H1201", i);
			hl.set("ead130", "2", i);
		}
		hl.set("ead018", 0.1, 0);
		hl.set("ead018", 0.2, 1);
		Long ead100 = FinancePCS.saveFinanceLog(hl);
		// In double arithmetic, 0.1 + 0.2 is 0.30000000000000004, not 0.3, yet saveFinanceLog must
		// still accept these details.
		assertEquals(0.3, q("select sum(ead018) s from adi2 where ead100=:p1", ead100).getDouble("s").doubleValue(), 0.001);
	}
}
