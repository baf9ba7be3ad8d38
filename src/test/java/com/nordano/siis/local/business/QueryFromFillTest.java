/*
 * Calls each query-box change handler directly on a hand-built CommForm. fill() puts the changed
 * column, value and target div into commParams, blanks the query column and presets the other
 * columns to x. It then dispatches on the column name to the unit, person, identity or
 * new-identity handler. Successful cases read back the filled div, while refused() expects an
 * AppException with an exact message. Fixture rows are loaded before each test, and the Hibernate
 * session is closed after it.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.comm.CommForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 查询框改值时按输入的编码找到唯一的单位/人员，并填入面板中以结果列名开头的列（CommSectionBS按列名前缀调用）
 */
public class QueryFromFillTest {

	@Before
	public void setUp() throws Exception {
		SearchFixture.load();
	}

	@After
	public void tearDown() {
		HBUtil.closeSession();
	}

	@Test
	public void unitCodeFillsThePanel() throws Exception {
		HList d = fill("cpquery", "88000001", "aab004_1,aaz001_1");
		assertEquals("88000001|犇骉科技有限公司|880001", d.getString("cpquery") + "|" + d.getString("aab004_1") + "|" + d.getString("aaz001_1"));
		refused("cpquery", "88009999", "无此单位编码对应的单位！");
	}

	@Test
	public void personCodeFillsThePanel() throws Exception {
		// 按个人编码找到，查询框填身份证号码
		HList d = fill("psquery", "88010002", "aac003_1");
		assertEquals("33010219880102002|犇骉乙", d.getString("psquery") + "|" + d.getString("aac003_1"));
		assertEquals("88010002", fill("psquery", "880102001", "eac001_1").getString("eac001_1")); // 卡号
		refused("psquery", "88010001", "此（88010001）对应的人员多于一个！");
		refused("psquery", "8801000", "人员查询码必须为8位个人编码9/10位医保卡号或15/18位的身份证号码！");
	}

	@Test
	public void identityNumberFillsThePanel() throws Exception {
		assertEquals("犇骉丙", fill("psidquery", "330102880302002", "aac003_1").getString("aac003_1"));
		refused("psidquery", "330102198803019999", "无此身份证对应的人员！");
		refused("psidquery", "3301021988", "身份证必须为15位或者18位！");
		// 新增时找不到也填入升级后的号码，其他列清空
		HList d = fill("psidnew", "330102880399001", "aac003_1");
		assertEquals("33010219880399001|", d.getString("psidnew") + "|" + d.getString("aac003_1"));
	}

	private static HList fill(String column, String value, String others) throws Exception {
		CommForm f = new CommForm();
		f.getDiv("commParams").set("currentDiv", "div_1").set("currentColumn", column).set("currentValue", value);
		HList d = f.getDiv("div_1").set(column, "");
		// Presetting to x shows whether the handler overwrote or cleared each listed column.
		for (String c : others.split(","))
			d.set(c, "x");
		if (column.equals("cpquery"))
			CPQueryBS.queryFromAab001(f);
		else if (column.equals("psquery"))
			PSQueryBS.queryFromAae135OrEac001(f);
		else if (column.equals("psidquery"))
			PSIDQueryBS.queryFromAae135(f);
		else
			PSIDNewBS.queryFromAae135(f);
		return f.getDiv("div_1");
	}

	private static void refused(String column, String value, String message) throws Exception {
		try {
			fill(column, value, "aac003_1");
			// fail() is reached only if the handler threw no AppException.
			fail();
		} catch (AppException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
