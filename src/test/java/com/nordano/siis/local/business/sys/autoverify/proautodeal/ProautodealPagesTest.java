/*
 * Exercises the use-case function pages under sys.autoverify.proautodeal. The fixture resets
 * function 11004 and its two parameters, inserting order 2 before order 1, so a ParamAdd grid that
 * lists the order-1 parameter first shows that parameters come back sorted by ylcssx. Tests open
 * FunMaintain and CaseAndFun by their full class names and ParamAdd and ProAutodeal by the short
 * proautodeal.<name> link. Where a click returns an opPage, the test checks the method it names
 * and then opens that page itself.
 */
package com.nordano.siis.local.business.sys.autoverify.proautodeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import net.sf.json.JSONArray;

import org.junit.Before;
import org.junit.Test;

/**
 * 自动校验处理中心的各页面：菜单打开的用例函数维护、用例与函数，它们按链接名proautodeal.<名>打开的参数、自动测试窗口
 * （CommAction把这个名称接到sys.autoverify.proautodeal下的类）。
 */
public class ProautodealPagesTest extends AutoverifyTestSupport {

	@Before
	public void fixture() throws Exception {
		sql("delete from sbdc_csylhscs where ylhsid=11004");
		sql("insert into sbdc_csylhscs(ylhsid,ylhsmc,ylhsms,yxbz) values(11004,'T11参数函数','计算T11','1')");
		sql("delete from sbdc_csylcs where ylhsid=11004");
		sql("insert into sbdc_csylcs(ylhsid,ylcssx,ylcsmc,ylcslx) values(11004,2,'乙','number')");
		sql("insert into sbdc_csylcs(ylhsid,ylcssx,ylcsmc,ylcslx) values(11004,1,'甲','string')");
		login("admin");
	}

	@Test
	public void funMaintainFindsFunctionsAndOpensItsParameters() throws Exception {
		open("sys.autoverify.proautodeal.FunMaintain", null, "div_1", "div_2");
		ok(post("init"));
		set("div_1", "ylhsmc", "T11参数");
		ok(post("query"));
		assertEquals(1, div("div_2").getRowCount());
		// The xiugai cell is a comma-joined link spec that ends with the function id; clicking it
		// with 11004 yields an opPage for proautodeal.ParamAdd.
		assertEquals("修改,1,xiugai,11004", div("div_2").getString("xiugai", 0));
		ok(click("xiugai", 0, "11004"));
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=proautodeal.ParamAdd"));
	}

	@Test
	public void paramAddListsAddsAndChecksParameterType() throws Exception {
		open("proautodeal.ParamAdd", "11004", "div_1");
		ok(post("init"));
		assertEquals("甲", div("div_1").getString("ylcsmc", 0));
		// addse appends a third row whose order is the next number after the two existing ones, 2
		// + 1 = 3.
		ok(click("addse", -1));
		assertEquals(3, div("div_1").getRowCount());
		assertEquals("3", div("div_1").getString("ylcssx", 2));
		// A type outside number, string and date is refused with a message, and the type cell at
		// row 0 then reads back empty.
		change("div_1", "ylcslx", "xml");
		assertTrue(msg(), msg().contains("参数类型必须是:number、string、date的一种！"));
		assertEquals("", div("div_1").getString("ylcslx", 0));
	}

	/** 参数页保存表格的行（改一行、增一行，有效性从其下拉选），函数维护页保存改过的两行；再打开、再查询时列出 */
	@Test
	public void paramAddAndFunMaintainSaveTheirGridRows() throws Exception {
		// The YXBZ code list offers keys 0 then 1, so the yxbz value 1 set on the new row below is
		// one of its keys.
		JSONArray yxbz = combo("YXBZ", null, "false").getJSONArray("data");
		assertEquals("0,1", yxbz.getJSONObject(0).getString("key") + "," + yxbz.getJSONObject(1).getString("key"));
		open("proautodeal.ParamAdd", "11004", "div_1");
		ok(post("init"));
		ok(click("addse", -1));
		// Row 0 is marked U so that save updates it; row 2 is the row addse appended; row 1 is
		// left as loaded.
		HList d = div("div_1").set("ylcsmc", "甲改", 0).set("ylcsmc", "丙", 2).set("yxbz", "1", 2).setRowstatus("U", 0);
		divs.put("div_1", d.getJSONArray().toString());
		ok(post("save"));
		ok(post("init"));
		assertEquals("甲改,乙,丙1", div("div_1").getString("ylcsmc", 0) + "," + div("div_1").getString("ylcsmc", 1) + ","
				+ div("div_1").getString("ylcsmc", 2) + div("div_1").getString("yxbz", 2));

		sql("delete from sbdc_csylhscs where ylhsid=11005");
		sql("insert into sbdc_csylhscs(ylhsid,ylhsmc,ylhsms,yxbz) values(11005,'T12函数','计算T11乙','1')");
		open("sys.autoverify.proautodeal.FunMaintain", null, "div_1", "div_2");
		set("div_1", "ylhsms", "计算T11");
		// Both 11004 and the newly inserted 11005 have descriptions containing the search text,
		// and the query is expected to return just these two rows, which are then both marked U
		// and saved with a remark.
		ok(post("query"));
		d = div("div_2").set("ylhsbz", "备注", 0).set("ylhsbz", "备注", 1).setRowstatus("U", 0).setRowstatus("U", 1);
		divs.put("div_2", d.getJSONArray().toString());
		ok(post("save"));
		ok(post("query"));
		assertEquals(2, div("div_2").getRowCount());
		assertEquals("备注备注", div("div_2").getString("ylhsbz", 0) + div("div_2").getString("ylhsbz", 1));
	}

	@Test
	public void caseAndFunOpensTheTestCenterForAUseCase() throws Exception {
		open("sys.autoverify.proautodeal.CaseAndFun", null, "div_1", "div_2", "div_3");
		ok(post("init"));
		// Clicking test with no ylsmid yields the must-enter message; with 11004 set it returns an
		// opPage for proautodeal.ProAutodeal, which is then opened with that id as its parameter.
		ok(click("test", -1));
		assertTrue(msg(), msg().contains("必须输入用例名称"));
		set("div_1", "ylsmid", "11004");
		ok(click("test", -1));
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=proautodeal.ProAutodeal"));

		open("proautodeal.ProAutodeal", "11004", "div_1", "div_2");
		ok(post("init"));
		assertEquals("11004", div("div_1").getString("ylsmid"));
	}
}
