/*
 * Covers PersonPCS for one new person: register with one of two types checked, a refused
 * re-register of the same type, then reduction of the ac20 row. Separate tests check that
 * personWkAlt saves the work start date, and that insuranceMerge moves ac02, ac20 and acg8 rows to
 * a person who has no active types.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d2person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.ServiceTestSupport;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person.AC01;

import java.sql.Date;

import org.junit.Test;

/**
 * 人员新参保登记（ac01、aci1、勾选险种的ac02/ac20、acg8）、已参保险种再登记拒绝（1002-002）、减员（ac20.aac031=3）。
 */
public class PersonPCSTest extends ServiceTestSupport {

	@Test
	public void registerInsureRefuseAgainAndReduce() throws Exception {
		final Long aac001 = AC01.newAac001();
		// personNewQy returns the person number aaz030 for id type 01 and number "H12P" plus
		// aac001. Later in this test, the same arguments must return the same value.
		final Long aaz030 = PersonPCS.personNewQy("01", "H12P" + aac001, "0");
		final String person = "\"aac001\":" + aac001 + ",\"aaz030\":" + aaz030 + ",\"aac147\":\"H12P" + aac001
				+ "\",\"aac003\":\"李四\",\"aaz001\":912001,\"aae180\":5000";
		// 110 is checked and 310 is not, so only 110 may produce ac02 and ac20 rows.
		new PersonPCS(bean("[{" + person + ",\"aae140\":\"110\",\"checked\":true},{" + person
				+ ",\"aae140\":\"310\",\"checked\":false}]")).personNewAdd();

		HList ac01 = q("select * from ac01 where aac001=:p1", aac001);
		assertEquals("0", ac01.getString("eac216"));
		assertEquals("01", ac01.getString("aac058"));
		assertEquals(1, count("select 1 from aci1 where aaz030=:p1 and aae100='1'", aaz030));
		HList ac02 = q("select * from ac02 where aac001=:p1", aac001);
		assertEquals(1, ac02.getRowCount());
		assertEquals("110", ac02.getString("aae140"));
		assertEquals("1", ac02.getString("aac008"));
		HList ac20 = q("select * from ac20 where aac001=:p1", aac001);
		assertEquals(1, ac20.getRowCount());
		// The ac20 row links to the ac02 row through the same aaz159.
		assertEquals(ac02.getLong("aaz159"), ac20.getLong("aaz159"));
		assertEquals("1", ac20.getString("aac031"));
		// An acg8 row must link the person to unit 912001, taken from the submitted row.
		assertNotNull(q("select aaz020 from acg8 where aac001=:p1 and aaz001=912001", aac001).getLong("aaz020"));
		// 已有人员编号时沿用
		assertEquals(aaz030, PersonPCS.personNewQy("01", "H12P" + aac001, "0"));

		String msg = refused("EPG-1002-002", new Job() {
			public void run() throws Exception {
				new PersonPCS(bean("[{" + person + ",\"aae140\":\"110\",\"checked\":true}]")).personNewAdd();
			}
		});
		assertEquals("EPG-1002-002: 该人员已参保该险种，只能进行变更处理！", msg);

		// The reduction targets the ac20 row by its aaz157, and the rest of the row repeats the
		// person's data.
		new PersonPCS(bean("[{" + person + ",\"aaz157\":" + ac20.getLong("aaz157") + ",\"aae140\":\"110\",\"checked\":true}]"))
				.insuranceReduce();
		HList reduced = q("select aac031, aae031 from ac20 where aaz157=:p1", ac20.getLong("aaz157"));
		// aac031 changes from 1 to 3, and an end date aae031 is set.
		assertEquals("3", reduced.getString("aac031"));
		assertNotNull(reduced.getDate("aae031"));
		// The reduction is logged under yzlx 1002-007, keyed by aac001.
		assertEquals(1, count("select 1 from sbpy_atomiclog where aaz010=:p1 and yzlx='1002-007'", aac001));
	}

	@Test
	public void workStartDateChangeIsSaved() throws Exception {
		Long aac001 = AC01.newAac001();
		// Only the columns a bare ac01 row needs are inserted.
		exec("insert into ac01(aac001, eac216) values(:p1, '0')", aac001);
		// Date.valueOf gives local midnight of that day, and the check compares epoch
		// milliseconds, so a stored time of day would fail it.
		PersonPCS.personWkAlt(aac001, new java.util.Date(Date.valueOf("1998-07-01").getTime()));
		assertEquals(Date.valueOf("1998-07-01").getTime(),
				q("select aac007 from ac01 where aac001=:p1", aac001).getDate("aac007").getTime());
	}

	@Test
	public void mergeMovesTypesToPersonWithoutActiveTypes() throws Exception {
		Long aac001Old = AC01.newAac001();
		Long aac001New = AC01.newAac001();
		exec("insert into ac01(aac001, eac216) values(:p1, '0')", aac001Old);
		exec("insert into ac01(aac001, eac216) values(:p1, '0')", aac001New);
		// The old person holds one active type 110 across ac02, ac20 and acg8, with aaz159 912159
		// and aaz020 912020; the new person holds none.
		exec("insert into ac02(aac001, aaz159, aae140, aac008, aae100) values(:p1, 912159, '110', '1', '1')", aac001Old);
		exec("insert into ac20(aac001, aaz159, aaz157, aaz020, aaz001, aae140, aac008, aac031) values(:p1, 912159, 912157, 912020, 912001, '110', '1', '1')", aac001Old);
		exec("insert into acg8(aac001, aaz020, aaz001) values(:p1, 912020, 912001)", aac001Old);

		// The person receiving the rows comes first, and the person giving them comes second.
		PersonPCS.insuranceMerge(aac001New, aac001Old);

		// Each row, found by its own key, must now belong to the new person.
		assertEquals(aac001New, q("select aac001 from ac02 where aaz159=912159").getLong("aac001"));
		assertEquals(aac001New, q("select aac001 from ac20 where aaz157=912157").getLong("aac001"));
		assertEquals(aac001New, q("select aac001 from acg8 where aaz020=912020").getLong("aac001"));
	}
}
