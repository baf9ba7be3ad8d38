/*
 * Feeds month-range rows built by row() to CollectPCS's static calculations and checks the monthly
 * amounts. collectSaveWithCalc is expected to write ac43, ae23, aef5 and aeg2. Other cases check
 * the refusals by error code and the dispatch chosen by eae422 and eae424. Each test sets aaz159
 * before calling row(), because row() reads that field.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d3collect;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.service.ServiceTestSupport;

import java.sql.Date;

import org.junit.Test;

/**
 * 征缴：按月份段逐月计算并保存为ac43、ae23/aef5、aeg2；起止倒置、段交错、重复缴费、缺征收参数、无此补缴类型时拒绝；按aai6分派。
 */
public class CollectPCSTest extends ServiceTestSupport {

	/**
	 * Read by row(). Each test sets it from sb_aaz159 first, so all rows in one test share one
	 * key.
	 */
	private Long aaz159;

	/**
	 * Builds a one-row input: months aae041 to aae042 inclusive as yyyymm numbers, base 5000, unit
	 * 912002, and aaz289 formed as the type code followed by 0010.
	 */
	private HList row(String aae140, long aae041, long aae042) throws Exception {
		HList hl = new HList();
		hl.set("aaa027", "330000");
		hl.set("aaz159", aaz159);
		hl.set("aaz001", 912002L);
		hl.set("aae140", aae140);
		hl.set("aaz289", aae140 + "0010");
		hl.set("aae041", aae041);
		hl.set("aae042", aae042);
		hl.set("aae180", 5000L);
		hl.set("aac006", new java.util.Date(Date.valueOf("1990-01-01").getTime()));
		hl.set("eac070", "0");
		return hl;
	}

	private CollectPCS pcs(Long aac001) throws Exception {
		// The bean's row carries the person, unit and log keys used when saving.
		return new CollectPCS(bean("[{\"aac001\":" + aac001 + ",\"aaz001\":912002,\"aaz010\":912002,\"eaz326\":\"1\",\"eac302\":\"0\"}]"));
	}

	@Test
	public void calculateAndSaveMonthRangeThenRefuseRepeat() throws Exception {
		aaz159 = HUtil.getSequenceNumber("sb_aaz159");
		final Long aac001 = HUtil.getSequenceNumber("sb_aaz010");
		// Inserts unit 912002, which row() refers to.
		exec("insert into ab01(aaz001, aab004, aaa027) values(912002, '征缴测试单位', '330000')");
		// 202401 to 202403 yields one row per month, three in all, with 202403 at index 2.
		HList calc = CollectPCS.collectCalc(row("21", 202401, 202403));
		assertEquals(3, calc.getRowCount());
		assertEquals(202403L, calc.getLong("aae003", 2).longValue());
		assertEquals(25.0, calc.getDouble("aae020", 0).doubleValue(), 0.001);
		assertEquals(25.0, calc.getDouble("aae022", 0).doubleValue(), 0.001);
		// For 202401 the two parts are 25 each, and aae058 holds their total, 50.
		assertEquals(50.0, calc.getDouble("aae058", 0).doubleValue(), 0.001);

		// Saving is given the raw row again, not calc.
		pcs(aac001).collectSaveWithCalc(row("21", 202401, 202403));
		HList ac43 = q("select aae003, aae058, aac001, eaz035, aaz083 from ac43 where aaz159=:p1 order by aae003", aaz159);
		assertEquals(3, ac43.getRowCount());
		assertEquals(aac001, ac43.getLong("aac001"));
		assertEquals(50.0, ac43.getDouble("aae058", 2).doubleValue(), 0.001);
		assertEquals("21", q("select aae140 from ae23 where aaz083=:p1", ac43.getLong("aaz083")).getString("aae140"));
		assertEquals(1, count("select 1 from aef5 where aaz083=:p1", ac43.getLong("aaz083")));
		// The aeg2 total is 3 months × 50 = 150.
		assertEquals(150.0, q("select aae058 from aeg2 where eaz035=:p1", ac43.getLong("eaz035")).getDouble("aae058")
				.doubleValue(), 0.001);

		// 202403 to 202405 overlaps the saved month 202403, so it is refused as a repeat payment.
		refused("EPG-1003-004", new Job() {
			public void run() throws Exception {
				CollectPCS.collectCalc(row("21", 202403, 202405));
			}
		});
	}

