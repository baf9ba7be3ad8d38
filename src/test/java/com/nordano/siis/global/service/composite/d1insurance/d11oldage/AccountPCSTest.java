/*
 * Submits two transfer-out rows for one person to AccountPCS.transOutSave. It checks one ic90 main
 * row, two ic91 yearly rows joined by eae362, and one atomic log entry.
 */
package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 养老账户转出：页面提交的转出主信息（第一行）存ic90（险种11、有效、转出编号aae045），各年度转出构成存ic91（标记转出、挂在同一eae362下）。
 */
public class AccountPCSTest extends ServiceTestSupport {

	@Test
	public void transferOutSavesMainAndYearlyParts() throws Exception {
		Long aac001 = HUtil.getSequenceNumber("sb_aaz010");
		Long aaz159 = HUtil.getSequenceNumber("sb_aaz159");
		// These fields are shared by both rows; aic093 1200 must reach ic90.
		String main = "\"aac001\":" + aac001 + ",\"aaz159\":" + aaz159 + ",\"aab301\":\"330000\",\"eab208\":\"1\",\"aic093\":1200";
		// Years 2022 and 2023 with bases 5000 and 5200. Both rows must become ic91 rows.
		new AccountPCS(bean("[{" + main + ",\"aae001\":2022,\"aae041\":202201,\"aae042\":202212,\"aae180\":5000},{" + main
				+ ",\"aae001\":2023,\"aae041\":202301,\"aae042\":202306,\"aae180\":5200}]")).transOutSave();

		HList ic90 = q("select * from ic90 where aaz159=:p1", aaz159);
		assertEquals(1, ic90.getRowCount());
		assertEquals("11", ic90.getString("aae140"));
		assertEquals("1", ic90.getString("aae100"));
		assertEquals(1200.0, ic90.getDouble("aic093").doubleValue(), 0.001);
		// aae045 is checked only by its 04 prefix and 001 suffix.
		assertEquals(true, ic90.getString("aae045").startsWith("04") && ic90.getString("aae045").endsWith("001"));
		HList ic91 = q("select * from ic91 where eae362=:p1 order by aae001", ic90.getLong("eae362"));
		assertEquals(2, ic91.getRowCount());
		// Ordered by aae001, index 1 is year 2023.
		assertEquals("1", ic91.getString("eae351", 1));
		assertEquals(5200.0, ic91.getDouble("aae180", 1).doubleValue(), 0.001);
		// The transfer-out is logged under yzlx 1111-025, keyed by aac001.
		assertEquals(1, count("select 1 from sbpy_atomiclog where aaz010=:p1 and yzlx='1111-025'", aac001));
	}
}
