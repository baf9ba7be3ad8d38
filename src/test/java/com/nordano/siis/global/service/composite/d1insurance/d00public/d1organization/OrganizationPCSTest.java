/*
 * Takes one unit through register, refused re-register, alter and adding an insurance type with
 * OrganizationPCS, checking ab01, abi1, ab02 and the atomic log. It also checks that a key above
 * 2^24 is stored exactly, and that with archive mode 1 abi1 points at a newly created rb01 row.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d1organization;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.ServiceTestSupport;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization.OrganizationAAS;

import org.junit.Test;

/**
 * 单位登记生命周期：登记（ab01、abi1、原子日志）、重复登记拒绝（1001-001）、变更、按勾选新增险种（ab02）；
 * 档案模式1（ODEX_ARCHIVEORG=1）时先在档案库登记，abi1记档案库单位ID。
 */
public class OrganizationPCSTest extends ServiceTestSupport {

	/**
	 * Returns an unclosed JSON object. Callers append more fields and the closing brace, as in
	 * unit(...) + "}".
	 */
	private String unit(Long aaz001, Long eaz350, String aab003, String aab004) {
		return "{\"aaz001\":" + aaz001 + ",\"eaz350\":" + eaz350 + ",\"aab003\":\"" + aab003 + "\",\"aab004\":\"" + aab004 + "\"";
	}

	@Test
	public void registerRefuseDuplicateAlterAndAddInsurance() throws Exception {
		// Fresh keys from OrganizationAAS keep this unit apart from existing rows.
		final Long aaz001 = OrganizationAAS.newAaz001(false);
		final Long eaz350 = OrganizationAAS.newEaz350();
		new OrganizationPCS(bean("[" + unit(aaz001, eaz350, "H12U001", "一厂") + "}]")).register();
		HList ab01 = q("select * from ab01 where aaz001=:p1", aaz001);
		assertEquals("一厂", ab01.getString("aab004"));
		assertEquals("0", ab01.getString("eab026"));
		assertEquals("1", ab01.getString("eab219"));
		HList abi1 = q("select * from abi1 where eaz350=:p1", eaz350);
		assertEquals("1", abi1.getString("aae100"));
		// No archive registration happens in this test, so abi1.raz001 is 0.
		assertEquals(0L, abi1.getLong("raz001").longValue());
		// Registration writes one atomic log row under yzlx 1001-001, keyed by the unit's aaz001.
		assertEquals(1, count("select 1 from sbpy_atomiclog where aaz010=:p1 and yzlx='1001-001'", aaz001));

		String msg = refused("EPG-1001-001", new Job() {
			public void run() throws Exception {
				new OrganizationPCS(bean("[" + unit(aaz001, eaz350, "H12U001", "一厂") + "}]")).register();
			}
		});
		assertEquals("EPG-1001-001: 该单位已经登记，不能重复登记！", msg);

		// The alter sends eab026 0 with the new name.
		new OrganizationPCS(bean("[" + unit(aaz001, eaz350, "H12U001", "二厂") + ",\"eab026\":\"0\"}]")).registerAlt();
		assertEquals("二厂", q("select aab004 from ab01 where aaz001=:p1", aaz001).getString("aab004"));

		// Two rows for the same unit: 110 is checked and 310 is not, so exactly one ab02 row must
		// be created.
		new OrganizationPCS(bean("[" + unit(aaz001, eaz350, "H12U001", "二厂") + ",\"aae140\":\"110\",\"checked\":true},"
				+ unit(aaz001, eaz350, "H12U001", "二厂") + ",\"aae140\":\"310\",\"checked\":false}]")).organizationInsAdd();
		HList ab02 = q("select aae140, aab051 from ab02 where aaz001=:p1", aaz001);
		assertEquals(1, ab02.getRowCount());
		assertEquals("110", ab02.getString("aae140"));
		assertEquals("1", ab02.getString("aab051"));
		// Adding an insurance type changes eab026 on ab01 from 0 to 1.
		assertEquals("1", q("select eab026 from ab01 where aaz001=:p1", aaz001).getString("eab026"));
	}

	/** 大于2^24的单位ID（实体中为Double）按原数登记 */
	@Test
	public void registerKeepsLargeAaz001() throws Exception {
		new OrganizationPCS(bean("[{\"aaz001\":900000001003,\"eaz350\":" + OrganizationAAS.newEaz350()
				+ ",\"aab003\":\"H12U003\",\"aab004\":\"四厂\"}]")).register();
		// The key is bound as a long, so the row must hold exactly 900000001003.
		assertEquals(1, count("select 1 from ab01 where aaz001=:p1", 900000001003L));
	}

	@Test
	public void archiveModeOneRegistersInArchiveFirst() throws Exception {
		// The mode is switched before register, so register runs under archive mode 1.
		exec("update aa01 set aaa005='1' where aaa001='ODEX_ARCHIVEORG'");
		Long aaz001 = OrganizationAAS.newAaz001(false);
		Long eaz350 = OrganizationAAS.newEaz350();
		new OrganizationPCS(bean("[" + unit(aaz001, eaz350, "H12U002", "三厂") + "}]")).register();
		HList rb01 = q("select raz001 from rb01 where aab003=:p1", "H12U002");
		assertEquals(1, rb01.getRowCount());
		// abi1 must hold the raz001 of the rb01 row that register created.
		assertEquals(rb01.getLong("raz001"), q("select raz001 from abi1 where eaz350=:p1", eaz350).getLong("raz001"));
	}
}
