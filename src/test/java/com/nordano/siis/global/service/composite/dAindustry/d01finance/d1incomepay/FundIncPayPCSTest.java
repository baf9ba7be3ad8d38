/*
 * Drives FundIncPayPCS against seeded configuration rows and checks the records it writes. seed
 * fills one ad10 payable with two ad12 split lines, the ad18 name value, and the ad21, ad03, ad29
 * and ad02 rows that the voucher step reads, so each test must call seed before pcs(). fundInc is
 * given an IFundIncIf stub that answers sent. The tests then follow the ad53 link by aaz308 to the
 * event and voucher rows, and follow ead028 to the voucher lines. The last test leaves out ad21
 * and expects the voucher step to fail with a fixed message.
 */
package com.nordano.siis.global.service.composite.dAindustry.d01finance.d1incomepay;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 基金收入确认：勾选的应征应付ad10经财务端接口确认后建事件ad52/ad53、标记已收款，按凭证配置生成ad13/ad14和平衡的ad15；缺ad21时拒绝。
 * 登录用户取统筹区330000（LoginManager给所有用户的aaa027/aab301为空，见报告）。
 */
public class FundIncPayPCSTest extends ServiceTestSupport {

	/**
	 * Key of the payable row created by seed; pcs() embeds it in the page row, so seed must run
	 * first.
	 */
	private Long ead001;

	/**
	 * Passing false leaves out the only ad21 voucher rule row, which the refusal test relies on.
	 */
	private void seed(boolean withAd21) throws Exception {
		// Both login fields are set before any insert so the service reads the same region code
		// that every seeded row carries.
		LoginManager.getCurrentSysuser().set("aaa027", "330000");
		LoginManager.getCurrentSysuser().set("aab301", "330000");
		ead001 = HUtil.getSequenceNumber("sb_ead100");
		exec("insert into ad10(ead001, aaa121, ead041, ead014, ead136, aae002, aae140, aac001, aaa027, aab301)"
				+ " values(:p1, 'H12INC', 300, 9001, '0', 202401, '21', 912003, '330000', '330000')", ead001);
		// The two split lines sum to the payable, 200 + 100 = 300, matching ead041; both start
		// with ead167 '2'.
		exec("insert into ad12(ead001, aaa157, ead018, ead027, ead167) values(:p1, 'K1', 200, 1, '2')", ead001);
		exec("insert into ad12(ead001, aaa157, ead018, ead027, ead167) values(:p1, 'K2', 100, 2, '2')", ead001);
		// Name value that replaces :aac003 in the summary template.
		exec("insert into ad18(ead001, aaz312, aaz313) values(:p1, 'AAC003', '王五')", ead001);
		if (withAd21)
			exec("insert into ad21(aaa121, aaa027, aab301, ead172) values('H12INC', '330000', '330000', '0')");
		exec("insert into ad03(ead014, aaa027, aab301, ead005, ead004, ead011, ead007, ead008, ead009, ead010)"
				+ " values(9001, '330000', '330000', '601', '1002', '0', '1', '1', '1', '1')");
		// Colon-marked names in ead216 are replaced by row values, so :aae002 becomes the
		// payable's period and :aac003 the ad18 name, giving the summary asserted below.
		exec("insert into ad29(aae100, aaa121, aaa027, ead216) values('1', 'H12INC', '330000', '收:aae002期:aac003')");
		// Its aaa157 lists both split codes K1 and K2, which lets both ad12 lines become voucher
		// details.
		exec("insert into ad02(aae100, ead005, aaa027, aaa157, ead011, ead004, ead007, ead008, ead009, ead010)"
				+ " values('1', '601', '330000', 'K1,K2', '1', '2101', '1', '1', '1', '1')");
	}

	/** 页面交给fundInc的财务端接口（程序中没有实现，由调用者传入）：这里只回答已发送 */
	private static final IFundIncIf SENT = new IFundIncIf() {
		// Always reports sent, so fundInc goes on past the finance-side call.
		public Boolean businessInc(Long fundId) {
			return Boolean.TRUE;
		}
	};

