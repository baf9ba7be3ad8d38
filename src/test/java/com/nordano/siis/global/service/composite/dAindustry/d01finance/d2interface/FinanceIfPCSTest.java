/*
 * Runs FinanceIfPCS.importCert on seeded ad13 vouchers with a two-line ad17 grid and checks what
 * was written before the detail query fails. The expected AppException is caught, and then ad13,
 * ad16 and ad17 are read back, so these assertions cover only the steps that come before the
 * failing query.
 */
package com.nordano.siis.global.service.composite.dAindustry.d01finance.d2interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 凭证导入：建ad16/ad17并连到所选ad13；随后取凭证明细的SQL用了Oracle的(+)外连接，H2不能执行，导入报错（见报告）。
 */
public class FinanceIfPCSTest extends ServiceTestSupport {

	@Test
	public void buildsInterfaceVoucherThenStopsAtOracleOuterJoin() throws Exception {
		exec("insert into ad13(ead028, ead014, ead041, ead005) values(912101, 9101, 300, '001')");
		exec("insert into ad13(ead028, ead014, ead041, ead005) values(912102, 9101, 200, '001')");
		// The page row supplies the voucher date as yyyy-MM-dd text; ead154 is passed through
		// unchanged.
		FinanceIfPCS pcs = new FinanceIfPCS(bean("[{\"ead005\":\"001\",\"ead153\":\"2024-03-15\",\"ead154\":2}]"));
		HList ad17 = new HList();
		ad17.set("ead142", "收保险费", 0);
		ad17.set("ead004", "1002", 0);
		ad17.set("ead143", 500, 0);
		ad17.set("ead144", 0, 0);
		ad17.set("ead142", "收保险费", 1);
		ad17.set("ead004", "2101", 1);
		ad17.set("ead143", 0, 1);
		ad17.set("ead144", 500, 1);
		try {
			// Voucher keys are passed as one comma-separated string, and both must end up with the
			// same ead030.
			pcs.importCert("912101,912102", "3", ad17);
			org.junit.Assert.fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("财务凭证制作异常（T6）取凭证明细异常"));
		}
		HList ad13 = q("select distinct ead030 from ad13 where ead028 in (912101, 912102)");
		assertEquals(1, ad13.getRowCount());
		String ead030 = ad13.getString("ead030");
		HList ad16 = q("select * from ad16 where ead030=:p1", ead030);
		// The date text becomes a year-month string and a yyyyMMdd number, and the header status
		// starts at '0'.
		assertEquals("202403", ad16.getString("ead152"));
		assertEquals(20240315L, ad16.getLong("ead153").longValue());
		assertEquals("0", ad16.getString("ead151"));
		HList lines = q("select ead158, ead004 from ad17 where ead030=:p1 order by ead158", ead030);
		assertEquals(2, lines.getRowCount());
		assertEquals("2101", lines.getString("ead004", 1));
		assertEquals(2L, lines.getLong("ead158", 1).longValue());
	}

	/** 明细行的收支日期各自保存，不被第一行的日期覆盖 */
	@Test
	public void voucherLinesKeepTheirOwnDates() throws Exception {
		exec("insert into ad13(ead028, ead014, ead041, ead005) values(912103, 9101, 500, '001')");
		FinanceIfPCS pcs = new FinanceIfPCS(bean("[{\"ead005\":\"001\",\"ead153\":\"2024-03-15\",\"ead154\":2}]"));
		HList ad17 = new HList();
		ad17.set("ead004", "1002", 0);
		ad17.set("ead143", 500, 0);
		// Each grid row carries its own ead131; the later substring compares only the yyyy-MM-dd
		// part of the stored value.
		ad17.set("ead131", "2024-03-01", 0);
		ad17.set("ead004", "2101", 1);
		ad17.set("ead144", 500, 1);
		ad17.set("ead131", "2024-03-09", 1);
		try {
			pcs.importCert("912103", "3", ad17);
			org.junit.Assert.fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("财务凭证制作异常（T6）取凭证明细异常"));
		}
		HList lines = q("select ead131 from ad17 where ead030=(select ead030 from ad13 where ead028=912103) order by ead158");
		assertEquals(2, lines.getRowCount());
		assertEquals("2024-03-01", lines.getString("ead131", 0).substring(0, 10));
		assertEquals("2024-03-09", lines.getString("ead131", 1).substring(0, 10));
	}
}
