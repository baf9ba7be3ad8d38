/*
 * Opens the case-print page as admin and changes the subsystem and module fields. It checks that
 * each change rebuilds only its own condition: sql1 for the subsystem and sql2 for the module.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import static org.junit.Assert.assertEquals;

import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import org.junit.Test;

/**
 * 用例打印的条件：子系统、模块各自生成报表条件，改一个不丢另一个。
 */
public class CasePrintBSTest extends AutoverifyTestSupport {

	@Test
	public void filtersOfSubsystemAndModuleAreKeptTogether() throws Exception {
		login("admin");
		open("sys.autoverify.autoordeal.CasePrint", null, "div_1");
		ok(post("init"));
		change("div_1", "gnjb2_nonem", "00101");
		change("div_1", "gnjb3_nonem", "0010101");
		assertEquals("and 二级编码 in (00101)", div("div_1").getString("sql1").trim());
		assertEquals("and 模块ID in (0010101)", div("div_1").getString("sql2").trim());
		// Choosing all resets the module condition to and 1=1, while sql1 keeps the subsystem
		// filter.
		change("div_1", "gnjb3_nonem", "all");
		assertEquals("and 二级编码 in (00101)", div("div_1").getString("sql1").trim());
		assertEquals("and 1=1", div("div_1").getString("sql2").trim());
	}
}