	private FundIncPayPCS pcs() throws Exception {
		// logchecked true marks the row as ticked; the amount, account and person repeat the
		// seeded ad10 values.
		return new FundIncPayPCS(bean("[{\"ead001\":" + ead001 + ",\"aaa121\":\"H12INC\",\"ead041\":300,\"ead014\":9001,"
				+ "\"aac001\":912003,\"ead165\":\"0\",\"ead040\":\"001\",\"logchecked\":true}]"));
	}

	@Test
	public void confirmsFundIncomeAndWritesVoucher() throws Exception {
		seed(true);
		pcs().fundInc(SENT);

		// Exactly one ad53 row links the payable to its event; its aaz308 keys both the ad52 event
		// and the ad13 voucher.
		HList ad53 = q("select aaz308 from ad53 where ead001=:p1", ead001);
		assertEquals(1, ad53.getRowCount());
		Long aaz308 = ad53.getLong("aaz308");
		HList ad52 = q("select * from ad52 where aaz308=:p1", aaz308);
		assertEquals(300.0, ad52.getDouble("ead041").doubleValue(), 0.001);
		assertEquals("0", ad52.getString("ead130"));
		// Confirmation moves the payable flag from the seeded '0' to '9' and both split lines from
		// '2' to '9'.
		assertEquals("9", q("select ead136 from ad10 where ead001=:p1", ead001).getString("ead136"));
		assertEquals(2, count("select 1 from ad12 where ead001=:p1 and ead167='9'", ead001));

		HList ad13 = q("select * from ad13 where aaz308=:p1", aaz308);
		assertEquals(1, ad13.getRowCount());
		assertEquals("收202401期王五", ad13.getString("aae013"));
		Long ead028 = ad13.getLong("ead028");
		assertEquals(2, count("select 1 from ad14 where ead028=:p1", ead028));
		// Three ad15 lines whose debit and credit totals are both 300 show that the voucher
		// balances.
		HList ad15 = q("select sum(ead143) dr, sum(ead144) cr, count(*) n from ad15 where ead028=:p1", ead028);
		assertEquals(3L, ad15.getLong("n").longValue());
		assertEquals(300.0, ad15.getDouble("dr").doubleValue(), 0.001);
		assertEquals(300.0, ad15.getDouble("cr").doubleValue(), 0.001);
	}

	/** 汇总确认两笔应征应付：两笔的分配明细都进ad14，摘要里“等2人”紧跟在姓名后 */
	@Test
	public void totalConfirmKeepsEveryRowsDetailsAndCountAfterName() throws Exception {
		seed(true);
		Long ead001b = HUtil.getSequenceNumber("sb_ead100");
		exec("insert into ad10(ead001, aaa121, ead041, ead014, ead136, aae002, aae140, aac001, aaa027, aab301)"
				+ " values(:p1, 'H12INC', 300, 9001, '0', 202401, '21', 912004, '330000', '330000')", ead001b);
		exec("insert into ad12(ead001, aaa157, ead018, ead027, ead167) values(:p1, 'K1', 200, 3, '2')", ead001b);
		exec("insert into ad12(ead001, aaa157, ead018, ead027, ead167) values(:p1, 'K2', 100, 4, '2')", ead001b);
		// Reordering the template puts the name before the period, so the count suffix can be
		// checked right after the name.
		exec("update ad29 set ead216='收:aac003:aae002期' where aaa121='H12INC'");
		// The first row carries ead165 '1', which selects the combined confirmation; the second
		// row leaves it out.
		new FundIncPayPCS(bean("[{\"ead001\":" + ead001 + ",\"aaa121\":\"H12INC\",\"ead041\":300,\"ead014\":9001,"
				+ "\"aac001\":912003,\"ead165\":\"1\",\"ead040\":\"001\",\"logchecked\":true},"
				+ "{\"ead001\":" + ead001b + ",\"aaa121\":\"H12INC\",\"ead041\":300,\"ead014\":9001,"
				+ "\"aac001\":912004,\"logchecked\":true}]")).fundInc(SENT);

		Long aaz308 = q("select aaz308 from ad53 where ead001=:p1", ead001).getLong("aaz308");
		HList ad13 = q("select * from ad13 where aaz308=:p1", aaz308);
		assertEquals(1, ad13.getRowCount());
		// Two payables give the first person's name followed by 等2人, then the period.
		assertEquals("收王五等2人202401期", ad13.getString("aae013"));
		// Each payable has two split lines, so the single voucher holds 2 × 2 = 4 details.
		assertEquals(4, count("select 1 from ad14 where ead028=:p1", ad13.getLong("ead028")));
	}