	@Test
	public void refusesInvertedOverlappingAndUnconfiguredRanges() throws Exception {
		aaz159 = HUtil.getSequenceNumber("sb_aaz159");
		String msg = refused("EPG-1003-002", new Job() {
			public void run() throws Exception {
				// The start, 202405, is after the end, 202401.
				CollectPCS.collectCalc(row("21", 202405, 202401));
			}
		});
		// 险种名称取代码表（没有这个代码时为代码本身），不是列名
		assertEquals(true, msg.endsWith("应缴开始年月不能大于应缴结束年月！") && !msg.contains("aae140"));
		refused("EPG-1003-003", new Job() {
			public void run() throws Exception {
				// 202401–202406 and 202403–202408 share months 202403 to 202406 within one input,
				// which is refused.
				HList two = row("21", 202401, 202406);
				two.add(row("21", 202403, 202408));
				CollectPCS.collectCalc(two);
			}
		});
		refused("EPG-1003-005", new Job() {
			public void run() throws Exception {
				// Type 51 with a single month is refused with 1003-005.
				CollectPCS.collectCalc(row("51", 202401, 202401));
			}
		});
	}

	@Test
	public void dispatchesByCollectConfiguration() throws Exception {
		aaz159 = HUtil.getSequenceNumber("sb_aaz159");
		HList hl = row("21", 202402, 202403);
		hl.set("eae422", "00");
		hl.set("eae424", "03");
		// 00/03 → collectCalc_0003：不查重、按常定基数（aa05）计算
		HList calc = CollectPCS.collectCalWithParam(hl);
		assertEquals(2, calc.getRowCount());
		// Two months, 202402 and 202403; the second row, at index 1, still gives 25.
		assertEquals(25.0, calc.getDouble("aae022", 1).doubleValue(), 0.001);

		final HList bad = row("21", 202402, 202403);
		// The message for an unknown pair has no error-code prefix, so refused() is not used and
		// the exception is caught directly.
		bad.set("eae422", "09");
		bad.set("eae424", "09");
		try {
			CollectPCS.collectCalWithParam(bad);
			org.junit.Assert.fail();
		} catch (com.nordano.odin.framework.AppException e) {
			assertEquals("传入的补缴类型有误！", e.getMessage());
		}
	}

	@Test
	public void arrearsRecordFindsTheAgeBandOfItsAgeInMonths() throws Exception {
		// 工伤补收（费率110300）按16至60周岁的档次：40周岁（480个月）的人员单位费率0.004
		exec("insert into sbcc_aai5(eaa273, eaa274, eaa253, eaa254, aae041, aae042, aaz289, aae140, aaa027, aae100, aaa041, aaa042)"
				+ " values(190001, 299912, 16, 60, 190001, 299912, '110300', '11', '330000', '1', 0, 0.004)");
		Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
		// collectCalc_0206 starts from this ac43 row, found by aaz223. The row holds the age in
		// months (eae253), the base and the paid amount 20.
		exec("insert into ac43(aaz223, aaz159, aae140, aae003, eae253, aae180, aae058) values(:p1, 912003, '11', 202401, 480, 5000, 20)", aaz223);
		HList hl = new HList();
		hl.set("aaz223", aaz223);
		hl.set("aaz289", "110300");
		hl.set("aae003", 202402L);
		hl.set("aae180", 5000L);
		HList rec = CollectPCS.collectCalc_0206(hl);
		assertEquals(1, rec.getRowCount());
		// 5000 × 0.004 = 20, so both the unit amount and the total come out at 20.
		assertEquals(20.0, rec.getDouble("aae020").doubleValue(), 0.001);
		assertEquals(20.0, rec.getDouble("aae058").doubleValue(), 0.001);
	}
}
