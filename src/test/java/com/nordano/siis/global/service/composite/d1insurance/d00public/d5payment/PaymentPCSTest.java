/*
 * Uses one PaymentPCS to register a periodic benefit (ac60 with ac61 details) and then checks that
 * a repeat is refused. It saves a payment record (ac82 with one ac83 row per month) and updates it
 * by eaz047. A second test checks that onceBenefit builds ac82 and ac83 from acd1 and acd2 rows.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d5payment;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 待遇：定期待遇登记（ac60主表、ac61明细，发放状态0）、同一待遇再登记拒绝；待遇支付档案保存（ac82、逐月ac83）及按档案ID更新。
 */
public class PaymentPCSTest extends ServiceTestSupport {

	@Test
	public void registerBenefitRefuseDuplicateAndSavePayment() throws Exception {
		// The bean holds one empty row; the data goes in through the map passed to each call.
		final PaymentPCS pcs = new PaymentPCS(bean("[{}]"));
		final Long aac001 = HUtil.getSequenceNumber("sb_aaz010");
		final HList reg = new HList();
		final String ac60Row = "[{\"aac001\":" + aac001 + ",\"eae003\":\"11\",\"eae007\":202401,\"aae145\":\"21\"}]";
		reg.set("ac60", ac60Row);
		// Two detail rows of 2000 and 300.5 sum to 2300.5.
		reg.set("ac61", "[{\"aac001\":" + aac001 + ",\"eae003\":\"11\",\"aaa036\":\"110101\",\"aae019\":2000,\"aae041\":202401},"
				+ "{\"aac001\":" + aac001 + ",\"eae003\":\"11\",\"aaa036\":\"110102\",\"aae019\":300.5,\"aae041\":202401}]");
		pcs.registerAc60Ac61(reg);
		HList ac60 = q("select aaz178, aae116 from ac60 where aac001=:p1", aac001);
		assertEquals(1, ac60.getRowCount());
		assertEquals("0", ac60.getString("aae116"));
		assertEquals(2300.5, q("select sum(aae019) s from ac61 where aaz178=:p1", ac60.getLong("aaz178")).getDouble("s")
				.doubleValue(), 0.001);

		try {
			HList again = new HList();
			again.set("ac60", ac60Row);
			// An empty ac61 array still meets the duplicate check on the same ac60 row.
			again.set("ac61", "[]");
			pcs.registerAc60Ac61(again);
			org.junit.Assert.fail();
		} catch (AppException e) {
			assertEquals("该人员已经存在当前待遇信息，请核查后再进行操作!", e.getMessage());
		}

		HList pay = new HList();
		// eaz047 0 makes save_ac82 create a new record and return its id.
		pay.set("ac82", "[{\"eaz047\":0,\"aac001\":" + aac001 + ",\"eae003\":\"11\",\"eae014\":\"0\",\"eac046\":4601,\"aae145\":\"21\"}]");
		// Two months of 2300.5 each; eac046 4601 is their sum.
		pay.set("ac83", "[{\"eac064\":202401,\"aaa036\":\"110101\",\"aae019\":2300.5},{\"eac064\":202402,\"aaa036\":\"110101\",\"aae019\":2300.5}]");
		Long eaz047 = pcs.save_ac82(pay);
		assertEquals(4601.0, q("select eac046 from ac82 where eaz047=:p1", eaz047).getDouble("eac046").doubleValue(), 0.001);
		assertEquals(2, count("select 1 from ac83 where eaz047=:p1", eaz047));

		// Sending the returned eaz047 updates that record. Only eac046 is sent, and aac001 must
		// stay as first saved.
		pay.set("ac82", "[{\"eaz047\":" + eaz047 + ",\"eac046\":4000}]");
		assertEquals(eaz047, pcs.save_ac82(pay));
		assertEquals(4000.0, q("select eac046 from ac82 where eaz047=:p1", eaz047).getDouble("eac046").doubleValue(), 0.001);
		assertEquals(aac001, q("select aac001 from ac82 where eaz047=:p1", eaz047).getLong("aac001"));
	}

	@Test
	public void onceBenefitSavesPaymentWithOneDetailPerMonth() throws Exception {
		PaymentPCS pcs = new PaymentPCS(bean("[{}]"));
		Long aac001 = HUtil.getSequenceNumber("sb_aaz010");
		Long opseno = HUtil.getSequenceNumber("sb_aaz010");
		// The userlog row's opseno is passed as aaz002 in acd1.
		exec("insert into sbds_userlog(opseno, ywlx) values(:p1, 'L10001')", opseno);
		exec("insert into aa17(aaa036, eae004) values('110901', '1')");
		HList once = new HList();
		once.set("acd1", "[{\"aac001\":" + aac001 + ",\"aaz002\":" + opseno + ",\"eae003\":\"11\",\"aae145\":\"21\"}]");
		// One detail covers 202401 to 202403 at 150.5.
		once.set("acd2", "[{\"aaa036\":\"110901\",\"aae019\":150.5,\"aae041\":202401,\"aae042\":202403}]");
		Long eaz047 = pcs.onceBenefit(once);
		HList ac82 = q("select aac001, eac046, eae014 from ac82 where eaz047=:p1", eaz047);
		assertEquals(aac001, ac82.getLong("aac001"));
		// A once benefit gets eae014 1, while the periodic record above was sent with 0.
		assertEquals("1", ac82.getString("eae014"));
		// 3 months × 150.5 = 451.5; each month becomes its own ac83 row.
		assertEquals(451.5, ac82.getDouble("eac046").doubleValue(), 0.001);
		HList ac83 = q("select eac064, aae019 from ac83 where eaz047=:p1 order by eac064", eaz047);
		assertEquals(3, ac83.getRowCount());
		assertEquals(202403L, ac83.getLong("eac064", 2).longValue());
	}
}