	/** 单位代发按批次：一批两笔只登记一张凭证，两笔记同一个ead028 */
	@Test
	public void organizationPayPerBatchRegistersOneVoucher() throws Exception {
		seed(true);
		// Putting account 9001 on the rule row gives the batch path an account to book against.
		exec("update ad21 set ead014=9001 where aaa121='H12INC'");
		Long[] ids = new Long[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = HUtil.getSequenceNumber("sb_ead100");
			// Both payables share organisation key 912900 and ead033 '31', so they form one batch.
			exec("insert into ad10(ead001, aaa121, ead041, ead014, ead136, ead033, aaz001, aae002, aae140, aac001, aaa027, aab301)"
					+ " values(:p1, 'H12INC', 300, 9001, '0', '31', 912900, 202401, '21', 912003, '330000', '330000')", ids[i]);
			exec("insert into ad12(ead001, aaa157, ead018, ead027, ead167) values(:p1, 'K1', 300, :p2, '2')", ids[i], 11 + i);
		}
		// The grid row names the batch by aaz001 and gives its total, 600 = 2 × 300.
		HList grid = new HList();
		grid.set("aaz001", 912900L);
		grid.set("ead041", 600.0);
		new FundIncPayPCS(bean("[{\"aaa121\":\"H12INC\",\"aae002\":202401,\"ead165\":\"0\",\"ead040\":\"001\"}]"))
				.organizationFundPay(grid);

		Long aaz308 = q("select aaz308 from ad53 where ead001=:p1", ids[0]).getLong("aaz308");
		HList ad13 = q("select ead028 from ad13 where aaz308=:p1", aaz308);
		assertEquals(1, ad13.getRowCount());
		// One distinct ead028 across both payables shows they were stamped with the same voucher.
		assertEquals(1, count("select distinct ead028 from ad10 where ead001 in (:p1, :p2)", ids[0], ids[1]));
		assertEquals(ad13.getLong("ead028"), q("select ead028 from ad10 where ead001=:p1", ids[1]).getLong("ead028"));
	}

	/** 凭证配置为单个对公基金（ead172=1）时，到账记ad21配置的账户，不记事件ad52的账户 */
	@Test
	public void singlePublicFundBooksConfiguredAccount() throws Exception {
		seed(true);
		// ead172 '1' with a separate account 9002, which gets its own ad03 row, lets the test tell
		// the rule's account apart from the payable's 9001.
		exec("update ad21 set ead172='1', ead014=9002 where aaa121='H12INC'");
		exec("insert into ad03(ead014, aaa027, aab301, ead005, ead004, ead011, ead007, ead008, ead009, ead010)"
				+ " values(9002, '330000', '330000', '601', '1003', '0', '1', '1', '1', '1')");
		pcs().fundInc(SENT);

		Long aaz308 = q("select aaz308 from ad53 where ead001=:p1", ead001).getLong("aaz308");
		assertEquals(9002L, q("select ead014 from ad13 where aaz308=:p1", aaz308).getLong("ead014").longValue());
	}

	@Test
	public void refusesWithoutVoucherRule() throws Exception {
		seed(false);
		try {
			pcs().fundInc(SENT);
			org.junit.Assert.fail();
		} catch (AppException e) {
			// The full message text is compared, including the business type code appended at its
			// end.
			assertEquals("取凭证生成账套规则参数:异常错误!sqlcode=取不到凭证生成账套规则参数! 业务类型: H12INC", e.getMessage());
		}
	}
}
