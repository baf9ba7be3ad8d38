/*
 * Takes one organization archive record through register, alter and transfer with ArchiveOrgPCS,
 * checking rb01 and rb02 after each step. It then expects cancelling the transfer to be refused.
 */
package com.nordano.siis.global.service.composite.d0overall.d01archive.d1organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 单位档案：登记、修改、转移（终止）写档案库rb01/rb02；已终止的档案取消转移时核对不过，给0011-004。
 */
public class ArchiveOrgPCSTest extends ServiceTestSupport {

	@Test
	public void registerAlterTransferAndRefuseCancelOfTerminated() throws Exception {
		new ArchiveOrgPCS(bean("[{\"aab003\":\"H12ORG001\",\"aab004\":\"甲单位\"}]")).archiveOrgReg();
		HList rb01 = q("select raz001, aab004 from rb01 where aab003=:p1", "H12ORG001");
		assertEquals(1, rb01.getRowCount());
		assertEquals("甲单位", rb01.getString("aab004"));
		// The key read back from rb01 ties every later call and query to this one record.
		final Long raz001 = rb01.getLong("raz001");

		new ArchiveOrgPCS(bean("[{\"raz001\":" + raz001 + ",\"aab003\":\"H12ORG001\",\"aab004\":\"乙单位\"}]")).archiveOrgRegAlt();
		assertEquals("乙单位", q("select aab004 from rb01 where raz001=:p1", raz001).getString("aab004"));

		new ArchiveOrgPCS(bean("[{\"raz001\":" + raz001 + "}]")).archiveOrgTm();
		// Ordering by raz002 descending picks the latest history row, which must show aae100 0
		// after the transfer.
		assertEquals("0", q("select aae100 from rb02 where raz001=:p1 order by raz002 desc", raz001).getString("aae100"));

		String msg = refused("EPG-0011-004", new Job() {
			public void run() throws Exception {
				new ArchiveOrgPCS(bean("[{\"raz001\":" + raz001 + "}]")).archiveOrgTmQy();
			}
		});
		// Besides the code, the message must name this record's key and the check_org check.
		assertTrue(msg, msg.contains("档案库单位（" + raz001 + "）") && msg.contains("check_org"));
	}
}
