/*
 * Tests the development-management pages in sys.gnkf. Gnkfgl tests post a one-row div_2 built by
 * boardRow and saveBoard, then read sbds_kfzt and sbds_kfap under bbid 0000. They show that saving
 * stores the arrangement and each kftype status, that a second save updates the status in place,
 * and that values containing an apostrophe come through unchanged. Other Gnkfgl cases open the
 * page by a code type with an apostrophe and remove a code row. Gnkf_ztdy and Gnkf_jddy tests set
 * one filter in div_1, change another, and read the SQL condition and display-name fields the page
 * writes back.
 */
package com.nordano.siis.local.business.sys.gnkf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * 开发管理：保存勾选功能的开发安排和各开发类型的状态；开发状态、开发进度打印页面按所选系统生成报表条件。
 */
public class GnkfPagesTest extends AutoverifyTestSupport {

	/** 开发管理表格中的一行（查询所得的列） */
	static JSONObject boardRow(String kftype01, String kftype02) {
		// Builds a checked row for function 11005 with priority 1; kftype01 and kftype02 become
		// the kfvalue of status types 01 and 02 on save, and yxj goes into sbds_kfap.
		JSONObject o = new JSONObject();
		o.put("logchecked", "true");
		o.put("functionid", "11005");
		o.put("yxj", "1");
		o.put("kfname", "admin");
		o.put("csname", "admin");
		o.put("kftype01", kftype01);
		o.put("kftype02", kftype02);
		return o;
	}

	/**
	 * Replaces div_2 with this single row, so save sees only it, whatever init loaded.
	 */
	ResponseMessage saveBoard(JSONObject row) throws Exception {
		JSONArray a = new JSONArray();
		a.add(row);
		divs.put("div_2", a.toString());
		return post("save");
	}

	@Test
	public void boardSavesArrangementAndStatus() throws Exception {
		sql("delete from sbds_kfzt where functionid='11005'");
		sql("delete from sbds_kfap where functionid='11005'");
		login("admin");
		open("sys.gnkf.Gnkfgl", null, "div_1", "div_2");
		ok(post("init"));
		ok(saveBoard(boardRow("1", "admin")));
		assertEquals("1", one("select kfvalue from sbds_kfzt where bbid='0000' and functionid='11005' and kftype='01'"));
		assertEquals("admin", one("select kfvalue from sbds_kfzt where bbid='0000' and functionid='11005' and kftype='02'"));
		assertEquals("1", one("select yxj from sbds_kfap where bbid='0000' and functionid='11005'"));
		// 再次保存更新已有状态
		ok(saveBoard(boardRow("2", "admin")));
		assertEquals("2", one("select kfvalue from sbds_kfzt where bbid='0000' and functionid='11005' and kftype='01'"));
		// A count of 1 shows that the second save updated the existing type-01 row instead of
		// adding another.
		assertEquals("1", one("select count(*) from sbds_kfzt where functionid='11005' and kftype='01'"));
	}

	@Test
	public void boardOpensCodeTypeWithApostrophe() throws Exception {
		// The doubled quote is SQL escaping, so aaa100 holds O'Brien, the same text passed
		// unescaped as the page parameter.
		sql("delete from aag4 where aaa100='O''Brien'");
		sql("insert into aag4(aaa100,aaa101) values('O''Brien','Brien')");
		login("admin");
		open("sys.gnkf.Gnkfgl", "O'Brien", "div_1", "div_2");
		// 表格div_2在客户端是翻页表格
		divs.put("divpagetypes", "[{\"div_2\":\"1\",\"div_2_limit\":\"100\"}]");
		ok(post("init"));
		assertEquals("Brien", div("div_1").getString("aaa101_a"));
	}

	@Test
	public void boardSavesStatusOfUserWithApostrophe() throws Exception {
		sql("delete from sbds_kfzt where functionid='11005'");
		sql("delete from sbds_kfap where functionid='11005'");
		login("admin");
		open("sys.gnkf.Gnkfgl", null, "div_1", "div_2");
		ok(post("init"));
		ok(saveBoard(boardRow("1", "O'Brien")));
		assertEquals("O'Brien", one("select kfvalue from sbds_kfzt where bbid='0000' and functionid='11005' and kftype='02'"));
		ok(saveBoard(boardRow("1", "O'Neil")));
		assertEquals("O'Neil", one("select kfvalue from sbds_kfzt where bbid='0000' and functionid='11005' and kftype='02'"));
	}

