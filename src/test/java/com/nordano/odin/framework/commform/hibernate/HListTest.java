/*
 * Uses HList as a row set against sbds_opctrl. It saves one inserted row and reads it back through
 * a SQL template filtered by a condition list. It then saves an updated row and an appended row in
 * one call and rereads both.
 */
package com.nordano.odin.framework.commform.hibernate;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.persistence.HBUtil;

import org.junit.After;
import org.junit.Test;

/**
 * 行集HList：按另一div的条件检索，新增和修改的行一起保存
 */
public class HListTest {

	/**
	 * Closes the HBUtil session after each test so the next test opens a new one.
	 */
	@After
	public void closeSession() {
		HBUtil.closeSession();
	}

	@Test
	public void retrievesByConditionsOfAnotherDivAndSavesNewAndChangedRows() throws Exception {
		HList rows = new HList();
		rows.set("opctrl", "H31");
		rows.set("rate", "1");
		rows.set("yxsjfl", "0");
		rows.setRowstatus("I", 0);
		// Row 0 is marked I, and save reports one row written to sbds_opctrl.
		assertEquals(1, rows.save("sbds_opctrl", "opctrl;rate;yxsjfl", "opctrl;rate", "I/U", false));

		HList cond = new HList();
		cond.set("opctrl_a", "H31");
		HList found = new HList().setSql("select opctrl,rate,yxsjfl from sbds_opctrl a where 1=1 /*1*/");
		// retrieve filters by the values held in cond, so only the H31 row comes back.
		found.retrieve(cond);
		assertEquals(1, found.getRowCount());

		found.set("yxsjfl", "1");
		found.setRowstatus("U", 0);
		HList added = new HList();
		added.set("opctrl", "H31");
		added.set("rate", "2");
		added.set("yxsjfl", "0");
		added.setRowstatus("I", 0);
		found.add(added, 1);
		// One call writes both the updated row 0 and the appended row 1, so the count is 2.
		assertEquals(2, found.save("sbds_opctrl", "opctrl;rate;yxsjfl", "opctrl;rate", "I/U", false));

		HList after = new HList().setSql("select rate,yxsjfl from sbds_opctrl a where 1=1 /*1*/ order by rate");
		after.retrieve(cond);
		assertEquals(2, after.getRowCount());
		// Ordered by rate, row 0 is the original rate 1 with yxsjfl now 1, and row 1 is the added
		// rate 2.
		assertEquals("1", after.getString("yxsjfl", 0));
		assertEquals("2", after.getString("rate", 1));
	}
}