	@Test
	public void boardRemovesCodeWhoseNameHasApostrophe() throws Exception {
		sql("delete from aa10 where aaa100='T26'");
		sql("insert into aa10(aaa100,aaa101,aaa102,aaa103) values('T26','T26','01','O''Brien')");
		login("admin");
		open("sys.gnkf.Gnkfgl", null, "div_1", "div_2");
		ok(post("init"));
		set("div_1", "aaa100_a", "T26");
		// The grid row carries the same aaa102 and aaa103 as the seeded code; the confirmRet entry
		// answers the delete prompt with ok, so remove goes ahead and the seeded row must be gone.
		divs.put("div_2", "[{\"aaa102\":\"01\",\"aaa103\":\"O'Brien\"}]");
		set("commParams", "confirmRet", new JSONObject().element("___确定要删除吗__", "ok").toString());
		ok(click("remove", 0));
		assertEquals("0", one("select count(*) from aa10 where aaa100='T26'"));
	}

	@Test
	public void statusReportClickOpensDetailWithClickedValue() throws Exception {
		login("admin");
		open("sys.gnkf.Gnkf_ztdy", null, "div_1");
		ok(post("init"));
		ok(click("xq", -1, "8001"));
		// The opPage script carries the clicked value as an escaped, quoted argument, hence the
		// backslashes around 8001.
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("\\\"8001\\\")"));
	}

	@Test
	public void statusReportConditionFollowsChosenSystem() throws Exception {
		login("admin");
		open("sys.gnkf.Gnkf_ztdy", null, "div_1");
		ok(post("init"));
		set("div_1", "zxt_nonem", "all");
		// With system 01 chosen and the sub-system set to all, xt1 becomes a parent-in condition
		// for 01 and mc1 gets that system's name, while xt2 falls back to the always-true 1=1.
		change("div_1", "gnjb1_nonem", "01");
		assertTrue(div("div_1").getString("xt1_nonem"), div("div_1").getString("xt1_nonem").contains("t1.parent in ('01')"));
		assertEquals("社会保险业务", div("div_1").getString("mc1_nonem"));
		assertEquals("1=1", div("div_1").getString("xt2_nonem"));
	}

	@Test
	public void statusReportSubSystemChosenUnderAllSystemsKeepsEverySystem() throws Exception {
		login("admin");
		open("sys.gnkf.Gnkf_ztdy", null, "div_1");
		ok(post("init"));
		set("div_1", "gnjb1_nonem", "all");
		// The reverse case: system all leaves xt1 as 1=1 with the name for all, and sub-system 001
		// becomes a test on the first three characters of functioncode.
		change("div_1", "zxt_nonem", "001");
		assertEquals("1=1", div("div_1").getString("xt1_nonem"));
		assertEquals("全部", div("div_1").getString("mc1_nonem"));
		assertTrue(div("div_1").getString("xt2_nonem"), div("div_1").getString("xt2_nonem").contains("substr(a.functioncode,1,3)in('001')"));
		assertEquals("征缴", div("div_1").getString("mc2_nonem"));
	}

	@Test
	public void progressReportConditionFollowsChosenSystemAndPriority() throws Exception {
		login("admin");
		open("sys.gnkf.Gnkf_jddy", null, "div_1");
		ok(post("init"));
		set("div_1", "yxj_nonem", "1,2");
		// Comma-separated choices are expanded into quoted in-lists: 01,99 becomes ('01','99') and
		// priority 1,2 becomes ('1','2').
		change("div_1", "gnjb1_nonem", "01,99");
		assertTrue(div("div_1").getString("xt1_nonem"), div("div_1").getString("xt1_nonem").contains("t1.parent in('01','99')"));
		assertTrue(div("div_1").getString("yxj1_nonem"), div("div_1").getString("yxj1_nonem").contains("c.yxj in('1','2')"));
	}
}
